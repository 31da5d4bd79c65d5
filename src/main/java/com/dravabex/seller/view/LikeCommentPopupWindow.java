/*
 * A popup with two actions, like and comment, inflated from popup_like_comment. The caller
 * supplies the like label. Each action dismisses the popup first and then calls the matching
 * OnItemClickListener method, if a listener was given.
 */
package com.dravabex.seller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravabex.seller.R;

/**
 * <p>Description:评论点赞弹框 </p>
 */

public class LikeCommentPopupWindow extends PopupWindow {

    public LikeCommentPopupWindow(final Context context, String likeText, final OnItemClickListener itemClickListener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_like_comment, null);
        TextView textView = layout.findViewById(R.id.tv_like);
        textView.setText(likeText);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeCommentPopupWindow.this.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onClickLike();
                }
            }
        });
        layout.findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeCommentPopupWindow.this.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onClickComment();
                }
            }
        });
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the popup close it, which ends it without calling either listener
        // method.
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public interface OnItemClickListener {
        void onClickLike();

        void onClickComment();
    }
}
