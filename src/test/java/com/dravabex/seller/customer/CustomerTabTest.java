/*
 * Signs in, opens the main screen's customer tab and drives its letter-grouped list, the
 * new-customer and potential-customer screens and customer search, checking the texts each list
 * lays out and the screen each tap starts. Most tests begin with signInToMain and then
 * customerList, which clicks the tab and waits until the seeded rows are in before anything is
 * tapped. The static helpers customerList, fragment and friend are also used by the other customer
 * tests, so the tab lookup and the seed row shape live in one place. Tests that add rows to server
 * do so before signing in, so the tab's first load already sees them.
 */
package com.dravabex.seller.customer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.ConsumerSearchActivity;
import com.dravabex.seller.customer_list.SCustomerFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's customer tab: the A–Z list with its footer, the new customers, and the potential customers and
 * customer search of the older tab (CustomerFragment, hosted nowhere), started as it starts them.
 */
public class CustomerTabTest extends AppCase {
    /**
     * Display names of the five seeded customers. They are used to keep only names and letter
     * headers out of everything the list renders, so other texts on a row never enter the compared
     * order.
     */
    private static final List<String> NAMES = Arrays.asList("张婷-常客", "李娜", "周先生", "吴悦", "郑浩");

    @Test
    public void tabListsCustomersUnderTheirLetters() {
        RecyclerView list = customerList(signInToMain());
        List<String> shown = new ArrayList<>();
        // Letters and names come out in list order, each letter before the names filed under it: L
        // then 李娜, W then 吴悦, Z then 张婷-常客, 周先生 and 郑浩.
        for (String text : texts(layOut(list))) {
            // A text that is a single capital letter is taken as a section header; every other
            // text that is not a seeded name is dropped.
            if (text.matches("[A-Z]") || NAMES.contains(text)) shown.add(text);
        }
        assertEquals(Arrays.asList("L", "李娜", "W", "吴悦", "Z", "张婷-常客", "周先生", "郑浩"), shown);
        // The footer's count equals the five seeded customers.
        assertTrue(texts(layOut(list)).contains("5位朋友及联系人"));
    }

    @Test
    public void tappingACustomerOpensHisDetail() {
        FragmentActivity main = signInToMain();
        RecyclerView list = customerList(main);
        clickRow(list, "周先生");
        Activity detail = startNext(main, ConsumerDetailActivity.class);
        // The detail shows the tapped customer's nickname after the 微信昵称 label, which proves the
        // detail loaded this customer and not another.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("微信昵称：周强"));
    }

    @Test
    public void footerCountsCustomersOnceAllAreLoaded() {
        // 16 more friends: the first page of 20 holds all but 郑浩, the last under Z.
        for (int i = 1; i <= 16; i++) server.insert("customers", friend("Amy" + (char) ('a' + i)));
        FragmentActivity main = signInToMain();
        RecyclerView list = customerList(main);
        // The first page reaches at least as far as 周先生.
        assertTrue(texts(layOut(list)).contains("周先生"));
        // The footer must not show before the last page has arrived.
        assertFalse("footer before the last page", texts(layOut(list)).contains("21位朋友及联系人"));
        // Asks for page 2, which holds the one remaining customer, 郑浩.
        loadMore(fragment(main).requireView().findViewById(R.id.customerSRL));
        waitFor(() -> texts(layOut(list)).contains("21位朋友及联系人"));
        assertTrue(texts(layOut(list)).contains("郑浩"));
    }

    @Test
    public void newCustomersListKeepsItsRowsOnLoadMore() {
        FragmentActivity main = signInToMain();
        customerList(main);
        // The tab's newAddCustomerCL entry opens the new-customers screen.
        fragment(main).requireView().findViewById(R.id.newAddCustomerCL).performClick();
        Activity added = startNext(main, NewAddCustomerActivity.class);
        RecyclerView rows = added.findViewById(R.id.newAddCustomerRv);
        waitFor(() -> texts(layOut(rows)).contains("郑浩"));
        // The screen's header text and a second seeded customer are laid out together with 郑浩.
        assertTrue(texts(layOut(rows)).containsAll(Arrays.asList("今日新增客户", "吴悦")));
        // A one-element array, because the anonymous observer must set a flag that the waitFor
        // lambda can read and neither may reassign a captured local.
        boolean[] redrawn = {false};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        // The second page is empty; the rows stay.
        loadMore(added.findViewById(R.id.newAddCustomerSRL));
        // Waiting for onChanged proves the adapter has reacted to the empty page, so the checks
        // below cannot pass merely because the answer has not arrived yet.
        waitFor(() -> redrawn[0]);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertTrue(texts(layOut(rows)).containsAll(Arrays.asList("郑浩", "吴悦")));
    }

    @Test
    public void newCustomerRowOpensHerChat() {
        FragmentActivity main = signInToMain();
        customerList(main);
        fragment(main).requireView().findViewById(R.id.newAddCustomerCL).performClick();
        Activity added = startNext(main, NewAddCustomerActivity.class);
        RecyclerView rows = added.findViewById(R.id.newAddCustomerRv);
        waitFor(() -> texts(layOut(rows)).contains("吴悦"));
        clickRow(rows, "吴悦");
        // The row starts a chat through a URI; targetId is the customer's account id, acc_1004 for
        // 吴悦, and title is her name.
        android.net.Uri chat = shadowOf(added).getNextStartedActivity().getData();
        assertEquals("acc_1004", chat.getQueryParameter("targetId"));
        assertEquals("吴悦", chat.getQueryParameter("title"));
        // The new-customers screen finishes itself once it has started the chat.
        assertTrue(added.isFinishing());
    }

    @Test
    public void potentialCustomersListAndOpenOne() {
        Activity potential = startPotential();
        RecyclerView rows = potential.findViewById(R.id.potentialRv);
        assertTrue(texts(layOut(rows)).contains("潜在-关注公众号"));
        // Position 0 is the list's header row (see the next test), so 1 is the first customer,
        // whose id is 1006.
        tap(rows, 1);
        Intent next = shadowOf(potential).getNextStartedActivity();
        assertEquals(ConsumerDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the comparison.
        assertEquals(1006L, next.getLongExtra("key_customer_id", 0));
    }

    @Test
    public void potentialListHeaderRowOpensNothing() {
        Activity potential = startPotential();
        // Tapping the header row must start nothing and must leave the screen open.
        tap(potential.findViewById(R.id.potentialRv), 0);
        assertNull(shadowOf(potential).getNextStartedActivity());
        assertFalse(potential.isFinishing());
    }

    @Test
    public void searchFindsCustomerAndOpensDetail() {
        FragmentActivity main = signInToMain();
        ConsumerSearchActivity.Companion.start(main, true);
        Activity search = startNext(main, ConsumerSearchActivity.class);
        android.widget.EditText box = search.findViewById(R.id.titleBar);
        // The search runs on the keyboard's search action, not on typing, so the action is fired
        // by hand after the text is set.
        box.setText("李");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        waitFor(() -> texts(layOut(rows)).contains("李娜"));
        // Only one customer matches 李, namely 李娜, whose id 1002 the tap must pass on.
        assertEquals(1, rows.getAdapter().getItemCount());
        tap(rows, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ConsumerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002L, next.getLongExtra("key_customer_id", 0));
    }

    @Test
    public void emptySearchOrNoMatchShowsWhy() {
        FragmentActivity main = signInToMain();
        ConsumerSearchActivity.Companion.start(main, true);
        Activity search = startNext(main, ConsumerSearchActivity.class);
        android.widget.EditText box = search.findViewById(R.id.titleBar);
        // The box is still empty here, so the search is refused with a toast and nothing is asked
        // of the server.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        box.setText("没有这个人");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View empty = search.findViewById(R.id.viewEmptyPage);
        // A query that matches no one shows the empty-page view and leaves the list with no rows.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Signs in, starts the potential-customer screen from main and returns it once its first
     * customer text is laid out.
     */
    private Activity startPotential() {
        FragmentActivity main = signInToMain();
        PotentialActivity.Companion.start(main);
        Activity potential = startNext(main, PotentialActivity.class);
        RecyclerView rows = potential.findViewById(R.id.potentialRv);
        waitFor(() -> texts(layOut(rows)).contains("潜在-关注公众号"));
        return potential;
    }

    /** The customer tab's list, once its rows are in. */
    static RecyclerView customerList(FragmentActivity main) {
        // Clicking the tab has to come before the fragment lookup, and idle lets the tab switch
        // finish so the fragment's view exists.
        main.findViewById(R.id.mainTabCustomer).performClick();
        idle();
        RecyclerView list = fragment(main).requireView().findViewById(R.id.customRecyclerView);
        // 李娜 is the first seeded name in letter order, so her row shows that page 1 has been
        // drawn.
        waitFor(() -> texts(layOut(list)).contains("李娜"));
        // The tab asks for page 1 up to three times (initData, onResume, setUserVisibleHint): all answers in.
        settle();
        return list;
    }

    /**
     * Finds the customer tab among main's fragments by type, not by tag or position; throws an
     * AssertionError when it is not attached, for example when the tab was never opened.
     */
    static Fragment fragment(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SCustomerFragment) return f;
        }
        throw new AssertionError("no customer tab");
    }

    /** Drags the list up past its end, as the user asks for the next page (the layout has no footer view). */
    static void loadMore(SmartRefreshLayout refresh) {
        // moveSpinnerInfinitely is private, so it is called through reflection; the negative
        // offset of -60 drags the content upward past its end.
        try {
            java.lang.reflect.Method drag = SmartRefreshLayout.class.getDeclaredMethod("moveSpinnerInfinitely", float.class);
            drag.setAccessible(true);
            drag.invoke(refresh, -60f);
        } catch (ReflectiveOperationException e) {
            // Turns a reflection failure into a test failure that keeps the cause.
            throw new AssertionError(e);
        }
        // The drag must already have put the layout into Loading; otherwise the test fails here
        // rather than waiting in vain later.
        assertEquals(RefreshState.Loading, refresh.getState());
        // The layout asks for the page once its rebound is over.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A WeChat friend of the signed-in guide, as the seed has them. */
    static JsonObject friend(String name) {
        // Builds a customers row that the server can insert, with the same fields the seeded rows
        // have.
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("remark", "");
        c.addProperty("avatar", "");
        // The account id is derived from the name, so Amyb becomes acc_Amyb; ids are distinct as
        // long as the names are.
        c.addProperty("accountId", "acc_" + name);
        // Employee 101 owns the friend, so it appears in the signed-in guide's lists.
        c.addProperty("employeeId", 101);
        c.addProperty("type", 1);
        c.addProperty("status", 1);
        c.addProperty("createTime", 0);
        // An empty tagIds array, so the friend carries no tag and adds nothing to any tag's member
        // count.
        c.add("tagIds", new JsonArray());
        return c;
    }
}
