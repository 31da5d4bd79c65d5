/*
 * A popup that lists generic options, each an ItemInfo with an integer id and a label, as
 * white-text rows separated by 1dp light grey lines. The row whose id equals the position argument
 * gets the check mark, so position is matched against ids, not list indexes. Pressing, releasing
 * and cancelling a row behave as in the other list popups: a press highlights, a release dismisses
 * and reports the item, and a cancel only dismisses. The popup is 110dp wide, wraps its height and
 * closes on outside touches.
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

import java.util.List;

public class ListPopupWindow extends PopupWindow {
    public ListPopupWindow(Context context, List<ItemInfo> list, int position, ClickListener itemClickListener) {
        LinearLayout layoutList = new LinearLayout(context);
        layoutList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutList.setBackgroundResource(R.drawable.bg_grass_filter_drop);
        layoutList.setOrientation(LinearLayout.VERTICAL);
        for (final ItemInfo itemInfo : list) {
            final TextView tvContent = getTextView(context, itemInfo, position);
            tvContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The press highlight is never undone, because every release or cancel that
                    // follows dismisses the popup.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        tvContent.setTextColor(Color.WHITE);
                        tvContent.setBackgroundColor(Color.parseColor("#33a3dc"));
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (ListPopupWindow.this.isShowing()) {
                            ListPopupWindow.this.dismiss();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (ListPopupWindow.this.isShowing()) {
                            ListPopupWindow.this.dismiss();
                        }
                        // The listener is optional; without one, a release still closes the popup.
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
        // Removes the divider after the last row, so dividers sit only between options. This
        // relies on the list holding at least one option.
        layoutList.removeViewAt(layoutList.getChildCount() - 1);
        setContentView(layoutList);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_110));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    private TextView getTextView(Context context, ItemInfo info, int position) {
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp_40);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        TextView tvContent = new TextView(context);
        tvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        tvContent.setCompoundDrawablePadding(padding);
        tvContent.setGravity(Gravity.CENTER_VERTICAL);
        tvContent.setPadding(padding, 0, padding, 0);
        tvContent.setText(info.getContent());
        tvContent.setTextColor(Color.parseColor("#FFFFFF"));
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_item_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // With ids 0, 1 and 2 and a position of 1, only the row with id 1 is checked. A position
        // that matches no id leaves every row unchecked.
        if (info.getId() == position) {
            tvContent.setCompoundDrawables(null, null, drawable, null);
        } else {
            // A transparent placeholder with the check mark's size keeps unchecked rows aligned
            // with the checked one.
            Drawable emptyDrawable = new ColorDrawable();
            emptyDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvContent.setCompoundDrawables(null, null, emptyDrawable, null);
        }
        return tvContent;
    }

    private View getLineView(Context context) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(padding, 0, padding, 0);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelOffset(R.dimen.dp_1)));
        linearLayout.setBackgroundColor(Color.parseColor("#EAEAEA"));
        return linearLayout;
    }

    public interface ClickListener {
        void onClick(ItemInfo itemInfo);
    }

    /**
     * An option whose id is matched against the popup's position argument; the listener receives
     * the same instance, so it can read the id and the label back.
     */
    public static class ItemInfo {
        private int id;
        private String content;

        public ItemInfo(int id, String content) {
            this.id = id;
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
