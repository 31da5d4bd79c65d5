/*
 * Builds its content from the dialog_tip layout and keeps the four text views for the setters.
 * Each setter returns this, so a caller can chain setTitle, setContent and setListener, then call
 * show().
 */
package com.dravabex.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dravabex.common.R;

/**
 * Confirm dialog with a title, an optional content line and OK / cancel. A dialog that is not
 * cancelable has no cancel button and ignores back and outside touches, so only OK closes it.
 */
public class TipDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvOk;
    private TextView tvCancel;
    private ClickListener listener;

    public interface ClickListener {
        void ok();
    }

    public TipDialog(Context context, boolean cancelable) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            // requestFeature has to come before setContentView below; Android throws if it is
            // called after content has been added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = View.inflate(context, R.layout.dialog_tip, null);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvOk = view.findViewById(R.id.tv_ok);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so whatever ok() opens next
                // appears with this dialog already gone.
                dismiss();
                if (listener != null) {
                    listener.ok();
                }
            }
        });
        setContentView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A call with a String
     * sets the layout's title view, while a call with any other CharSequence goes to Dialog's own
     * window title.
     */
    public TipDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public TipDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /** For a title-only question. */
    public TipDialog goneContent() {
        tvContent.setVisibility(View.GONE);
        return this;
    }

    public TipDialog setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }
}
