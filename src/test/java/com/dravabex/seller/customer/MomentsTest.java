/*
 * Follows a customer from her detail to her chat, and from there to her moments. The chat button's
 * implicit intent is resolved against the manifest and started. A message from her is injected
 * beforehand, so the chat's list has a row carrying her portrait. Tapping that portrait opens
 * CustomerCircleActivity, whose post time is compared with the server's publishTime for the same
 * post, formatted to the minute.
 */
package com.dravabex.seller.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.ConversationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's moments, opened from her portrait in the chat that her detail opens. */
public class MomentsTest extends AppCase {

    @Test
    public void portraitInTheChatOpensHerMomentsWithTheirDates() {
        FragmentActivity main = signInToMain();
        clickRow(CustomerTabTest.customerList(main), "张婷-常客");
        Activity detail = startNext(main, ConsumerDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("微信昵称：张婷"));
        // The detail loads twice (initData, onResume); the chat button takes the loaded customer.
        settle();
        click(detail, R.id.mCDetailCommunication);
        Intent open = shadowOf(detail).getNextStartedActivity();
        // The message is added before the chat starts, so that its list has a received row from
        // acc_1001, 张婷's account.
        RongIMClient.getInstance().receiveMessage("acc_1001", Conversation.ConversationType.PRIVATE, "acc_1001",
                TextMessage.obtain("这件有M码吗"));
        // The chat intent names no class; resolving it gives an explicit component that start can
        // launch.
        ConversationActivity chat = (ConversationActivity) start(resolved(open));
        // The chat works out its customer id (1001) from the conversation.
        waitFor(() -> chat.getCustomerId() == 1001);
        ListView messages = find(chat.getWindow().getDecorView(), ListView.class, null);
        assertNotNull("no message list", messages);
        // Nothing lays out the window here, so each try measures and lays the list out at 720 by
        // 1200 by hand; rows appear only after a layout pass.
        waitFor(() -> {
            messages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            messages.layout(0, 0, 720, 1200);
            return messages.getChildCount() > 0;
        });
        // The portrait leads the row of the message just received.
        ((ViewGroup) messages.getChildAt(messages.getChildCount() - 1)).getChildAt(0).performClick();
        idle();
        Activity moments = startNext(chat, CustomerCircleActivity.class);
        RecyclerView posts = moments.findViewById(R.id.customerCircleRv);
        waitFor(() -> texts(layOut(posts)).contains("周末的咖啡时光"));
        // publishTime is in milliseconds and is cut to whole seconds, for example 12345 becomes
        // 12000, before it is formatted.
        long published = circle("c7004").get("publishTime").getAsLong() / 1000 * 1000;
        // The pattern has two spaces between date and time. The first argument prints every shown
        // text if the check fails.
        assertTrue(texts(layOut(posts)).toString(), texts(layOut(posts)).contains(new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(new Date(published))));
        // Only this one post is listed.
        assertEquals(1, posts.getAdapter().getItemCount());
    }

    /** The conversation intent, pointed at the screen the manifest gives it. */
    private static Intent resolved(Intent implicit) {
        // resolveActivity is asked with no flags; a null result means that no activity in the
        // manifest handles the intent's data.
        ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(implicit, 0);
        assertNotNull("nothing handles " + implicit.getData(), info);
        // Copies the implicit intent, keeping its data, and points the copy at the resolved
        // package and class.
        return new Intent(implicit).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * Finds a circles row by its string id, and fails the test when there is none.
     */
    private JsonObject circle(String id) {
        for (JsonObject c : server.rows("circles")) {
            if (c.get("id").getAsString().equals(id)) return c;
        }
        throw new AssertionError("no circle " + id);
    }
}
