/*
 * Search title bar that reports the trimmed query to one OnSearchListener on every text change,
 * and again when the keyboard search action is used. While typing, it swaps a clear icon in and
 * out of the edit field. All inflation and wiring happen once in the constructor, so the listener
 * can be set at any later time. Text changes made before the listener is set are not reported. A
 * tap on the clear icon empties the field, which runs the text watcher again and reports an empty
 * query.
 */
package com.dravabex.seller.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravabex.seller.R;
import com.dravabex.seller.utils.ToastUtils;
import com.dravabex.seller.view.CustomEditText;

/**
 * desc：输入内容变化时即触发搜索的标题栏
 */
public class AutoSearchTitleBar extends LinearLayout {

    private CustomEditText etSearch;
    private OnSearchListener listener;
    private ImageView ivBack;

    public AutoSearchTitleBar(Context context) {
        this(context, null);
    }

    public AutoSearchTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSearchTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as the root and attaches the children, so the findViewById calls
        // in initView can find them. The layout must contain iv_back and et_search.
        LayoutInflater.from(context).inflate(R.layout.title_bar_auto_search, this);
        initView();
    }

    private void initView() {
        ivBack = findViewById(com.dravabex.zxing.R.id.iv_back);
        // The default back action finishes the host only when the context is an Activity;
        // otherwise the click does nothing. setBackClickListener replaces this handler.
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches give each drawable bounds from its minimum size, because
                // setCompoundDrawables draws nothing without bounds. The clear icon sits in the
                // right slot only while there is text, and that slot is what the touch listener
                // tests.
                if (TextUtils.isEmpty(s)) {
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_edit_search);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    etSearch.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable leftDrawable = getContext().getResources().getDrawable(R.drawable.icon_edit_search);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    Drawable rightDrawable = getContext().getResources().getDrawable(R.drawable.icon_edit_clear);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    etSearch.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                }
                // Runs for every change, including the empty text left after clearing, so the
                // listener can receive "". The key is trimmed, so typing "  ab " reports "ab".
                if (listener != null) {
                    listener.onSearch(etSearch.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right compound drawable. Example: with a width of 600px, dp_20
                // resolving to 40px and an icon 32px wide, a touch with x greater than 528 counts
                // as a tap on the clear icon.
                Drawable drawable = etSearch.getCompoundDrawables()[2];
                int padding = getResources().getDimensionPixelOffset(R.dimen.dp_20);
                if (drawable != null && event.getX() > etSearch.getWidth() - padding - etSearch.getCompoundDrawables()[2].getBounds().width()) {
                    // Clearing reruns onTextChanged, which drops the clear icon and reports "" to
                    // the listener. Returning true consumes this touch, so the EditText does not
                    // handle it.
                    etSearch.setText("");
                    return true;
                }
                return false;
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the search action even when the key is empty or no listener is set. For
                // an empty key it shows a toast instead of calling onSearch.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = etSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils.showToast("请输入搜索内容！");
                    } else if (listener != null) {
                        listener.onSearch(key);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setEditHint(String hint) {
        // A null or empty hint is ignored, so the hint from the layout stays.
        if (!TextUtils.isEmpty(hint)) {
            etSearch.setHint(hint);
        }
    }

    public void setBackClickListener(OnClickListener listener) {
        // Replaces the default handler that finishes the Activity.
        ivBack.setOnClickListener(listener);
    }

    public interface OnSearchListener {
        void onSearch(String key);
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

}
