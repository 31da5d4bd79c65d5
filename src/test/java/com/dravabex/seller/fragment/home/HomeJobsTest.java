/*
 * Checks the home tab after sign-in: its figures for today and yesterday, the target groups, the
 * open-task list, the shortcut buttons and the notices badge. Tests that depend on time first
 * rewrite rows in the server's tables, setting recordTime on orders and lastChatTime on customers
 * relative to now and todayStart, then sign in and wait for the views to show the result. Taps on
 * shortcuts and tasks are checked through the intent Robolectric records for the next started
 * activity, without running that screen.
 */
package com.dravabex.seller.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.marketing.MarketingActivity;
import com.dravabex.seller.message.activity.MessageListActivity;
import com.dravabex.seller.order.SOrderListActivity;
import com.dravabex.seller.qr_code.MyQrCodeActivity;
import com.dravabex.seller.ranking.RankingActivity;
import com.dravabex.seller.task.BirthdayTaskDetailActivity;
import com.dravabex.seller.task.STaskListActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's jobs: my data, today's and this month's targets, my tasks, the shortcuts, the notices badge. */
public class HomeJobsTest extends HomeCase {

    @Test
    public void myDataShowsTodayAgainstYesterday() {
        long now = System.currentTimeMillis();
        // One millisecond before now puts order 6001 in today; todayStart minus twelve hours is
        // noon of the day before, so 6002 and 6004 count as yesterday.
        row("orders", 6001).addProperty("recordTime", now - 1);
        row("orders", 6002).addProperty("recordTime", todayStart() - 12 * 3600000L);
        row("orders", 6004).addProperty("recordTime", todayStart() - 12 * 3600000L);
        Activity main = signInToMain();
        // The figures arrive after sign-in; once the sales figure shows, the other fields are read
        // directly.
        waitFor(() -> text(main, R.id.mHomeTodaySalesNum).equals("957.00"));
        assertEquals("1", text(main, R.id.mHomeTodayOrderNum));
        assertEquals("昨日:1", text(main, R.id.mHomeTodayOrderMoney));
        assertEquals("昨日:¥359.00", text(main, R.id.mHomeTodaySalesMoney));
        // A colleague of the store sold more yesterday.
        assertEquals("1", text(main, R.id.mHomeTodayRankingNum));
        assertEquals("昨日:2", text(main, R.id.mHomeTodayRankingMoney));
    }

    @Test
    public void dayAndMonthTargetsShowProgress() {
        long now = System.currentTimeMillis();
        // Every customer's lastChatTime is reset to zero, then only customer 1001 gets one now.
        // Exactly one customer counts as chatted today, which gives the progress "1/20".
        for (JsonObject c : server.rows("customers")) c.addProperty("lastChatTime", 0);
        row("customers", 1001).addProperty("lastChatTime", now - 1);
        Activity main = signInToMain();
        RecyclerView groups = main.findViewById(R.id.mHomeTaskRv);
        // Two groups are expected, one for today and one for this month.
        waitFor(() -> layOut(groups).getChildCount() == 2);
        // The home tab asks for its data more than once on show: the last answer is read.
        settle();
        List<String> shown = texts(layOut(groups));
        // The first text of the laid-out list must be the today group's heading, so today comes
        // before the month.
        assertEquals("今日任务", shown.get(0));
        assertTrue(shown.toString(), shown.contains("沟通客户") && shown.contains("1/20") && shown.contains("发朋友圈"));
        assertTrue(shown.toString(), shown.contains("本月任务") && shown.contains("新增客户") && shown.contains("销售业绩"));
    }

    @Test
    public void myTasksListOpenTasksAndOpenTheirDetail() {
        Activity main = signInToMain();
        RecyclerView list = main.findViewById(R.id.mHomeMyTaskRv);
        waitFor(() -> layOut(list).getChildCount() == 4);
        settle();
        List<String> shown = texts(layOut(list));
        assertTrue(shown.toString(), shown.contains("生日关怀") && shown.contains("张婷的生日快到了，送上祝福吧"));
        assertTrue(shown.toString(), shown.contains("流失挽回") && shown.contains("回访") && shown.contains("购后跟进"));
        // Each task row gives three texts, so dividing a text's index by three gives its row. For
        // example, index 6 gives row 2. This only holds while every row shows exactly three texts.
        int birthday = shown.indexOf("生日关怀") / 3;
        list.getChildAt(birthday).findViewById(R.id.mMyTaskCL).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BirthdayTaskDetailActivity.class.getName(), next.getComponent().getClassName());
        // 8101 is the birthday task's id; the default 0 would mean the extra is missing.
        assertEquals(8101L, next.getLongExtra("key_task_id", 0));
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        Activity main = signInToMain();
        // ids and screens are parallel arrays: the view at position i must open the screen at the
        // same position.
        int[] ids = {R.id.sHomeMessage, R.id.sHomeOrderBg, R.id.sHomeSaleBg, R.id.sHomeOrderCL, R.id.sHomeWatchOrder,
                R.id.mHomeOrderCL, R.id.mHomeCodeCL, R.id.mHomeMarketingCL, R.id.mHomeMyTaskMore};
        Class<?>[] screens = {MessageListActivity.class, SOrderListActivity.class, SOrderListActivity.class, RankingActivity.class,
                RankingActivity.class, SOrderListActivity.class, MyQrCodeActivity.class, MarketingActivity.class, STaskListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn of the loop sees
            // only the intent from its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void noticesBadgeShowsUnreadAndFollowsPushAndReading() {
        Activity main = signInToMain();
        TextView badge = main.findViewById(R.id.tvMessageCount);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The seeded data gives three unread notices.
        assertEquals("3", badge.getText().toString());
        // A new notice arrives as a JPush custom message.
        for (JsonObject n : server.rows("notices")) n.addProperty("status", 0);
        // The action and category are the ones a JPush custom message is broadcast with. The EXTRA
        // JSON carries the count 4 that the badge must show once idle has delivered the broadcast.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(main.getPackageName())
                .setPackage(main.getPackageName()).putExtra("cn.jpush.android.EXTRA", "{\"count\":\"4\",\"noticeType\":\"1\",\"redirectId\":\"c7001\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        assertEquals("4", badge.getText().toString());
        // Reading the notices clears it.
        click(main, R.id.sHomeMessage);
        startNext(main, MessageListActivity.class);
        // Opening the notice list must hide the badge, and hiding it happens after the screen
        // starts, hence the wait.
        waitFor(() -> badge.getVisibility() == View.GONE);
    }
}
