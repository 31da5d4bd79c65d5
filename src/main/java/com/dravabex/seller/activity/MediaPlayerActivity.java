/*
 * Plays one video whose URL arrives in the launching intent. start() packs the URL, initView()
 * reads it back, loads it into the player's thumbnail view and starts playback at once, and
 * onPause() releases every player.
 */
package com.dravabex.seller.activity;

import android.content.Context;
import android.content.Intent;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.R;

public class MediaPlayerActivity extends BaseActivity {

    private static final String KEY_URL = "key_url";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_media_player;
    }

    @Override
    protected void initView() {
        String url = getIntent().getStringExtra(KEY_URL);
        JzvdStd jzvdStd = findViewById(R.id.jz_video);
        Glide.with(this)
                .load(url)
                .into(jzvdStd.thumbImageView);
        jzvdStd.setUp(url, "");
        jzvdStd.startVideo();
    }

    @Override
    public void onBackPressed() {
        // Lets the player consume the back press first; the activity closes only when backPress()
        // returns false.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra(KEY_URL, url);
        // Lets start() work from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
