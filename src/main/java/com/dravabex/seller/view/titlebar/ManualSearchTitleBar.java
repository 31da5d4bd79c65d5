/*
 * Search title bar where the query is submitted explicitly, by tapping the search text or by the
 * keyboard search action; both paths go through search(). Text changes only toggle the clear icon.
 * If the listener also implements OnInputSearchListener, they also report the trimmed text through
 * onInput after each edit. One listener field serves both roles and is checked with instanceof at
 * call time. Clearing the field through the clear icon fires the watcher again and reports an
 * empty input.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravabex.seller.R;
import com.dravabex.seller.utils.ToastUtils;
import com.dravabex.seller.view.CustomEditText;

/**
 * desc：手动输入键盘搜索内容的自定义view
 */
public class ManualSearchTitleBar extends RelativeLayout {

    private CustomEditText etSearch;
    private OnSearchListener listener;

    public ManualSearchTitleBar(Context context) {
        this(context, null);
    }

    public ManualSearchTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManualSearchTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as the root, attaching the children. The layout must contain
        // iv_back, tv_search and et_search.
        LayoutInflater.from(context).inflate(R.layout.title_bar_manual_search, this);
        initView();
    }

    private void initView() {
        // Finishes the host only when the context is an Activity. No setter here replaces this
        // handler.
        findViewById(com.dravabex.zxing.R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each drawable is given bounds because setCompoundDrawables needs them to draw.
                // The clear icon occupies the right slot only while there is text.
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
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs once the editable holds the new text, so input() reads the
                // updated value. It also fires for setText("").
                input();
            }
        });
        etSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right compound drawable. Example: with a width of 600px, dp_20
                // resolving to 40px and an icon 32px wide, a touch with x greater than 528 clears
                // the field.
                Drawable drawable = etSearch.getCompoundDrawables()[2];
                int padding = getResources().getDimensionPixelOffset(R.dimen.dp_20);
                if (drawable != null && event.getX() > etSearch.getWidth() - padding - etSearch.getCompoundDrawables()[2].getBounds().width()) {
                    // Reruns the watcher, which removes the clear icon and calls onInput("") for
                    // input listeners. onSearch is not called.
                    etSearch.setText("");
                    return true;
                }
                return false;
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed whatever the key or listener. Other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 执行搜索
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void input() {
        // A plain OnSearchListener gets no per-edit calls, and a null listener fails the
        // instanceof check.
        if (listener instanceof OnInputSearchListener) {
            ((OnInputSearchListener) listener).onInput(etSearch.getText().toString().trim());
        }
    }

    private void search() {
        // With no listener nothing happens, not even the toast. An empty key shows the toast and
        // is not passed to onSearch.
        if (listener != null) {
            String key = etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                ToastUtils.showToast("请输入搜索内容！");
                return;
            }
            listener.onSearch(key);
        }
    }

    public void setEditHint(String hint) {
        // A null or empty hint is ignored, keeping the hint from the layout.
        if (!TextUtils.isEmpty(hint)) {
            etSearch.setHint(hint);
        }
    }

    public interface OnSearchListener {
        void onSearch(String key);
    }

    /**
     * Because this extends OnSearchListener, one object passed to setListener receives both
     * onInput and onSearch.
     */
    public interface OnInputSearchListener extends OnSearchListener {
        void onInput(String input);
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

}
