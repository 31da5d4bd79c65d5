/*
 * Tests the task hub reached from the home tab's more link and each task type's detail opened from
 * the home list. Each detail test waits for the detail's data, then taps an action with
 * tapUntilOpened until a chat or a confirm dialog appears. It confirms the dialog or sends a
 * message in the chat, then polls the task's status until it reads 1. A detail id maps to its row
 * as detailsId − 1000, so detail 8101 is row 7101. Some tests change a row's status or end time
 * before signing in, so the first load already sees the change.
 */
package com.dravabex.seller.task;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravabex.seller.R;
import com.dravabex.seller.task.goods_recommend.NewGoodsRecommendActivity;
import com.dravabex.seller.task.return_visit.ReturnVisitActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tasks: the hub's three tabs (from the home tab's 更多) and each task type's detail, opened from the home list. */
public class TaskJobsTest extends TaskCase {

    @Test
    public void hubShowsOpenDoneAndOverdueTabsWithTheEmptyPage() {
        // The done return visit is open again, so the done tab is empty.
        row("tasks", 7103).addProperty("status", 0);
        Activity main = signInToMain();
        click(main, R.id.mHomeMyTaskMore);
        Activity hub = startNext(main, STaskListActivity.class);
        RecyclerView open = hub.findViewById(R.id.unDoneRv);
        // Five open tasks, the same count the header shows below.
        waitFor(() -> layOut(open).getChildCount() == 5);
        assertEquals("Hi, 林晓", text(hub, R.id.unDoneHeaderName));
        assertEquals("5", text(hub, R.id.unDoneHeaderNum));
        ViewPager pager = hub.findViewById(R.id.sTaskVp);
        find(hub.findViewById(R.id.sTaskTab), TextView.class, "已完成").performClick();
        // Tapping a tab label moves the pager to that tab's index: 0 open, 1 done, 2 overdue.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> hub.findViewById(R.id.doneEmptyView).getVisibility() == View.VISIBLE);
        find(hub.findViewById(R.id.sTaskTab), TextView.class, "已过期").performClick();
        assertEquals(2, pager.getCurrentItem());
        RecyclerView overdue = hub.findViewById(R.id.overdueRv);
        waitFor(() -> layOut(overdue).getChildCount() == 1);
        assertTrue(texts(overdue).toString(), texts(overdue).containsAll(Arrays.asList("新品推荐", "新品上架，推荐给李娜")));
        // The only overdue row carries the overdue icon.
        assertEquals(View.VISIBLE, overdue.getChildAt(0).findViewById(R.id.mTaskOverdueIv).getVisibility());
        // A row opens its task.
        tapRow(overdue, "新品推荐", R.id.mMyTaskCL);
        // The row's detail id 8105 is task row 7105 (8105 − 1000) and reaches the detail in the
        // key_task_id extra.
        assertEquals(8105L, startNext(hub, NewGoodsRecommendActivity.class).getIntent().getLongExtra("key_task_id", 0));
    }

    /** Only a message that speaks of the birthday completes the birthday task. */
    @Test
    public void birthdayWishSentFromATipCompletesTheTaskOtherTalkDoesNot() {
        BirthdayTaskDetailActivity detail = openTask("生日关怀", BirthdayTaskDetailActivity.class);
        waitFor(() -> text(detail, R.id.tvName).equals("送上生日祝福：张婷-常客"));
        RecyclerView tips = detail.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("生日当月到店享九折", "可推荐丝巾作为礼物"), texts(layOut(tips)));
        // The first tip opens the chat with the tip's text already in its input.
        tapUntilOpened(detail, tips.getChildAt(0).findViewById(R.id.tv_description));
        Activity chat = chat(detail);
        assertEquals("生日当月到店享九折", input(chat).getText().toString());
        // A message that does not mention the birthday leaves the task open, which the status
        // check of 0 below confirms.
        send(chat, "在吗");
        // A completion would be a call to the backend: wait for the calls in flight.
        settle();
        assertEquals(0, status(8101));
        send(chat, "生日当月到店享九折");
        // Sending the tip's own text completes task 8101 (row 7101).
        waitFor(() -> status(8101) == 1);
    }

    @Test
    public void followUpLinkForwardedCompletesTheTaskAndOpensTheChat() {
        FollowTaskDetailActivity detail = openTask("购后跟进", FollowTaskDetailActivity.class);
        waitFor(() -> text(detail, R.id.tvTip).equals("提醒客户牛仔裤首次洗涤请反面冷水手洗"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llLink).getVisibility());
        tapUntilOpened(detail, detail.findViewById(R.id.tvLinkForwarded));
        // Confirming the forward dialog is what completes the task.
        latestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> status(8102) == 1);
        // chat reads the next started intent and would fail on a null one, so this call also
        // checks that a chat was opened.
        chat(detail);
    }

    @Test
    public void returnVisitWeatherForwardedCompletesTheTask() {
        ReturnVisitActivity detail = openTask("回访", ReturnVisitActivity.class);
        waitFor(() -> text(detail, R.id.tvName).equals("李娜"));
        assertEquals("晴 18-26℃，适合推荐薄款外套", text(detail, R.id.tvWeatherToday));
        tapUntilOpened(detail, detail.findViewById(R.id.tvWeatherTodayForwarded));
        // Forwarding puts the weather text into the chat input before the task completes.
        assertEquals("晴 18-26℃，适合推荐薄款外套", input(chat(detail)).getText().toString());
        waitFor(() -> status(8106) == 1);
    }

    @Test
    public void lossRetrieveGoodsRecommendedCompletesTheTask() {
        LossRetrieveActivity detail = openTask("流失挽回", LossRetrieveActivity.class);
        waitFor(() -> text(detail, R.id.tvName).equals("周先生"));
        RecyclerView goods = detail.findViewById(R.id.goodsRecyclerView);
        layOut(goods);
        // The first goods row's recommend button opens a confirm dialog, and confirming it
        // completes task 8104.
        tapUntilOpened(detail, goods.getChildAt(0).findViewById(R.id.tv_recommend));
        latestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> status(8104) == 1);
    }

    @Test
    public void newGoodsRecommendedInTheChatCompletesTheTask() {
        // Puts row 7105's end one day (86,400,000 ms) past now, so the task is no longer overdue
        // when it is opened.
        row("tasks", 7105).addProperty("endTime", System.currentTimeMillis() + 86400000L);
        NewGoodsRecommendActivity detail = openTask("新品推荐", NewGoodsRecommendActivity.class);
        waitFor(() -> text(detail, R.id.tvName).equals("李娜"));
        RecyclerView goods = detail.findViewById(R.id.goodsRecyclerView);
        // The detail lists two goods.
        assertEquals(2, layOut(goods).getChildCount());
        tapUntilOpened(detail, detail.findViewById(R.id.tvRecommend));
        send(chat(detail), "新款到了，给您留了M码");
        // A message sent in the chat opened from the detail completes task 8105.
        waitFor(() -> status(8105) == 1);
    }
}
