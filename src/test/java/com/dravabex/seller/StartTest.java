package com.dravabex.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app as Android runs it, against the backend stand-in: the launcher's
 * SplashActivity, the sign-in screen, the main screen with its tabs, and sign-out from the drawer.
 * Screens are reached the way RunApp reaches them, from the launcher intent and the intents each
 * screen starts.
 */
public class StartTest extends AppCase {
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
    public void mainScreenStopsAndRestarts() {
        signInToMain();
        ActivityController<? extends Activity> main = controller(launch().getIntent());
        // Another screen opens over it, then the user comes back.
        main.pause().stop();
        main.restart().resume();
        idle();
        assertEquals(Lifecycle.State.RESUMED, ((FragmentActivity) main.get()).getLifecycle().getCurrentState());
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
        Dialog dialog = latestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.exitOK).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LOGIN, next.getComponent().getClassName());
        // With the stored user gone, the next start asks for sign-in again.
        assertEquals(LOGIN, launch().getClass().getName());
    }
}
