package com.dravabex.seller.friend;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;


import com.dravabex.seller.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the feed and the composer rest on: what each post offers, a post made while the
 * WeChat account is offline, and a post refused by the backend.
 */
public class FriendCircleRulesTest extends CircleCase {

    private JsonObject myWechat() {
        for (JsonObject w : server.rows("wechats")) {
            if (w.get("employeeId").getAsInt() == 101) return w;
        }
        throw new AssertionError("no WeChat account of 101");
    }

    @Test
    public void eachPostOffersOnlyWhatItAllows() {
        SFriendCircleListActivity feed = openFeed();
        // Only one's own posts can be deleted.
        assertEquals(View.VISIBLE, row(feed, "c7002").findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, row(feed, "c7004").findViewById(R.id.tv_delete).getVisibility());
        // A failed post has no like or comment menu.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row(feed, "c7003").findViewById(R.id.iv_more).performClick();
        idle();
        assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void postWhileWeChatIsOfflineWaitsInTheFailedHeader() {
        myWechat().addProperty("status", 0);
        SFriendCircleListActivity feed = openFeed();
        SendFriendCircleActivity composer = compose();
        ((EditText) composer.findViewById(R.id.sendFriendET)).setText("店庆最后一天");
        publish(composer, R.id.tv_send);
        waitFor(composer::isFinishing);
        JsonObject post = newCircles().get(0);
        assertEquals(-3, post.get("status").getAsInt());
        backToFeed();
        // Both failed posts are listed in the header.
        waitFor(() -> posts(feed).size() == SEEDED.size() + 1 && failedPosts(feed).getAdapter().getItemCount() == 2);
        assertTrue(texts(row(feed, post.get("id").getAsString())).contains("发送失败,轻触以再次发送"));
    }

    @Test
    public void postRefusedByTheBackendKeepsTheComposerOpen() {
        openFeed();
        SendFriendCircleActivity composer = compose();
        ((EditText) composer.findViewById(R.id.sendFriendET)).setText("新品预告");
        // The WeChat account is unbound meanwhile: the backend refuses the post.
        myWechat().addProperty("employeeId", 0);
        publish(composer, R.id.tv_send);
        waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(composer.isFinishing());
        assertTrue(newCircles().isEmpty());
    }
}
