package com.dravabex.seller.im;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the chat tests share: the chat opened as the user opens it (the main screen's customer tab, the
 * customer's row, 沟通 on the detail), the screen laid out, views found by their text, the conversation
 * as the IM stand-in holds it, and a list pulled up for its next page.
 */
public abstract class ChatCase extends AppCase {

    /**
     * Signs in and opens the chat from the detail of the customer shown under this name in the customer tab;
     * returns it once the chat's lookups of the customer are answered (what is sent and the plugins use them).
     */
    protected Activity openChat(String shownName) {
        Activity detail = openCustomer(signInToMain(), shownName);
        detail.findViewById(R.id.mCDetailCommunication).performClick();
        Activity chat = start(resolved(shadowOf(detail).getNextStartedActivity()));
        settle();
        return chat;
    }

    /** The app's chat intents name no class: the one whose intent filter takes it. */
    protected static Intent resolved(Intent intent) {
        assertNotNull("no screen was opened", intent);
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing takes " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return intent;
    }

    /** Lays the whole screen out at phone size, as a frame would, and returns its root. */
    protected static View show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /** The first visible view under root, in layout order, that passes the test; null if none. */
    protected static View find(View root, Predicate<View> test) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text view showing exactly this text, the screen laid out first. */
    protected static TextView text(Activity activity, String text) {
        return (TextView) viewWithText(show(activity), text);
    }

    /** Taps what shows this text: the text itself or the clickable item it sits in (a plugin, a message). */
    protected static void tap(Activity activity, String text) {
        View view = text(activity, text);
        assertNotNull("nothing shows " + text, view);
        tap(view);
    }

    protected static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** The chat's rows as drawn, scrolled to the latest, which is last. */
    protected static List<View> rows(Activity chat) {
        ListView list = (ListView) find(show(chat), v -> v instanceof ListView);
        list.setSelection(list.getCount() - 1);
        show(chat);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Waits for a message newer than before (null: none yet) in the private chat with this account. */
    protected static Message next(String accountId, Message before) {
        waitFor(() -> latest(accountId) != null && (before == null || latest(accountId).getMessageId() != before.getMessageId()));
        return latest(accountId);
    }

    /** The content of the latest message of the private chat with this account, or null. */
    protected static MessageContent latestContent(String accountId) {
        Message message = latest(accountId);
        return message == null ? null : message.getContent();
    }

    /** The latest message of the private chat with this account, as the IM stand-in holds it. */
    protected static Message latest(String accountId) {
        List<Message> out = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, accountId, -1, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        out.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        idle();
        return out.isEmpty() ? null : out.get(0);
    }

    /** The customer sends this into the chat, as the IM cloud would push it. */
    protected static void receive(String accountId, MessageContent content) {
        RongIMClient.getInstance().receiveMessage(accountId, Conversation.ConversationType.PRIVATE, accountId, content);
        idle();
    }

    /** Drags the list up past its last row, as the user does for the next page, and waits for the page. */
    protected static void pullUp(Activity screen, RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(screen);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        show(screen);
        View parent = list;
        while (!(parent instanceof SmartRefreshLayout)) parent = (View) parent.getParent();
        SmartRefreshLayout layout = (SmartRefreshLayout) parent;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 900, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 360, 900 - i * 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 360, 500, 0));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !layout.isLoading();
        });
    }

    /** Runs the job and returns what the backend stand-in logged meanwhile. */
    protected static String stubLogDuring(Runnable job) {
        PrintStream console = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(copy, true) {
            @Override
            public void println(String line) {
                console.println(line);
                super.println(line);
            }
        });
        try {
            job.run();
        } finally {
            System.setOut(console);
        }
        return copy.toString();
    }
}
