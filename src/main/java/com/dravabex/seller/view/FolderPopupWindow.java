/*
 * A popup that lists image folders as a vertical column of rows built in code, one TextView per
 * folder, with 1dp dividers between them. The row whose folder path equals curPath gets a check
 * mark on its right. The other rows get a transparent drawable with the same bounds, so all row
 * texts line up. A row highlights when pressed, and it dismisses the popup on release or cancel;
 * the folder is reported to the ClickListener only on release. The popup is 150dp wide, wraps its
 * height and closes on outside touches.
 */
package com.dravabex.seller.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravabex.seller.R;
import com.dravabex.seller.album.ImageFolder;

import java.util.List;

/**
 * <p>Description:文件夹列表弹框 </p>
 */

public class FolderPopupWindow extends PopupWindow {
    public FolderPopupWindow(Context context, List<ImageFolder> infoList, String curPath, ClickListener itemClickListener) {
        LinearLayout layoutList = new LinearLayout(context);
        layoutList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutList.setBackgroundResource(R.drawable.bg_grass_filter_drop);
        layoutList.setOrientation(LinearLayout.VERTICAL);
        for (final ImageFolder itemInfo : infoList) {
            final TextView tvContent = getTextView(context, itemInfo, curPath);
            tvContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener returns true for every event, so the row consumes the whole
                    // gesture and ACTION_UP is the only place a folder is reported.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        tvContent.setTextColor(Color.WHITE);
                        tvContent.setBackgroundColor(Color.parseColor("#33a3dc"));
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (FolderPopupWindow.this.isShowing()) {
                            FolderPopupWindow.this.dismiss();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The popup is dismissed first, and then the listener is told which folder
                        // was chosen.
                        if (FolderPopupWindow.this.isShowing()) {
                            FolderPopupWindow.this.dismiss();
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onClick(itemInfo);
                        }
                    }
                    return true;
                }
            });
            layoutList.addView(tvContent);
            layoutList.addView(getLineView(context));
        }
        // Removes the divider added after the last row, so dividers sit only between rows. This
        // needs at least one folder in the list, so there is a child to remove.
        layoutList.removeViewAt(layoutList.getChildCount() - 1);
        setContentView(layoutList);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_150));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    private TextView getTextView(Context context, ImageFolder info, String curPath) {
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp_40);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        TextView tvContent = new TextView(context);
        tvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        tvContent.setCompoundDrawablePadding(padding);
        tvContent.setGravity(Gravity.CENTER_VERTICAL);
        tvContent.setPadding(padding, 0, padding, 0);
        tvContent.setText(info.name);
        tvContent.setTextColor(Color.parseColor("#999999"));
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_item_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // info.path is the receiver of equals, so it must not be null. A null curPath simply
        // leaves every row unchecked.
        if (info.path.equals(curPath)) {
            tvContent.setCompoundDrawables(null, null, drawable, null);
        } else {
            // A transparent placeholder with the check mark's bounds keeps the text area the same
            // width on checked and unchecked rows.
            Drawable emptyDrawable = new ColorDrawable();
            emptyDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvContent.setCompoundDrawables(null, null, emptyDrawable, null);
        }
        return tvContent;
    }

    private View getLineView(Context context) {
        View lineView = new View(context);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.dp_1)));
        lineView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        return lineView;
    }

    public interface ClickListener {
        void onClick(ImageFolder imageFolder);
    }
}
