/*
 * Shows a web page in a Tencent X5 WebView under a title bar whose right-hand button forwards the
 * page to ConsumerSelectActivity. Callers use the static start overloads, which pack a URL, title
 * and cover, or a serialized ArticleFeedEntity with optional task fields, into Intent extras.
 * initData reads those extras back, sets up the title and the forward button, and loads the URL.
 * It uses titleBar and webView, so initView must have run first. The page title reported by the
 * WebView replaces the stored title, and Back walks the page history before leaving.
 */
package com.dravabex.seller.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.LogUtils;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.R;
import com.dravabex.seller.customer.ConsumerSelectActivity;
import com.dravabex.seller.customer.entry.customer_details.ArticleFeedEntity;
import com.dravabex.seller.model.CheckTaskEntry;
import com.dravabex.seller.view.titlebar.BackLeftTextTitleBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity {

    /**
     * Extra keys shared by the start overloads and initData; the "small_program" and "bundle" keys
     * are written as literals at each use instead.
     */
    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_COVER = "key_cover";
    private static final String IS_KEY_URL = "is_key_url";
    private static final String KEY_SHOW_RIGHT = "key_show_right";
    private static final String KEY_ARTICLE_FLAG = "key_article_flag";
    private static final String KEY_ARTICLE_FEED = "key_article_feed";
    private static final String KEY_IS_TASK = "key_is_task";
    private static final String KEY_TYPE_TASK = "key_type_task";
    private static final String KEY_COMPLETESTATUS_TASK = "key_completestatus_task";
    private static final String KEY_ID_TASK = "key_id_task";
    private BackLeftTextTitleBar titleBar;
    private WebView webView;
    /**
     * True only when launched through an ArticleFeedEntity overload, which lets the forward button
     * send the entity itself.
     */
    private boolean isSmallProgram;
    private String url;
    private String title;
    private String cover;
    /**
     * Set only on the article path, and only if the bundle held an entity.
     */
    ArticleFeedEntity feedEntity;
    /**
     * The task fields stay at these defaults unless KEY_IS_TASK is present and true; they then
     * travel to ConsumerSelectActivity as a CheckTaskEntry.
     */
    private boolean isTask = false;
    private int taskType = -1;
    private int taskId;
    private int completeStatus;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        titleBar = findViewById(R.id.title_bar);
        // Clears the layout's title until initData or the page supplies one.
        titleBar.setTitle("");


        webView = findViewById(R.id.web_view);

        webView.setWebViewClient(new WebViewClient());
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates the directory if needed, so the cache,
        // database and geolocation stores live in app-private folders.
        String dir = this.getDir("appcache", 0).getPath();
        webSetting.setAppCachePath(dir);
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        if (Build.VERSION.SDK_INT > 21) {
            // compatibility mode: allow mixed content only for passive resources such as images
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setBlockNetworkImage(false);
        webSetting.setBlockNetworkLoads(false);

        // ProgressBar
        ProgressBar progressBar = findViewById(R.id.progress);
        progressBar.setProgress(0);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Any value below 100 re-shows a hidden bar, so a new navigation starting at 10
                // brings the bar back after the previous load hid it.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    // At 100 the bar is hidden 100 ms later rather than at once.
                    progressBar.postDelayed(() -> progressBar.setVisibility(View.GONE), 100);
                } else if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String webTitle) {
                super.onReceivedTitle(webView, webTitle);
                // Empty titles and titles that start with "http", such as a URL shown in place of
                // a title, keep the current title.
                if (TextUtils.isEmpty(webTitle)) {
                    return;
                }
                if (webTitle.startsWith("http")) {
                    return;
                }
                // Stores the page's title in the field as well, so the forward button sends the
                // latest title, not the one from the Intent.
                title = webTitle;
                titleBar.setTitle(webTitle);
            }
        });

    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Task extras are read only when the flag is present and true; a missing id or status then
        // defaults to -1.
        if (intent.hasExtra(KEY_IS_TASK)) {
            isTask = intent.getBooleanExtra(KEY_IS_TASK, false);
            if (isTask) {
                taskType = intent.getIntExtra(KEY_TYPE_TASK, -1);
                taskId = intent.getIntExtra(KEY_ID_TASK, -1);
                completeStatus = intent.getIntExtra(KEY_COMPLETESTATUS_TASK, -1);
            }
        }
        boolean isArticle = intent.getBooleanExtra(KEY_ARTICLE_FLAG, false);
        isSmallProgram = intent.getBooleanExtra("small_program", false);
        if (isArticle) {
            // The article path expects a "bundle" extra; both ArticleFeedEntity overloads of start
            // supply one.
            Bundle bundle = intent.getBundleExtra("bundle");
            feedEntity = (ArticleFeedEntity) bundle.getSerializable(KEY_ARTICLE_FEED);
            if (feedEntity != null) {
                title = feedEntity.getTitle();
                url = feedEntity.getArticleUrl();
                cover = feedEntity.getArticleUrl();

            }
        } else {
            url = intent.getStringExtra(KEY_URL);
            title = intent.getStringExtra(KEY_TITLE);
            cover = intent.getStringExtra(KEY_COVER);

        }


        // An empty URL, including an article path with no entity, closes the screen before loadUrl
        // is reached.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("链接地址为空！");
            finish();
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        // The forward button shows unless showRight was false or IS_KEY_URL is present and true.
        // The first start overload with isKeyUrL=true hides it, while start(context, url, title)
        // omits both extras and shows it.
        if (intent.getBooleanExtra(KEY_SHOW_RIGHT, true)
                && (intent.hasExtra(IS_KEY_URL) ? !intent.getBooleanExtra(IS_KEY_URL, false) : true)) {
            titleBar.setRightText("转发客户");
            titleBar.setRightStyle(12, Color.WHITE, R.drawable.bg_create_tag);
            titleBar.setRightListener(v -> {
                // In article mode with a non-empty appId the whole entity is forwarded; without an
                // appId it falls through to forwarding cover, title and URL like a plain page.
                if (isSmallProgram) {
                    if (feedEntity != null && !TextUtils.isEmpty(feedEntity.getAppId())) {
                        if (isTask) {
                            ConsumerSelectActivity.start(getMActivity(), feedEntity, new CheckTaskEntry(completeStatus,taskType, isTask, taskId));

                        } else {
                            ConsumerSelectActivity.start(getMActivity(), feedEntity);
                        }
                        return;
                    }
                }
                if (isTask) {
                    // Task launches wrap completeStatus, taskType, isTask and taskId in a
                    // CheckTaskEntry so the receiving screen can act on the task.
                    ConsumerSelectActivity.start(getMActivity(), cover, title, url, new CheckTaskEntry(completeStatus,taskType, isTask, taskId));

                } else {
                    ConsumerSelectActivity.start(getMActivity(), cover, title, url);
                }
            });
        }

        // Loads only after the title and button are set, so both are ready while the page arrives.
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's own history first; the activity closes only when no
        // earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Plain URL launch with an explicit cover; isKeyUrL=true hides the forward button.
     */
    public static void start(Context context, String url, String title, String cover, boolean isKeyUrL) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_COVER, cover);
        intent.putExtra(IS_KEY_URL, isKeyUrL);
        intent.putExtra(KEY_ARTICLE_FLAG, false);
        intent.putExtra("small_program", false);
        context.startActivity(intent);
    }

    /**
     * Article launch without task data, so isTask stays false in initData.
     */
    public static void start(Context context, ArticleFeedEntity feedEntity) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ARTICLE_FEED, feedEntity);
        intent.putExtra(KEY_ARTICLE_FLAG, true);
        intent.putExtra("small_program", true);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }


     /**
      * Article launch carrying task data; passing isTask=false makes initData ignore the other
      * task values.
      */
     public static void start(Context context, ArticleFeedEntity articleFeedEntity, boolean isTask, int taskType, int taskId, int completeStatus) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
         bundle.putSerializable(KEY_ARTICLE_FEED, articleFeedEntity);
        intent.putExtra(KEY_ARTICLE_FLAG, true);
        intent.putExtra("small_program", true);
        intent.putExtra("bundle", bundle);

        intent.putExtra(KEY_IS_TASK, isTask);
        intent.putExtra(KEY_TYPE_TASK, taskType);
        intent.putExtra(KEY_COMPLETESTATUS_TASK, completeStatus);
        intent.putExtra(KEY_ID_TASK, taskId);
        context.startActivity(intent);
    }

    /**
     * Plain URL launch without cover or IS_KEY_URL, so the forward button shows and forwards a
     * null cover.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ARTICLE_FLAG, false);
        intent.putExtra("small_program", false);
        context.startActivity(intent);
    }

    /**
     * Like the two-string overload, but showRight=false hides the forward button.
     */
    public static void start(Context context, String url, String title, boolean showRight) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra("small_program", false);
        intent.putExtra(KEY_SHOW_RIGHT, showRight);
        intent.putExtra(KEY_ARTICLE_FLAG, false);
        context.startActivity(intent);
    }


}
