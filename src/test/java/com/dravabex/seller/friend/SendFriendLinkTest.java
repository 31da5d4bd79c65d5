/*
 * Covers the link composer opened from content item 5003 and its timing rules. openLinkComposer
 * gets there from a fresh sign-in. pickTime sets the three time wheels by their formatted labels,
 * and select finds a label among a wheel's data and moves the wheel to it. The tests then publish
 * and check the toast, whether the composer finished, and the server's new posts.
 */
package com.dravabex.seller.friend;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dravabex.seller.R;
import com.dravabex.seller.activity.SendFriendLinkActivity;
import com.google.gson.JsonObject;
import com.zyyoona7.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A link post forwarded from the content tab (牛仔裤的五种穿法, shown under 所有), timed: a past time
 * refused, a later one kept for its time, one under ten minutes refused with the app's warning and
 * not sent (sent now: fragment/ContentTabTest).
 */
public class SendFriendLinkTest extends CircleCase {

    private SendFriendLinkActivity openLinkComposer() {
        FragmentActivity main = signInToMain();
        showAllSources(main);
        contentRow(main, 5003).findViewById(R.id.grassApFriendCL).performClick();
        idle();
        SendFriendLinkActivity composer = startNext(main, SendFriendLinkActivity.class);
        // The composer must show the forwarded item's title before any test acts on it.
        assertEquals("牛仔裤的五种穿法", ((TextView) composer.findViewById(R.id.tv_content)).getText().toString());
        return composer;
    }

    /** Opens the time wheels and picks the day, hour and minute of when; null leaves them on now. */
    private static void pickTime(SendFriendLinkActivity composer, Date when) {
        click(composer, R.id.timingLinkCL);
        Dialog timing = latestDialog();
        if (when != null) {
            // Labels are built in the wheels' own formats (MM月dd日, HH时, mm分) so select can find
            // them by text.
            select(timing.findViewById(R.id.timingTimer), new SimpleDateFormat("MM月dd日").format(when));
            select(timing.findViewById(R.id.timingHour), new SimpleDateFormat("HH时").format(when));
            select(timing.findViewById(R.id.timingMu), new SimpleDateFormat("mm分").format(when));
        }
        timing.findViewById(R.id.timingOk).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static void select(Object wheel, String label) {
        WheelView<String> w = (WheelView<String>) wheel;
        // The test fails with the label as its message if the wheel does not offer that label, for
        // example a day outside the wheel's range.
        assertTrue(label, w.getData().contains(label));
        w.setSelectedItemPosition(w.getData().indexOf(label));
    }

    @Test
    public void timedLinkPostRefusesAPastTimeAndWaitsForItsTime() {
        SendFriendLinkActivity composer = openLinkComposer();
        pickTime(composer, null);
        // A time left on now is refused as a wrong time, and the composer stays open for a second
        // pick.
        assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
        // 24 × 3 600 000 ms puts the pick one day ahead.
        pickTime(composer, new Date(System.currentTimeMillis() + 24 * 3600000L));
        publish(composer, R.id.tv_send);
        waitFor(composer::isFinishing);
        assertEquals("定时发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = newCircles().get(0);
        assertEquals(0, post.get("status").getAsInt());
        // The 23-hour floor leaves room for the seconds the wheels drop and for the time spent
        // before publishing.
        assertTrue(post.get("publishTime").getAsLong() > System.currentTimeMillis() + 23 * 3600000L);
    }

    @Test
    public void linkTimedUnderTenMinutesIsRefusedAndNotSent() {
        SendFriendLinkActivity composer = openLinkComposer();
        // Five minutes ahead is accepted by the wheels but falls under the ten-minute floor that
        // is checked on send.
        pickTime(composer, new Date(System.currentTimeMillis() + 5 * 60000L));
        publish(composer, R.id.tv_send);
        assertEquals("时间必须大于10分钟", ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());
        assertFalse(composer.isFinishing());
        // Settling lets any request still in flight finish, so the empty post list is not read too
        // early.
        settle();
        assertTrue(newCircles().isEmpty());
    }
}
