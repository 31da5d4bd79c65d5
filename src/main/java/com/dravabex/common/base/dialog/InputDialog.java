/*
 * Shows a titleless dialog on a transparent background with one text field, capped at ten
 * characters by default, and OK and Cancel buttons. Callers configure it through setters that
 * return the dialog, so calls can be chained. Both buttons get their click handlers only in
 * setListener. On OK the trimmed text is passed to the listener after the dialog closes. Blank
 * text keeps the dialog open unless enableEmptyContent(true) was set.
 */
package com.dravabex.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravabex.common.R;

public class InputDialog extends Dialog {

    private TextView tvTitle;
    private EditText etContent;
    private Button btnOk;
    private Button btnCancel;

    /**
     * When false, OK on blank input is ignored instead of closing the dialog; whitespace-only
     * input counts as blank because the text is trimmed first.
     */
    private boolean enableEmptyContent = false;

    public InputDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = View.inflate(context, R.layout.dialog_input, null);
        initView(view);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView(View viewParent) {
        tvTitle = viewParent.findViewById(R.id.tv_title);
        etContent = viewParent.findViewById(R.id.et_content);
        // 默认输入框的长度为10
        etContent.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10) });
        btnOk = viewParent.findViewById(R.id.btn_ok);
        btnCancel = viewParent.findViewById(R.id.btn_cancel);
    }

    public interface ClickListener {
        void ok(String content);
        void cancel();
    }

    /**
     * Each call replaces the handlers on both buttons. A null listener still lets both buttons
     * close the dialog.
     */
    public InputDialog setListener(final ClickListener listener) {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = etContent.getText().toString().trim();
                if (!enableEmptyContent && TextUtils.isEmpty(content)) {
                    // 输入为空的情况下不关闭dialog
                    etContent.setText("");
                    return;
                }
                // The dialog is dismissed before the callback runs, so the listener always sees a
                // closed dialog.
                dismiss();
                if (listener != null) {
                    listener.ok(content);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        return this;
    }

    /**
     * Null or empty arguments keep the layout's own text, so callers can override just some of the
     * labels.
     */
    public InputDialog setText(String title, String btnOkRes, String btnCancelRes) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(btnOkRes)) {
            btnOk.setText(btnOkRes);
        }
        if (!TextUtils.isEmpty(btnCancelRes)) {
            btnCancel.setText(btnCancelRes);
        }
        return this;
    }

    /**
     * Drops the ten-character limit that initView installs; calling this any time after
     * construction removes it.
     */
    public InputDialog removeFilters() {
        etContent.setFilters(new InputFilter[]{});
        return this;
    }

    public InputDialog setInputHint(String content) {
        // Null or empty clears any earlier hint instead of keeping it.
        if (TextUtils.isEmpty(content)) {
            etContent.setHint("");
        } else {
            etContent.setHint(content);
        }
        return this;
    }

    public InputDialog enableEmptyContent(boolean enable) {
        enableEmptyContent = enable;
        return this;
    }
}
