/*
 * Drives the app from its launcher intent through each activity that the previous one starts, then
 * prints the view tree of the last screen and saves it as a PNG. start first grants every
 * permission the manifest requests. It then follows started intents until none is left or a class
 * cannot be loaded, and only after that inspects the last activity. print walks the visible views
 * depth first, adding two spaces of indent per level.
 */
package com.dravabex.seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the launcher intent of the manifest, then every activity that
 * the started one starts in turn, with the backend stand-in running in this JVM. Prints the view tree of the screen it reaches and saves a PNG.
 * Run: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void start() throws Exception {
        // The backend has to be up before the first activity sends its requests.
        BackendServer.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        // The user allows every permission the app asks for (SplashActivity waits for the answer).
        String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> cls;
            try {
                // A component class that cannot be loaded ends the walk. The last activity that
                // did start is the one printed and saved.
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Not built yet: " + intent.getComponent().getClassName());
                break;
            }
            // setup runs the activity through create, start and resume and makes its window
            // visible, so the decor view is measured and laid out before it is read.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs the work already posted to the main thread, so any activity it starts is
            // recorded before the next line asks for it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Returns null when the activity started nothing, and that ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // No activity started at all: either there was no launcher intent or its class could not
        // be loaded.
        if (activity == null) return;
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "");
        // The bitmap takes the decor view's laid-out size. The configured qualifiers give a
        // 360x640 dp screen at xhdpi, which is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The app.screenshot system property overrides the default path, and mkdirs creates any
        // parent folders it needs.
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry throws here. The line is then printed without a
                // name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        int[] at = new int[2];
        // Position within the window, followed by the laid-out size, printed in a form such as
        // [0,72 720x96].
        view.getLocationInWindow(at);
        line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each child gets two more spaces of indent than its parent.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
