/*
 * A composite input bar that combines an EditText, a send button and a paged emoji panel, inflated
 * from layout_edit_emoji. The constructor inflates the layout and then initView wires it up. The
 * pager builds one GridView per page, and each grid is backed by an EmoticonAdapter over a slice
 * of the LocalData emoji arrays. Tapping an emoji inserts its description text, wrapped in an
 * ImageSpan, at the cursor, so the field shows the picture while its text holds the description.
 * The field selected is shared state: the page listener updates it, and both the indicator dots
 * and the grid click handler read it. Sending hands the trimmed text to OnSendListener and then
 * resets and hides the bar.
 */
package com.dravabex.seller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravabex.seller.CustomApplication;
import com.dravabex.seller.LocalData;
import com.dravabex.seller.R;
import com.dravabex.seller.utils.SoftKeyboardUtils;

import io.rong.imkit.emoticon.AndroidEmoji;

public class EditEmoticonLayout extends LinearLayout {
    /**
     * Emoji cells per page. Each grid shows up to this many emoji plus one delete cell, and the
     * literal 20 in the grid click handler has to stay equal to it.
     */
    private final int EmoticonCountPerPage = 20;
    /**
     * Index of the page last reported by onPageSelected, starting at 0. It is used to recolor the
     * indicator dots and to turn a grid cell position into an emoji index.
     */
    private int selected = 0;
    private EditText etInput;
    private ImageView ivEmoticon;
    private LinearLayout mEditLl, llEmoticon;
    private TextView tvSend;
    private ViewPagerFix viewPager;
    private LinearLayout llIndicator;
    private OnSendListener onSendListener;

    public EditEmoticonLayout(Context context) {
        this(context, null);
    }

    public EditEmoticonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditEmoticonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the findViewById calls in initView resolve against
        // these children; initView must therefore run after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_emoji, this);
        initView();
    }

    private void initView() {
        // Ceiling division of the emoji count by the page size. With 45 descriptions, 45 / 20 = 2,
        // plus 1 for the remainder of 5, gives 3 pages; 40 descriptions give exactly 2.
        int pageCount = LocalData.INSTANCE.getEmojiDescArr().length / EmoticonCountPerPage + (LocalData.INSTANCE.getEmojiDescArr().length % EmoticonCountPerPage != 0 ? 1 : 0);

        etInput = findViewById(R.id.et_input);
        ivEmoticon = findViewById(R.id.iv_emoticon);
        mEditLl = findViewById(R.id.ll_edit);
        tvSend = findViewById(R.id.tv_send);
        llEmoticon = findViewById(R.id.ll_emoticon);
        viewPager = findViewById(R.id.view_pager);
        llIndicator = findViewById(R.id.ll_indicator);

        etInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field switches back to the keyboard only while the emoji panel is
                // open.
                if (event.getAction() == MotionEvent.ACTION_DOWN && llEmoticon.getVisibility() == View.VISIBLE) {
                    showTextInput();
                }
                // Returning false leaves the touch to the EditText, so it still places the cursor
                // and takes focus.
                return false;
            }
        });
        ivEmoticon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the emoji panel and the keyboard, based on the panel's current
                // visibility.
                if (llEmoticon.getVisibility() == View.VISIBLE) {
                    showTextInput();
                } else {
                    showEmoticonInput();
                }
            }
        });

        viewPager.setAdapter(new EmoticonPagerAdapter(pageCount));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the previous dot and highlights the new one before the new page is
                // recorded in selected.
                onIndicatorChanged(selected, position);
                selected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side of the current page alive. Pages farther away go through
        // destroyItem and are rebuilt later by instantiateItem.
        viewPager.setOffscreenPageLimit(1);
        initIndicator(pageCount, llIndicator);
        viewPager.setCurrentItem(0);
        // Passing -1 as the old position highlights the first dot without clearing any dot, since
        // none is highlighted yet.
        onIndicatorChanged(-1, 0);

        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendListener != null) {
                    // The listener receives the trimmed text, which contains the description
                    // strings of any inserted emoji. The bar is cleared afterwards even when no
                    // listener is set.
                    onSendListener.onSend(etInput.getText().toString().trim());
                }
                clearTextEdit();
            }
        });
    }

    private void initIndicator(int pageCount, LinearLayout indicator) {
        for (int i = 0; i < pageCount; i++) {
            // Adds one dot per page, each starting with the unselected drawable;
            // onIndicatorChanged later swaps the image of the dot at a given page index.
            ImageView iv = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_indicator, null);
            iv.setImageResource(R.drawable.rc_ext_indicator);
            indicator.addView(iv);
        }
    }

    private void onIndicatorChanged(int oldPosition, int newPosition) {
        // Returns early when there are no dots, for example with a page count of 0, or when either
        // index is past the last dot. A negative index is skipped for its own side below.
        if (llIndicator.getChildCount() <= 0 || oldPosition >= llIndicator.getChildCount() || newPosition >= llIndicator.getChildCount()) {
            return;
        }

        if (oldPosition >= 0) {
            ((ImageView) llIndicator.getChildAt(oldPosition)).setImageResource(R.drawable.rc_ext_indicator);
        }
        if (newPosition >= 0) {
            ((ImageView) llIndicator.getChildAt(newPosition)).setImageResource(R.drawable.rc_ext_indicator_hover);
        }
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    /**
     * Resets the bar: hides the emoji panel and the edit row, empties the field and closes the
     * keyboard.
     */
    public void clearTextEdit() {
        llEmoticon.setVisibility(View.GONE);
        etInput.setText("");
        mEditLl.setVisibility(View.GONE);
        SoftKeyboardUtils.closeSoftKeyboard(etInput);
    }

    public void showTextInput() {
        llEmoticon.setVisibility(View.GONE);
        // Focus is requested before the keyboard is shown, so the keyboard opens for this field.
        etInput.requestFocus();
        mEditLl.setVisibility(View.VISIBLE);
        SoftKeyboardUtils.showSoftKeyboard(etInput);
    }

    private void showEmoticonInput() {
        llEmoticon.setVisibility(View.VISIBLE);
        // Leaves the edit row's visibility as it is; only the panel appears and the keyboard
        // closes.
        SoftKeyboardUtils.closeSoftKeyboard(etInput);
    }

    public interface OnSendListener {
        void onSend(String content);
    }

    private class EmoticonPagerAdapter extends PagerAdapter {
        int count;

        EmoticonPagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the GridView itself as the page key, so a reference
            // comparison is enough.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.view_emoticon_grid, null);
            // Each page's adapter starts at page * 20, so page 2 starts at index 40; the full
            // emoji count is passed so the adapter can size a short last page.
            gridView.setAdapter(new EmoticonAdapter(position * EmoticonCountPerPage, LocalData.INSTANCE.getEmojiDescArr().length));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Turns the cell position into an emoji index using the page held in selected.
                    // For example, page 1 and cell 3 give index 23.
                    int index = selected * EmoticonCountPerPage + position;
                    // Cell 20 is the delete cell of a full page. On a short last page, the delete
                    // cell lies past the last emoji and is caught by the next check instead. Both
                    // cases send a delete key press to the field.
                    if (position == 20) {
                        etInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else if (index >= LocalData.INSTANCE.getEmojiDescArr().length) {
                        etInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        // The resource array and the description array are read with the same
                        // index, so their entries pair up by position.
                        int emojiRes = LocalData.INSTANCE.getEmojiResArr()[index];
                        String emojiDesc = LocalData.INSTANCE.getEmojiDescArr()[index];

                        int curPosition = etInput.getSelectionStart();
                        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), emojiRes);
                        ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
                        SpannableString spannableString = new SpannableString(emojiDesc);

                        // The span covers the whole description, so the field draws the bitmap
                        // while its text keeps the description. EXCLUSIVE_EXCLUSIVE keeps text
                        // typed at either edge outside the span.
                        spannableString.setSpan(imageSpan, 0, emojiDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        etInput.getText().insert(curPosition, spannableString);
                    }
                }
            });
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
            // change.
            return POSITION_NONE;
        }
    }

    private class EmoticonAdapter extends BaseAdapter {
        int count, index;

        EmoticonAdapter(int index, int total) {
            // Number of emoji on this page: a full page holds 20 and the last page holds the
            // remainder. With 45 emoji, index 40 gives min(20, 5) = 5.
            count = Math.min(EmoticonCountPerPage, total - index);
            this.index = index;
        }

        @Override
        public int getCount() {
            // one extra cell for the delete button
            return count + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_emoticon, null);
                holder.ivEmoticon = convertView.findViewById(R.id.iv_emoticon);
                // The padding is applied only when a cell is first inflated; recycled cells keep
                // it.
                int padding = CustomApplication.Companion.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_10);
                holder.ivEmoticon.setPadding(padding, padding, padding, padding);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The delete cell sits at position 20 on a full page. On a short page it sits at
            // position count, where position + index equals the emoji total, for example 5 + 40 =
            // 45.
            if (position == EmoticonCountPerPage || (position + index) == LocalData.INSTANCE.getEmojiDescArr().length) {
                holder.ivEmoticon.setImageResource(R.drawable.emoji_delete);
            } else {
                holder.ivEmoticon.setImageResource(LocalData.INSTANCE.getEmojiResArr()[position + index]);
            }
            return convertView;
        }
    }

    /**
     * Keeps the cell's ImageView in the view tag, so recycled cells skip findViewById.
     */
    private class ViewHolder {
        ImageView ivEmoticon;
    }
}
