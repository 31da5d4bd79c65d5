/*
 * Every fragment goes through the same steps. onAttach keeps the context, and onCreateView
 * inflates getLayoutRes() and passes the view to initView. onViewCreated then calls initViewGrated
 * and initData. The loading dialog is built from the kept context, and onDestroy closes it and
 * cancels mainScope.
 */
package com.dravabex.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Base of the tab and page fragments: inflates getLayoutRes(), calls initView(view) on the new
 * view, then initViewGrated(view) and initData() once the view belongs to the fragment. Holds the
 * loading dialog and a main-thread coroutine scope cancelled with the fragment.
 */
public abstract class BaseFragment extends Fragment {
    public Context mContext;
    protected Dialog mLoadingDialog;
    protected CoroutineScope mainScope = CoroutineScopeKt.MainScope();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The container is still passed so the root's layout params resolve
        // against it.
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewGrated runs before initData, so data loading can rely on whatever it sets up on
        // the view.
        initViewGrated(view);
        initData();
    }

    /** Only called between onViewCreated and onDestroyView, where the view exists. */
    @NonNull
    @Override
    public View getView() {
        // Fragment.getView returns null outside that window. Marking it non-null lets Kotlin
        // subclasses use the result without null checks.
        return super.getView();
    }

    protected abstract int getLayoutRes();

    protected void initView(View view) {
    }

    protected void initViewGrated(View view) {
    }

    protected void initData() {
    }

    public CoroutineScope getMainScope() {
        return mainScope;
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean cancelable) {
        // mContext is only set in onAttach, so before attachment there is nothing to build a
        // dialog from and the call returns quietly.
        if (mContext == null) {
            return;
        }
        if (mLoadingDialog == null) {
            // Built with the activity's helper so fragment and activity spinners look the same. It
            // is created once and kept for later calls.
            mLoadingDialog = BaseActivity.createLoadingDialog(mContext);
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the fragment goes away so its window is not left on screen.
        dismissLoadingDialog();
        CoroutineScopeKt.cancel(mainScope, null);
        super.onDestroy();
    }
}
