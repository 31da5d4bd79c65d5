// Stand-in for RongCloud IMKit's IPluginModule: a button of the input bar's "+" board.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    /** The result of RongExtension.startActivityForPluginResult, with the plugin's own request code. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
