/*
 * Robolectric tests drive the quick phrases screen that the chat's plugin panel opens. openPhrases
 * opens a chat, taps "+" and then 快捷短语, and picks up the screen this started. The tests cover
 * sending a phrase back into the chat, the other tab's group list and its paging, opening a group,
 * and folding a long phrase under its more control.
 */
package com.dravabex.seller.phrases;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.im.ChatCase;

import org.junit.Test;

import java.util.HashSet;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick phrases, opened from the chat's 快捷短语 plugin: the groups, a phrase sent, long phrases. */
public class PhrasesJobsTest extends ChatCase {

    private Activity openPhrases() {
        Activity chat = openChat("张婷-常客");
        tap(chat, "+");
        tap(chat, "快捷短语");
        return startNext(chat, QuickPhrasesActivity.class);
    }

    @Test
    public void sentPhraseBecomesTheChatsDraft() {
        Activity phrases = openPhrases();
        RecyclerView list = phrases.findViewById(R.id.mUnKnownRv);
        String phrase = "您好，我是星河的导购，有什么可以帮您？";
        // The phrase is waited for as a laid-out TextView, because the list fills after the screen
        // opens.
        waitFor(() -> find(layOut(list), v -> v instanceof TextView && phrase.equals(((TextView) v).getText().toString())) != null);
        // Only direct children of the list count as rows, so the send button is looked up in the
        // row that holds the phrase.
        View row = find(list, v -> v.getParent() == list && texts(v).contains(phrase));
        row.findViewById(R.id.mUnKnownSend).performClick();
        idle();
        // The intent the phrases screen started is resolved and started, and the chat it opens
        // must have the phrase in its input field.
        Activity chat = start(resolved(shadowOf(phrases).getNextStartedActivity()));
        assertEquals(phrase, ((EditText) find(show(chat), v -> v instanceof EditText)).getText().toString());
        assertTrue(phrases.isFinishing());
    }

    @Test
    public void otherTabListsEveryGroupOnce() {
        Activity phrases = openPhrases();
        tap(phrases, "其他");
        RecyclerView list = phrases.findViewById(R.id.mOtherRv);
        // The first page holds 10 groups, and each of the two pulls loads more until there are 12.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pullUp(phrases, list);
        pullUp(phrases, list);
        List<String> names = texts(layOut(list));
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(names.toString(), names.containsAll(Arrays.asList("开场问候", "售后服务", "好评感谢")));
        // The set of names has as many entries as the list, so no group is listed twice.
        assertEquals(names.size(), new HashSet<>(names).size());
    }

    @Test
    public void groupOpensItsPhrases() {
        Activity phrases = openPhrases();
        tap(phrases, "其他");
        RecyclerView groups = phrases.findViewById(R.id.mOtherRv);
        waitFor(() -> texts(layOut(groups)).contains("开场问候"));
        clickRow(groups, "开场问候");
        Activity group = startNext(phrases, PhrasesDetailsActivity.class);
        RecyclerView list = group.findViewById(R.id.mUnKnownRv);
        waitFor(() -> texts(layOut(list)).containsAll(Arrays.asList("早上好！今天店里上了新款，欢迎来看看。", "好久不见，最近有一批您喜欢的通勤款到货了。")));
        // The group screen lists exactly the two phrases of that group.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void longPhraseFoldsUnderMore() {
        Activity phrases = openPhrases();
        RecyclerView list = phrases.findViewById(R.id.mUnKnownRv);
        // Three laid-out rows means the first page has loaded, the long phrase among them.
        waitFor(() -> layOut(list).getChildCount() == 3);
        TextView longPhrase = (TextView) find(list, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("亲爱的会员"));
        View row = (View) longPhrase.getParent();
        // The more control's visibility is only settled after the long phrase has been measured,
        // so the queue is run before it is read.
        idle();
        View more = row.findViewById(R.id.mUnKnownMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Folded, the long phrase is held to 4 lines.
        assertEquals(4, longPhrase.getMaxLines());
        more.performClick();
        idle();
        layOut(list);
        idle();
        // The TextView is looked up again after the relayout, because the row may have been
        // rebound to another view.
        TextView shown = (TextView) find(list, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("亲爱的会员"));
        assertTrue(shown.getMaxLines() > 4);
        // Unfolded, the phrase both allows and takes up more than 4 lines.
        assertTrue(shown.getLineCount() > 4);
    }
}
