package com.dravabex.seller.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.fragment.home.HomeCase;

import static org.robolectric.Shadows.shadowOf;

/** What the task tests share: a task's state in the stand-in, rows tapped by their text, the chat a task opens. */
public abstract class TaskCase extends HomeCase {

    /** The stand-in's state of the task with this detailsId (tasks are numbered detailsId - 1000). */
    int status(long detailsId) {
        return row("tasks", detailsId - 1000).get("status").getAsInt();
    }

    /** Taps the row of the list that shows this text. */
    static void tapRow(RecyclerView list, String shown, int id) {
        rowWith(list, shown).findViewById(id).performClick();
        idle();
    }

    /** Signs in and opens the home list's task of this name. */
    <T extends Activity> T openTask(String name, Class<T> screen) {
        Activity main = signInToMain();
        RecyclerView list = main.findViewById(R.id.mHomeMyTaskRv);
        waitFor(() -> texts(layOut(list)).contains(name));
        // The home tab asks for its tasks more than once on show.
        settle();
        tapRow(list, name, R.id.mMyTaskCL);
        return startNext(main, screen);
    }

    /** Taps the view until the screen has what the tap needs (the customer comes in late) and opens something. */
    static void tapUntilOpened(Activity screen, View view) {
        // The screen's customer lookup answers first: a tap before it finds the screen's empty customer.
        settle();
        waitFor(() -> {
            view.performClick();
            idle();
            return shadowOf(screen).peekNextStartedActivity() != null || (latestDialog() != null && latestDialog().isShowing()
                    && latestDialog().findViewById(R.id.tv_ok) != null);
        });
    }

    /** The chat that RongIM opened from the screen, started as Android resolves its link. */
    static Activity chat(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        intent.setClassName(from, from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return start(intent);
    }


    static EditText input(Activity chat) {
        return find(chat.getWindow().getDecorView(), EditText.class, null);
    }

    static void send(Activity chat, String text) {
        input(chat).setText(text);
        find(chat.getWindow().getDecorView(), TextView.class, "发送").performClick();
        idle();
    }
}
