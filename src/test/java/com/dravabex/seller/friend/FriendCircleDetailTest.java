/*
 * Reaches a post's detail through the home tab's notice list and checks that a like, comment,
 * reply or delete there changes both the screen and the server's circles row for c7001. openDetail
 * waits first for the notice text and then for the post's content, so every action acts on a
 * loaded detail. Stored likes and comments are read by index after each action.
 */
package com.dravabex.seller.friend;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.message.activity.MessageListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A post's detail, opened from the home tab's notices (张婷 commented on c7001, a post with two
 * pictures): a like, a comment, a reply and a delete there.
 */
public class FriendCircleDetailTest extends CircleCase {

    /** Home tab → the notice bell → the comment notice → the post's detail, loaded. */
    private FriendCircleDetailActivity openDetail() {
        FragmentActivity main = signInToMain();
        click(main, R.id.sHomeMessage);
        Activity notices = startNext(main, MessageListActivity.class);
        RecyclerView list = notices.findViewById(R.id.messageRv);
        // The notice list loads asynchronously; the row is tapped only once its comment text is
        // shown.
        waitFor(() -> texts(layOut(list)).contains("有M码吗？"));
        clickRow(list, "有M码吗？");
        FriendCircleDetailActivity detail = startNext(notices, FriendCircleDetailActivity.class);
        // Waiting for the content text ensures the post has loaded before any menu or comment is
        // tapped.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tvContent)).getText().toString().equals("新品西装到店，欢迎来试穿～"));
        return detail;
    }

    @Test
    public void likeOnTheDetail() {
        FriendCircleDetailActivity detail = openDetail();
        RecyclerView pictures = detail.findViewById(R.id.recyclerView);
        assertEquals(2, pictures.getAdapter().getItemCount());
        menu(detail.findViewById(R.id.tvMore), R.id.tv_like);
        TextView likes = detail.findViewById(R.id.tvLike);
        waitFor(() -> likes.getText().toString().equals("张婷, 星河林晓"));
        JsonArray stored = circle("c7001").getAsJsonArray("likes");
        // The post already has one like, so the new one sits at index 1 and must carry the
        // signed-in employee's wxid.
        assertEquals("wxid_guide101", stored.get(1).getAsJsonObject().get("likeId").getAsString());
        // Reloaded, the picture grid keeps its one spacing.
        assertEquals(1, pictures.getItemDecorationCount());
    }

    @Test
    public void commentOnTheDetail() {
        FriendCircleDetailActivity detail = openDetail();
        menu(detail.findViewById(R.id.tvMore), R.id.tv_comment);
        send(detail.findViewById(R.id.layoutEditEmoticon), "欢迎来店里试");
        waitFor(() -> texts(detail.findViewById(R.id.llComment)).contains("星河林晓: 欢迎来店里试"));
        // Two comments are seeded, so the new one is at index 2; its replyTo of "0" marks a
        // comment that answers no one.
        JsonObject comment = circle("c7001").getAsJsonArray("comments").get(2).getAsJsonObject();
        assertEquals("0", comment.get("replyTo").getAsString());
    }

    @Test
    public void replyOnTheDetail() {
        FriendCircleDetailActivity detail = openDetail();
        // Tapping an existing comment line makes the next send a reply to that comment. The stored
        // reply keeps the comment's id m1 and its author's wxid.
        viewWithText(detail.findViewById(R.id.llComment), "张婷: 有M码吗？").performClick();
        idle();
        send(detail.findViewById(R.id.layoutEditEmoticon), "M码还有两件");
        waitFor(() -> texts(detail.findViewById(R.id.llComment)).contains("星河林晓回复张婷-常客: M码还有两件"));
        JsonObject reply = circle("c7001").getAsJsonArray("comments").get(2).getAsJsonObject();
        assertEquals("m1", reply.get("replyTo").getAsString());
        assertEquals("zhangting_92", reply.get("replayWxId").getAsString());
    }

    @Test
    public void deleteOnTheDetail() {
        FriendCircleDetailActivity detail = openDetail();
        // The delete control shows on this post, and using it finishes the detail and removes the
        // post from the server's circles.
        assertTrue(detail.findViewById(R.id.tvDelete).getVisibility() == View.VISIBLE);
        click(detail, R.id.tvDelete);
        waitFor(detail::isFinishing);
        assertNull(circle("c7001"));
    }
}
