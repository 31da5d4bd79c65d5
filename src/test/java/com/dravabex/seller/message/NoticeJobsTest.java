/*
 * Tests MessageListActivity, which is opened from the home tab's message button after signing in;
 * openNotices waits for the first page of 20 notices. The tests check the unread dots and that the
 * backend marks every notice read. They check that paging with ChatCase's pullUp adds no
 * duplicates, and that recycled rows reset their text colour and video mark for each notice. The
 * adapter's data is read through the adapter() cast to map each row back to its MessageInfo.
 */
package com.dravabex.seller.message;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.MainActivity;
import com.dravabex.seller.im.ChatCase;
import com.dravabex.seller.message.activity.MessageListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashSet;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice list, opened from the home tab's message button. */
public class NoticeJobsTest extends ChatCase {

    /**
     * The wait ends when the adapter holds 20 notices, the first page.
     */
    private Activity openNotices() {
        FragmentActivity main = signInToMain();
        main.findViewById(R.id.sHomeMessage).performClick();
        Activity notices = startNext(main, MessageListActivity.class);
        RecyclerView list = notices.findViewById(R.id.messageRv);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        return notices;
    }

    @Test
    public void unreadNoticesShowTheirDotThenAreMarkedRead() {
        Activity notices = openNotices();
        RecyclerView list = layOut(notices.findViewById(R.id.messageRv));
        // The first three rows show the unread dot and the fourth does not.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), Arrays.asList(dot(list, 0), dot(list, 1), dot(list, 2), dot(list, 3)));
        // Opening the list leads the backend to set status 1 on every notice row.
        waitFor(() -> server.rows("notices").stream().allMatch(n -> n.get("status").getAsInt() == 1));

        // Tapping a row starts MainActivity and finishes the list.
        layOut(list).getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notices.isFinishing());
    }

    private static int dot(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.messageIsRead).getVisibility();
    }

    @Test
    public void loadMoreAddsEachPageOnce() {
        Activity notices = openNotices();
        RecyclerView list = notices.findViewById(R.id.messageRv);
        pullUp(notices, list);
        // The second page adds two notices, for 22 in all; a further pull-up must add nothing.
        assertEquals(22, list.getAdapter().getItemCount());
        pullUp(notices, list);
        Set<Integer> ids = new HashSet<>();
        for (MessageInfo notice : adapter(list).getData()) ids.add(notice.getId());
        assertEquals(22, adapter(list).getData().size());
        // The set of ids has size 22, so no notice was added twice.
        assertEquals(22, ids.size());
    }

    @Test
    public void scrolledRowsShowOnlyTheirOwnMarks() {
        Activity notices = openNotices();
        RecyclerView list = notices.findViewById(R.id.messageRv);
        // A 400 px high list binds only a few rows at once, so scrolling 40 steps of 150 px makes
        // the views be reused for other notices.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        for (int step = 0; step < 40; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                MessageInfo notice = adapter(list).getData().get(list.getChildAdapterPosition(row));
                int color = ((TextView) row.findViewById(R.id.messageContentTv)).getCurrentTextColor();
                // Only notices of type 4 may show a text colour other than #333333, and only cover
                // type 2 shows the video icon; a reused row keeping another notice's marks fails
                // here.
                assertEquals(notice.toString(), notice.getNoticeType() == 4, color != Color.parseColor("#333333"));
                assertEquals(notice.toString(), notice.getCoverType() == 2, row.findViewById(R.id.messageListVideoIv).getVisibility() == View.VISIBLE);
            }
            list.scrollBy(0, 150);
            // Laying out again after each scroll binds the rows that have just come into view.
            list.layout(0, 0, 720, 400);
        }
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<MessageInfo, ?> adapter(RecyclerView list) {
        // The cast is unchecked; the tests treat the list's adapter as holding MessageInfo items.
        return (BaseQuickAdapter<MessageInfo, ?>) list.getAdapter();
    }
}
