package com.dravabex.seller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app as Android runs it, against the backend stand-in: the launcher's
 * SplashActivity, the sign-in screen, the main screen with its tabs, and sign-out from the drawer.
 * Screens are reached the way RunApp reaches them, from the launcher intent and the intents each
 * screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String PHONE = "13800000000";
    private static final String LOGIN = "com.dravabex.seller.login.SLoginActivity";
    private static final String MAIN = "com.dravabex.seller.activity.MainActivity";

    static {
        // Retrofit hands callbacks to the main thread, as the screens expect, only on Android's VM,
        // which it tells by this property; on the JVM it calls them on OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.ensureStarted();
        server.reset();
        // The user allows what the splash screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        clearStoredUser();
    }

    @After
    public void tearDown() throws Exception {
        clearStoredUser();
    }

    @Test
    public void freshStartShowsSignIn() {
        Activity login = launch();
        assertEquals(LOGIN, login.getClass().getName());
        assertFalse(login.findViewById(R.id.loginBt).isEnabled());
    }

    @Test
    public void wrongCodeShowsCodeError() {
        Activity login = launch();
        String code = requestCode(login);
        signIn(login, code.equals("000000") ? "111111" : "000000");
        TextView error = login.findViewById(R.id.verificationErrorTv);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", error.getText().toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInWithLoggedCodeShowsMainWithItsTabs() {
        FragmentActivity main = signInToMain();
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        List<String> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.getClass().getSimpleName());
        }
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("SHomeFragment", "SCustomerFragment", "SGrassFragment")));
        main.findViewById(R.id.mainTabCustomer).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void startWithStoredUserGoesStraightToMain() {
        signInToMain();
        // Started again, the app finds the user that the sign-in stored.
        assertEquals(MAIN, launch().getClass().getName());
    }

    @Test
    public void signOutReturnsToSignIn() {
        FragmentActivity main = signInToMain();
        main.findViewById(R.id.mHeaderSmallIv).performClick();
        idle();
        main.findViewById(R.id.menuExitTv).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.exitOK).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LOGIN, next.getComponent().getClassName());
        // With the stored user gone, the next start asks for sign-in again.
        assertEquals(LOGIN, launch().getClass().getName());
    }

    /** Starts the launcher's activity and returns the screen that it opens. */
    private Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launcher);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash screen opened nothing", next);
        assertTrue(splash.isFinishing());
        return start(next);
    }

    private FragmentActivity signInToMain() {
        Activity login = launch();
        signIn(login, requestCode(login));
        waitFor(login::isFinishing);
        return (FragmentActivity) start(shadowOf(login).getNextStartedActivity());
    }

    /** Types the phone, asks for a code and returns the one the backend logged. */
    private String requestCode(Activity login) {
        ((EditText) login.findViewById(R.id.phoneNumberEt)).setText(PHONE);
        TextView getCode = login.findViewById(R.id.getVerificationTv);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        waitFor(() -> server.codeFor(PHONE) != null && getCode.getText().toString().startsWith("60"));
        return server.codeFor(PHONE);
    }

    private void signIn(Activity login, String code) {
        ((EditText) login.findViewById(R.id.inputVerificationEt)).setText(code);
        ((CheckBox) login.findViewById(R.id.loginCheckBox)).setChecked(true);
        View button = login.findViewById(R.id.loginBt);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    private static Activity start(Intent intent) {
        assertNotNull(intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** LoginController keeps the user in a static field, which outlives one test's application. */
    private static void clearStoredUser() throws Exception {
        Class<?> controller = Class.forName("com.dravabex.seller.controller.LoginController");
        controller.getMethod("clearUser").invoke(controller.getField("INSTANCE").get(null));
    }

    /** Runs the main looper until the condition holds; answers come in on OkHttp's threads. */
    private static void waitFor(BooleanSupplier condition) {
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
