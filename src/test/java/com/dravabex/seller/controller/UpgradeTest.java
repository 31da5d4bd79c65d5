/*
 * Checks that the upgrade check run by the main screen after sign-in offers a newer release,
 * downloads its package and starts the installer. The releases come from rows inserted into the
 * server's releases table. publish adds a release with a chosen version code and description.
 * upgradeDialog finds the showing dialog by its download progress view. The WiFi test first sets a
 * connected WiFi network as the active one, and then expects the package to be on disk by the time
 * the dialog appears.
 */
package com.dravabex.seller.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dravabex.common.base.Constants;
import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade check that the main screen's start runs against the backend's newest release. */
public class UpgradeTest extends AppCase {

    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() {
        // Published before sign-in, so the check that the main screen runs finds it.
        publish(177, "新增意见反馈图片");
        FragmentActivity main = signInToMain();
        waitFor(() -> upgradeDialog() != null);
        Dialog dialog = upgradeDialog();
        assertEquals("新增意见反馈图片", text(dialog, R.id.tv_content));
        dialog.findViewById(R.id.tv_ok).performClick();
        // Tapping the button changes its label to the download state straight away, before any
        // data arrives.
        assertEquals("下载中...", text(dialog, R.id.tv_ok));
        // The dialog closes when the download finishes, and its progress views keep their last
        // values, 100 and 100%.
        waitFor(() -> !dialog.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_upgrade_download)).getProgress());
        assertEquals("100%", text(dialog, R.id.tv_upgrade_download));

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is cached under its version code, here 177.apk. Being larger than 4096 bytes
        // shows that content was written to it.
        File apk = new File(Constants.APK_CACHE_DIR, "177.apk");
        assertTrue(apk.isFile() && apk.length() > 4096);
    }

    /** On WiFi a newer release downloads at once, and only then offers to install. */
    @Test
    public void onWifiTheReleaseDownloadsBeforeAsking() {
        publish(178, "修复若干问题");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before sign-in, so the upgrade check finds a connected WiFi network.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signInToMain();
        waitFor(() -> upgradeDialog() != null);
        // On WiFi the button offers the upgrade that needs no mobile data, and the file already
        // exists.
        assertEquals("无需流量，闪电升级", text(upgradeDialog(), R.id.tv_ok));
        assertTrue(new File(Constants.APK_CACHE_DIR, "178.apk").isFile());
    }

    private void publish(int versionCode, String desc) {
        JsonObject release = new JsonObject();
        release.addProperty("versionCode", versionCode);
        release.addProperty("buildTime", 0);
        release.addProperty("desc", desc);
        server.insert("releases", release);
    }

    /** The upgrade dialog shown last, if any. */
    private static Dialog upgradeDialog() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last match in shown order, so a later upgrade dialog wins over an earlier
            // one. Returns null when none is showing.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_upgrade_download) != null) found = dialog;
        }
        return found;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
