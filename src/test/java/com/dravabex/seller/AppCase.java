package com.dravabex.seller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.net.OkHttpClientFactory;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen test shares: the backend stand-in reset for each test, the permissions the splash
 * screen asks for allowed, no stored user; the launcher start, sign-in with the code the stand-in logged,
 * and screens started from the intents that the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static final String PHONE = "13800000000";
    protected static final String LOGIN = "com.dravabex.seller.login.SLoginActivity";
    protected static final String MAIN = "com.dravabex.seller.activity.MainActivity";

    static {
        // Retrofit hands callbacks to the main thread, as the screens expect, only on Android's VM,
        // which it tells by this property; on the JVM it calls them on OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static final Path EXTERNAL_STORAGE = createTempDir("external-storage");

    protected BackendServer server;

    /** What the app threw where nothing caught it; Bugly's handler would end the test JVM on it. */
    private final List<Throwable> uncaught = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            error.printStackTrace();
            uncaught.add(error);
        });
        server = BackendServer.ensureStarted();
        server.reset();
        // The user allows what the splash screen asks for (reading storage comes with writing, one group).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // One external storage for the run, as a device has: the app's folders (Constants) and
        // FileProvider's roots are worked out once, not per test.
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL_STORAGE);
        clearStoredUser();
        // A new process has a new EventBus: the screens of earlier tests, never destroyed, stay registered on the old one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void forgetUser() throws Exception {
        // The screens' calls still in flight finish signed in: answered -100 once the user is gone,
        // a failed lookup throws in the app's coroutines, and Bugly's crash handler exits the JVM.
        settle();
        clearStoredUser();
        if (!uncaught.isEmpty()) throw new AssertionError("the app threw on a thread", uncaught.get(0));
    }

    /** Starts the launcher's activity and returns the screen that it opens. */
    protected Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launcher);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash screen opened nothing", next);
        assertTrue(splash.isFinishing());
        return start(next);
    }

    /** From the launcher through sign-in to the main screen. */
    protected FragmentActivity signInToMain() {
        Activity login = launch();
        signIn(login, requestCode(login));
        waitFor(login::isFinishing);
        return (FragmentActivity) start(shadowOf(login).getNextStartedActivity());
    }

    /** Types the phone, asks for a code and returns the one the backend logged. */
    protected String requestCode(Activity login) {
        ((EditText) login.findViewById(R.id.phoneNumberEt)).setText(PHONE);
        TextView getCode = login.findViewById(R.id.getVerificationTv);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        waitFor(() -> server.codeFor(PHONE) != null && getCode.getText().toString().startsWith("60"));
        return server.codeFor(PHONE);
    }

    protected void signIn(Activity login, String code) {
        ((EditText) login.findViewById(R.id.inputVerificationEt)).setText(code);
        ((CheckBox) login.findViewById(R.id.loginCheckBox)).setChecked(true);
        View button = login.findViewById(R.id.loginBt);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /** The customer tab of the main screen, then the row showing this name: the customer's detail, loaded. */
    protected static Activity openCustomer(FragmentActivity main, String shown) {
        click(main, R.id.mainTabCustomer);
        RecyclerView list = main.findViewById(R.id.customRecyclerView);
        waitFor(() -> texts(layOut(list)).contains(shown));
        // The tab asks for page 1 more than once on show, the detail loads twice (initData, onResume): all answers in.
        settle();
        clickRow(list, shown);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dravabex.seller.customer.ConsumerDetailActivity", next.getComponent().getClassName());
        Activity detail = start(next);
        waitFor(() -> ((TextView) detail.findViewById(R.id.mCDetailName)).getText().length() > 0);
        settle();
        return detail;
    }

    /** Builds, creates, starts and resumes the activity of the intent, as Android would. */
    protected static Activity start(Intent intent) {
        return controller(intent).get();
    }

    /** Like {@link #start}, keeping the controller so that a test can pause, stop or finish the screen. */
    protected static ActivityController<? extends Activity> controller(Intent intent) {
        assertNotNull("no screen was opened", intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the given one opened last, started; asserts its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return (T) start(next);
    }

    /** Clicks the view of this id in the screen and runs what the click posted. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    /** The dialog shown last, or null. */
    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of every visible TextView under the view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    /** The view under root (root included) whose text is exactly this, or null. */
    protected static View viewWithText(View root, String text) {
        return find(root, TextView.class, text);
    }

    /** The first view under root (root included) of this type that shows exactly this text (any text when null), or null. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in's row of the table with this id, to read what a job stored or set what it will find. */
    protected JsonObject row(String table, long id) {
        for (JsonObject row : server.rows(table)) {
            if (row.get("id").getAsLong() == id) return row;
        }
        throw new AssertionError("no " + table + " " + id);
    }

    /** The laid-out row of the list that shows this text. */
    protected static View rowWith(RecyclerView list, String text) {
        View row = viewWithText(layOut(list), text);
        assertNotNull("no row shows " + text + " in " + texts(list), row);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** Clicks the row of the list that shows this text, and runs what the click posted. */
    protected static void clickRow(RecyclerView list, String text) {
        rowWith(list, text).performClick();
        idle();
    }

    /** Taps the laid-out row at this adapter position as a finger would, down and up on its middle. */
    protected static void tap(RecyclerView list, int position) {
        View row = layOut(list).getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Lays the list out in a phone-sized frame so that its rows are bound, and returns it. */
    protected static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        return list;
    }

    private static Path createTempDir(String name) {
        try {
            return Files.createTempDirectory(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** LoginController keeps the user in a static field, which outlives one test's application. */
    protected static void clearStoredUser() throws Exception {
        Class<?> controller = Class.forName("com.dravabex.seller.controller.LoginController");
        controller.getMethod("clearUser").invoke(controller.getField("INSTANCE").get(null));
    }

    /** Runs the main looper until the condition holds; answers come in on OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * Runs the main thread until the screens' calls in flight are answered and what the answers handed to the
     * main thread has run (at most 5 s). OkHttp counts a call until its callback has returned, and the callback
     * hands the answer on before that, so none in flight before a turn of the main looper and none after it
     * means every answer has been taken, calls that those answers started included.
     */
    protected static void settle() {
        Dispatcher calls = OkHttpClientFactory.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            boolean quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            idle();
            if (quiet && calls.runningCallsCount() + calls.queuedCallsCount() == 0) return;
            if (System.currentTimeMillis() > end) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
