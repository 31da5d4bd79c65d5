package com.dravabex.seller.menu;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.GrassImageSelectActivity;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the drawer's tests share: the way in from the home tab's avatar, the feedback's picture picking, a finger's tap. */
public abstract class MenuCase extends AppCase {

    /** Taps the add slot of the feedback's pictures, ticks the album pictures at these positions and goes back with them. */
    protected static void pickPictures(FeedbackActivity feedback, int... positions) {
        RecyclerView images = layOut(feedback.findViewById(R.id.feedbackImageRv));
        images.findViewHolderForAdapterPosition(images.getAdapter().getItemCount() - 1).itemView.performClick();
        idle();
        GrassImageSelectActivity picker = startNext(feedback, GrassImageSelectActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        for (int position : positions) {
            layOut(grid).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_number).performClick();
        }
        click(picker, R.id.tv_right);
        assertTrue(picker.isFinishing());
        shadowOf(feedback).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        layOut(images);
    }

    /** Signs in, opens the drawer from the home tab's avatar and taps the row. */
    protected <T extends Activity> T fromDrawer(int row, Class<T> screen) {
        FragmentActivity main = signInToMain();
        click(main, R.id.mHeaderSmallIv);
        click(main, row);
        return startNext(main, screen);
    }

    /** 个人信息 from the drawer, once its answer has filled the phone. */
    protected PersonalDataActivity personalData() {
        PersonalDataActivity personal = fromDrawer(R.id.menuPersonalTv, PersonalDataActivity.class);
        waitFor(() -> PHONE.equals(text(personal, R.id.tvPhone)));
        return personal;
    }

    protected JsonObject employee() {
        return row("employees", 101);
    }

    /** A finger's tap at the middle of the view, through the window's touch dispatch, after a phone-sized layout. */
    protected static void tap(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
