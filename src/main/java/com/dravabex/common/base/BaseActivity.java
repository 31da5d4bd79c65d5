package com.dravabex.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.dravabex.common.base.annotation.StatusBarColorAnnotation;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Base of every screen: sets the layout of getLayoutRes(), styles the status bar, then runs
 * initView() and initData() in that order. Holds the loading dialog and a main-thread coroutine
 * scope that is cancelled when the screen is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;
    protected Dialog mLoadingDialog;
    protected CoroutineScope mainScope = CoroutineScopeKt.MainScope();
    private boolean swipeBackEnable = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setActivityView();
        initStatus();
        initView();
        initData();
    }

    protected abstract int getLayoutRes();

    protected void setActivityView() {
        setContentView(getLayoutRes());
    }

    /**
     * White bar with dark icons; a screen marked with @StatusBarColorAnnotation gets the colour
     * and icon mode the annotation gives. The bar is drawn over the top of the content, so the
     * screen's layout starts below it.
     */
    protected void initStatus() {
        StatusBarColorAnnotation annotation = getClass().getAnnotation(StatusBarColorAnnotation.class);
        if (annotation != null) {
            BarUtils.setStatusBarColor(this, annotation.color());
            BarUtils.setStatusBarLightMode(this, annotation.lightMode());
        } else {
            BarUtils.setStatusBarColor(this, Color.WHITE);
            BarUtils.setStatusBarLightMode(this, true);
        }
        BarUtils.addMarginTopEqualStatusBarHeight(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * The screens look up views that their layouts always hold; declared non-null so Kotlin reads
     * the result as the SDK stubs of an Android build give it.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        return super.findViewById(id);
    }

    public Activity getMActivity() {
        return mActivity;
    }

    public CoroutineScope getMainScope() {
        return mainScope;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    /**
     * Shows a spinner over the screen; a second call while it shows does nothing.
     */
    public void showLoadingDialog(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = createLoadingDialog(this);
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /** Safe to call when no dialog is showing. */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    static Dialog createLoadingDialog(android.content.Context context) {
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        FrameLayout frame = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(frame);
        return dialog;
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        CoroutineScopeKt.cancel(mainScope, null);
        super.onDestroy();
    }
}
