/*
 * A popup that lists date ranges as a vertical column of white-text rows, each labelled by an
 * ItemInfo, separated by 1dp grey lines. Each row's check mark comes from the item's selected flag
 * at the moment the popup is built. Touch handling matches the other list popups: a press
 * highlights the row in c4A78FF, a release dismisses the popup and reports the item, and a cancel
 * only dismisses it. ItemInfo computes its label once, from its start and end times, through
 * TimeUtils.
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
import com.dravabex.seller.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

public class ListDatePopupWindow extends PopupWindow {
    public ListDatePopupWindow(Context context, List<ItemInfo> list, ClickListener itemClickListener) {
        LinearLayout layoutList = new LinearLayout(context);
        layoutList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutList.setBackgroundResource(R.drawable.bg_grass_filter_drop);
        layoutList.setOrientation(LinearLayout.VERTICAL);
        for (final ItemInfo itemInfo : list) {
            final TextView tvContent = getTextView(context, itemInfo);
            tvContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        tvContent.setTextColor(Color.WHITE);
                        // The highlight color is read from resources on each press, using the
                        // captured context.
                        tvContent.setBackgroundColor(context.getResources().getColor(R.color.c4A78FF));
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (ListDatePopupWindow.this.isShowing()) {
                            ListDatePopupWindow.this.dismiss();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (ListDatePopupWindow.this.isShowing()) {
                            ListDatePopupWindow.this.dismiss();
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onClick(itemInfo);
                        }
                    }
                    // Consuming every event means the whole gesture stays with this row, so
                    // release is what selects the item.
                    return true;
                }
            });
            layoutList.addView(tvContent);
            layoutList.addView(getLineView(context));
        }
        // Drops the divider after the last row, so dividers sit only between items. The list needs
        // at least one item for this removal to have a child.
        layoutList.removeViewAt(layoutList.getChildCount() - 1);
        setContentView(layoutList);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_200));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
    }
    public interface ClickListener {
        void onClick(ItemInfo itemInfo);
    }
    private TextView getTextView(Context context, ItemInfo info) {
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
        // The selected flag is read only here, while the popup is being built.
        if (info.isSelected()) {
            tvContent.setCompoundDrawables(null, null, drawable, null);
        } else {
            // A transparent placeholder with the check mark's bounds keeps unchecked rows aligned
            // with the checked one.
            Drawable emptyDrawable = new ColorDrawable();
            emptyDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvContent.setCompoundDrawables(null, null, emptyDrawable, null);
        }
        return tvContent;
    }
    private View getLineView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelOffset(R.dimen.dp_1)));
        linearLayout.setLeft(10);
        linearLayout.setRight(10);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.parseColor("#999999"));
        return linearLayout;
    }
    /**
     * Holds a time range plus its label and selection flag. start and end are passed unchanged to
     * TimeUtils.getDateStr and are returned as is by the getters.
     */
    public static class ItemInfo {
        private long start;
        private long end;
        private String content;
        private boolean selected;

        public ItemInfo(long start, long end) {
            // Defaults to unselected and to a day-range label.
            this(start, end, false, false);
        }

        public ItemInfo(long start, long end, boolean selected) {
            this(start, end, selected, false);
        }

        public ItemInfo(long start, long end, boolean selected, boolean isMonth) {
            this.start = start;
            this.end = end;
            // A month item is labelled by start alone, as yyyy.MM, and end does not appear in its
            // label. Any other item shows both dates as yyyy.MM.dd, joined by " - ".
            if (isMonth) {
                this.content = TimeUtils.getDateStr(start, "yyyy.MM");
            } else {
                this.content = String.format(Locale.CHINA, "%s - %s", TimeUtils.getDateStr(start, "yyyy.MM.dd"), TimeUtils.getDateStr(end, "yyyy.MM.dd"));
            }
            this.selected = selected;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        public String getContent() {
            return content;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Changes only the flag; a popup that is already built keeps its check mark, and only
         * popups built later reflect the change.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
