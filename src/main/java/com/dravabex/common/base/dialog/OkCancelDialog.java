/*
 * Shows a titleless confirmation dialog with message text that can scroll, plus OK and Cancel
 * labels. setInfo sets the message. Only when given a non-null listener does it wire both labels
 * to close the dialog and then call the matching callback. With a null listener, this class gives
 * the labels no click handlers.
 */
package com.dravabex.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dravabex.common.R;

public class OkCancelDialog extends Dialog {

    private TextView tvContent;
    private TextView tvOk;
    private TextView tvCancel;
    private ClickListener listener;

    public interface ClickListener {
        void ok();
        void cancel();
    }

    public OkCancelDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = View.inflate(context, R.layout.dialog_ok_cancel, null);
        initView(view);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView(View viewParent) {
        tvContent = viewParent.findViewById(R.id.tv_content);
        // Lets a message taller than the text view scroll inside it.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvOk = viewParent.findViewById(R.id.tv_ok);
        tvCancel = viewParent.findViewById(R.id.tv_cancel);
    }

    /**
     * Can be called again; each call replaces the message and, for a non-null listener, the
     * handlers.
     */
    public void setInfo(String content, final ClickListener listener) {
        tvContent.setText(content);
        if (listener != null) {
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback runs, so the callback can safely open
                    // another dialog.
                    dismiss();
                    listener.ok();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.cancel();
                }
            });
        }
    }

}
