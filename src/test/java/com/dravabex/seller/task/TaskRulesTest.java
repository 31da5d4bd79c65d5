package com.dravabex.seller.task;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.controller.LoginController;
import com.dravabex.seller.marketing.MarketingActivity;
import com.dravabex.seller.task.goods_recommend.NewGoodsRecommendActivity;
import com.dravabex.seller.task.return_visit.ReturnVisitActivity;
import com.dravabex.seller.utils.TimeUtils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the task jobs rest on: what reads as today, an expired login, the id a recommendation completes. */
public class TaskRulesTest extends TaskCase {

    private Activity openHub() {
        Activity main = signInToMain();
        click(main, R.id.mHomeMyTaskMore);
        return startNext(main, STaskListActivity.class);
    }

    /** A task due on this day of next month shows its date, in the hub and on each detail. */
    @Test
    public void aTaskDueOnThisDayNextMonthIsNotToday() {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MONTH, 1);
        due.set(Calendar.HOUR_OF_DAY, 23);
        due.set(Calendar.MINUTE, 0);
        long time = due.getTimeInMillis();
        for (long id : new long[]{7104, 7105, 7106}) {
            row("tasks", id).addProperty("recommendTime", time);
            row("tasks", id).addProperty("endTime", time + 86400000L);
        }
        String shown = "推荐完成时间：" + TimeUtils.getDateStr(time, "MM.dd HH:mm");
        Activity hub = openHub();
        RecyclerView open = hub.findViewById(R.id.unDoneRv);
        waitFor(() -> layOut(open).getChildCount() == 5);
        String[] names = {"流失挽回", "新品推荐", "回访"};
        Class<?>[] screens = {LossRetrieveActivity.class, NewGoodsRecommendActivity.class, ReturnVisitActivity.class};
        for (int i = 0; i < names.length; i++) {
            tapRow(open, names[i], R.id.mMyTaskCL);
            Activity detail = startNext(hub, screens[i].asSubclass(Activity.class));
            waitFor(() -> text(detail, R.id.tvCompleteTime).startsWith("推荐完成时间"));
            assertEquals(names[i], shown, text(detail, R.id.tvCompleteTime));
        }
        int rows = 0;
        layOut(open);
        for (int i = 0; i < open.getChildCount(); i++) {
            if (((TextView) open.getChildAt(i).findViewById(R.id.mMyTaskTime)).getText().toString().equals(shown)) rows++;
        }
        assertEquals(3, rows);
    }

    /** With the login expired every call answers -100: the hub's tabs and the coupon lists stay up, empty. */
    @Test
    public void expiredLoginLeavesTheHubAndCouponListsStanding() {
        Activity main = signInToMain();
        LoginController.INSTANCE.getUser().setToken("expired");
        click(main, R.id.mHomeMyTaskMore);
        Activity hub = startNext(main, STaskListActivity.class);
        click(main, R.id.mHomeMarketingCL);
        Activity coupons = startNext(main, MarketingActivity.class);
        waitFor(() -> latestDialog() == null || !latestDialog().isShowing());
        // The hub's answers carry no sign of their own: wait for the calls in flight.
        settle();
        for (int id : new int[]{R.id.unDoneRv, R.id.doneRv, R.id.overdueRv}) {
            assertEquals(0, ((RecyclerView) hub.findViewById(id)).getAdapter().getItemCount());
        }
        assertEquals(0, ((RecyclerView) coupons.findViewById(R.id.issueRv)).getAdapter().getItemCount());
        assertFalse(hub.isFinishing() || coupons.isFinishing());
    }

    /**
     * Goods recommended from a return visit complete that task by its own id (the detail's own
     * check leaves an overdue task alone, so only the recommendation's call can complete it).
     */
    @Test
    public void goodsRecommendedFromAReturnVisitCompleteItByTheTasksId() {
        row("tasks", 7106).addProperty("endTime", System.currentTimeMillis() - 60000L);
        Activity hub = openHub();
        find(hub.findViewById(R.id.sTaskTab), TextView.class, "已过期").performClick();
        RecyclerView overdue = hub.findViewById(R.id.overdueRv);
        waitFor(() -> layOut(overdue).getChildCount() == 2);
        tapRow(overdue, "回访", R.id.mMyTaskCL);
        ReturnVisitActivity detail = startNext(hub, ReturnVisitActivity.class);
        RecyclerView goods = detail.findViewById(R.id.goodsRecyclerView);
        waitFor(() -> layOut(goods).getChildCount() > 0);
        tapUntilOpened(detail, goods.getChildAt(0).findViewById(R.id.tv_recommend));
        latestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> status(8106) == 1);
        assertTrue(detail.findViewById(R.id.llGoods).getVisibility() == View.VISIBLE);
    }
}
