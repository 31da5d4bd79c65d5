/*
 * Supplies an emoji tab for the Rong IM extension panel: pages of emoji grids in a ViewPager, each
 * page ending in a delete cell, with a row of indicator dots for the current page. Emoji
 * descriptions and images come from two LocalData arrays read at the same index. The number of
 * emoji per page comes from an integer resource, with 20 as the fallback. The last page viewed is
 * stored per current user through ExtensionHistoryUtil and restored when the pager is built.
 * Clicks go to the listener given to setOnItemClickListener, either as an emoji description or as
 * a delete request.
 */
package com.dravabex.seller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.emoticon.IEmojiItemClickListener;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imlib.RongIMClient;

public class CustomEmoticonTab implements IEmoticonTab {

    private IEmojiItemClickListener mOnItemClickListener;
    private LayoutInflater mLayoutInflater;
    private int mEmojiCountPerPage;
    private LinearLayout mIndicator;
    private String mUserId;

    /**
     * Page last reported by onPageSelected. Click handling uses it to turn a cell into an emoji
     * index, and indicator updates use it to clear the old dot.
     */
    private int selected = 0;


    public void setOnItemClickListener(IEmojiItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.emoji_000);
    }

    @Override
    public View obtainTabPager(Context context) {
        // The user id is read each time the pager is built, so stored page positions stay separate
        // for each account.
        this.mUserId = RongIMClient.getInstance().getCurrentUserId();
        return initView(context);
    }

    @Override
    public void onTableSelected(int position) {

    }

    private View initView(final Context context) {
        // The page count comes from the number of emoji descriptions alone; delete cells are added
        // per page later.
        int emojiAndDeleteCount = LocalData.INSTANCE.getEmojiDescArr().length;
        try {
            // The resource is looked up by name at runtime. If it is missing, getIdentifier
            // returns 0 and getInteger throws, so the fallback of 20 applies.
            int emojiCountPerPageResId = context.getResources().getIdentifier("rc_extension_emoji_count_per_page", "integer", context.getPackageName());
            mEmojiCountPerPage = context.getResources().getInteger(emojiCountPerPageResId);
        } catch (Exception e) {
            mEmojiCountPerPage = 20;
        }

        // Ceiling division: 45 emoji at 20 per page gives 2 + 1 = 3 pages.
        int pageCount = emojiAndDeleteCount / mEmojiCountPerPage + (emojiAndDeleteCount % mEmojiCountPerPage != 0 ? 1 : 0);
        View view = LayoutInflater.from(context).inflate(R.layout.rc_ext_emoji_pager, null);
        ViewPager viewPager = view.findViewById(R.id.rc_view_pager);
        mIndicator = view.findViewById(R.id.rc_indicator);
        mLayoutInflater = LayoutInflater.from(context);
        viewPager.setAdapter(new EmojiPagerAdapter(pageCount));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                ExtensionHistoryUtil.setEmojiPosition(context, mUserId, position);
                onIndicatorChanged(selected, position);
                selected = position;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setOffscreenPageLimit(1);
        initIndicator(pageCount, mIndicator);
        // Restores this user's stored page. Passing -1 as the previous page means there is no dot
        // to clear yet, only one to light.
        int index = ExtensionHistoryUtil.getEmojiPosition(context, mUserId);
        viewPager.setCurrentItem(index);
        onIndicatorChanged(-1, index);

        return view;
    }

    private void initIndicator(int pageCount, LinearLayout mIndicator) {
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = (ImageView) mLayoutInflater.inflate(R.layout.rc_ext_indicator, null);
            imageView.setImageResource(R.drawable.rc_ext_indicator);
            mIndicator.addView(imageView);
        }
    }

    private void onIndicatorChanged(int last, int current) {
        // Positions beyond the dot count, such as a stored page from a longer set, are ignored
        // entirely. A value of -1 means there is nothing to change for that side.
        int childCount = mIndicator.getChildCount();
        if (childCount <= 0 || last >= childCount || current >= childCount) {
            return;
        }
        if (last >= 0) {
            ImageView lastView = (ImageView) mIndicator.getChildAt(last);
            lastView.setImageResource(R.drawable.rc_ext_indicator);
        }
        if (current >= 0) {
            ImageView currentView = (ImageView) mIndicator.getChildAt(current);
            currentView.setImageResource(R.drawable.rc_ext_indicator_hover);
        }
    }

    private class EmojiPagerAdapter extends PagerAdapter {
        int count;

        public EmojiPagerAdapter(int count) {
            this.count = count;
        }

        public Object instantiateItem(ViewGroup container, final int position) {
            GridView view = (GridView) mLayoutInflater.inflate(R.layout.rc_ext_emoji_grid_view, (ViewGroup) null);
            // Each page starts at position times the per-page count; the total emoji count is
            // passed so the last page can be shorter.
            view.setAdapter(new EmojiAdapter(position * mEmojiCountPerPage, LocalData.INSTANCE.getEmojiDescArr().length));
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    if (mOnItemClickListener != null) {

                        // Uses the selected page, not this page's position. With 20 per page, cell
                        // 3 on the page at index 2 maps to emoji 43.
                        int emojiIndex = selected * mEmojiCountPerPage + index;
                        // 点击删除按钮时
                        if (index == mEmojiCountPerPage) {
                            // On a full page the delete cell sits just after the last emoji, at an
                            // index equal to the per-page count.
                            mOnItemClickListener.onDeleteClick();
                        } else if (emojiIndex >= LocalData.INSTANCE.getEmojiDescArr().length) {
                            // 点击位置超出表情总数时
                            mOnItemClickListener.onDeleteClick();
                        } else {
                            // 点击表情图片时
                           mOnItemClickListener.onEmojiClick(LocalData.INSTANCE.getEmojiDescArr()[emojiIndex]);
                        }
                    }
                }
            });
            container.addView(view);
            return view;
        }

        public int getCount() {
            return this.count;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages whenever the adapter reports a
            // change.
            return POSITION_NONE;
        }

        public boolean isViewFromObject(View arg0, Object object) {
            return arg0 == object;
        }
    }

    private class EmojiAdapter extends BaseAdapter {

        // 每页显示表情数量
        int count;
        // 表情开始位置
        int index;

        // 每页含有的表情和删除按钮，为 count + 1
        public EmojiAdapter(int index, int emojiAndDeleteCount) {
            super();
            // Full pages hold the per-page count, and the last page holds the remainder. For
            // example, 45 emoji at 20 per page leaves 5 on the third page.
            this.count = Math.min(mEmojiCountPerPage, emojiAndDeleteCount - index);
            this.index = index;
        }

        public int getCount() {
            // The extra cell is the delete button.
            return count + 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.rc_ext_emoji_item, (ViewGroup) null);
                holder.emojiIV = convertView.findViewById(R.id.rc_ext_emoji_item);
                // Padding is set only when a cell is first inflated; recycled cells keep it.
                int padding = CustomApplication.Companion.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_10);
                holder.emojiIV.setPadding(padding, padding, padding, padding);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // The delete icon goes either after a full page or right after the last emoji on a
            // short page. For example, the third page starts at 40, and with 45 emoji its position
            // 5 reaches 45.
            if (position == mEmojiCountPerPage || index + position == LocalData.INSTANCE.getEmojiDescArr().length) {
                holder.emojiIV.setImageResource(R.drawable.emoji_delete);
            } else {
                holder.emojiIV.setImageResource(LocalData.INSTANCE.getEmojiResArr()[index + position]);
            }
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView emojiIV;
    }

}
