/*
 * Tests the store ranking screen reached from the home tab, its date filter, and the data detail
 * screen's week/month picker. openRanking stamps two existing order rows with a time just before
 * now, then signs in and starts the ranking screen. choose opens a filter's popup and taps one row
 * of the popup's list. The week test adds a third order early on this week's Monday and expects
 * the header sum to grow once the week row is chosen.
 */
package com.dravabex.seller.ranking;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.activity.MyDataDetailActivity;
import com.dravabex.seller.fragment.home.HomeCase;
import com.dravabex.seller.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store ranking, opened from the home tab, and its date filter. */
public class RankingJobsTest extends HomeCase {

    /**
     * The order rows are changed before signing in, so the screen's first load already sees the
     * new times.
     */
    private RankingActivity openRanking() {
        long now = System.currentTimeMillis();
        // One millisecond before now places both orders in the past and, outside the first
        // millisecond of a day, on today.
        row("orders", 6001).addProperty("recordTime", now - 1);
        row("orders", 6004).addProperty("recordTime", now - 1);
        Activity main = signInToMain();
        click(main, R.id.sHomeOrderCL);
        return startNext(main, RankingActivity.class);
    }

    /** Taps the row of the filter's popup at this position. */
    private static void choose(Activity ranking, int anchor, int position) {
        click(ranking, anchor);
        // The filter rows live in a popup window, not in the activity's layout, so the latest
        // popup comes from the application shadow and its list is laid out before a child can be
        // tapped.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = layOut(popup.getContentView().findViewById(R.id.popItemRv));
        items.getChildAt(position).performClick();
        // Lets the work queued by the click run before the caller reads the header.
        idle();
    }

    @Test
    public void todaysStoreRankingListsColleaguesBySales() {
        RankingActivity ranking = openRanking();
        RecyclerView list = ranking.findViewById(R.id.rankingRv);
        // Three rows: each guide's rank, name and sales, in order of sales, including one with ¥0.
        waitFor(() -> layOut(list).getChildCount() == 3);
        assertEquals("1", text(ranking, R.id.rankingOrderTv));
        assertEquals("销售额:¥957", text(ranking, R.id.rankingHeaderTag));
        List<String> rows = texts(list);
        assertEquals(Arrays.asList("1", "林晓", "¥957", "2", "王芳", "¥518", "3", "陈刚", "¥0"), rows);
    }

    /** The week starts on Monday at midnight: an order made early on Monday counts. */
    @Test
    public void weekFilterCountsTheWholeWeekFromMondayMidnight() {
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        long start = monday.getTimeInMillis();
        // Half an hour after Monday midnight, or halfway between midnight and now if less time has
        // passed, so the order is never in the future; at 00:20 on Monday it is stamped 00:10.
        row("orders", 6002).addProperty("recordTime", start + Math.min(1800000L, (System.currentTimeMillis() - start) / 2));
        RankingActivity ranking = openRanking();
        // Waiting for the first load's sum first means the later wait can only pass on the answer
        // for the week filter.
        waitFor(() -> text(ranking, R.id.rankingHeaderTag).equals("销售额:¥957"));
        // Row 1 of the date popup is the week.
        choose(ranking, R.id.rankingHeaderDateCL, 1);
        assertEquals("周", text(ranking, R.id.rankingHeaderDate));
        // The week's sum exceeds the first sum by the order stamped early on Monday: 1316 − 957 =
        // 359.
        waitFor(() -> text(ranking, R.id.rankingHeaderTag).equals("销售额:¥1316"));
    }

    /** MyDataDetailActivity has no caller in the app; started as its start() builds it, its period picker shows and switches. */
    @Test
    public void dataDetailPeriodPickerSwitchesToTheMonth() {
        Activity main = signInToMain();
        // The screen is reached through its companion's start, and startNext takes the activity
        // that call asked for.
        MyDataDetailActivity.Companion.start(main);
        MyDataDetailActivity detail = startNext(main, MyDataDetailActivity.class);
        waitFor(() -> text(detail, R.id.tvRanking).equals("我是第1名"));
        TextView picker = detail.findViewById(R.id.tvWeekMonth);
        assertEquals("一周", picker.getText().toString());
        assertTrue(picker.getWidth() > 0);
        click(detail, R.id.tvWeekMonth);
        // The picker's popup content is a ViewGroup whose third child is the month row.
        View month = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2);
        assertEquals("一月", ((TextView) month).getText().toString());
        // Only an ACTION_UP event at (0, 0) is dispatched, with no ACTION_DOWN before it; the
        // asserts below expect that alone to switch the picker.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("一月", picker.getText().toString());
        // After the switch the date label shows this month's first day in yyyy.MM form: a
        // four-digit year, a dot, a two-digit month.
        assertEquals(TimeUtils.getDateStr(TimeUtils.getMonthFirstDay(), "yyyy.MM"), text(detail, R.id.tvDateValue));
    }
}
