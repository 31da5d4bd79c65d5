/*
 * Home-screen title bar that shows a circular avatar with an abnormal-state badge, plus a
 * message-count badge. Taps on the avatar and message areas go to one TitleClickListener. Callers
 * drive badge visibility by passing STATE_NORMAL or STATE_ABNORMAL. The TitleBar constructor
 * inflates title_bar_main and calls initView, which binds the views and registers this class as
 * the click handler for both areas.
 */
package com.dravabex.seller.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravabex.seller.R;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;

/**
 * desc：app主页自定义标题栏
 */

public class MenuTitleBar extends TitleBar implements View.OnClickListener {

    /**
     * Portrait states passed by callers to setData, setMessageCount and setMessageCountVisible.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ABNORMAL = 1;
    private ImageView ivPortrait;
    private TextView tvPortraitState;
    private ImageView ivImage;
    private TextView tvMessageCount;

    public MenuTitleBar(Context context) {
        this(context, null);
    }

    public MenuTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        ivPortrait = findViewById(R.id.iv_portrait);
        tvPortraitState = findViewById(R.id.tv_portrait_state);
        ivImage = findViewById(R.id.iv_image);
        tvMessageCount = findViewById(R.id.tv_message_count);
        // Clicks are taken on the fl_portrait and fl_message containers, not on the images inside
        // them.
        findViewById(R.id.fl_portrait).setOnClickListener(this);
        findViewById(R.id.fl_message).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setTitleClickListener supplies a listener.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (R.id.fl_portrait == id) {
            listener.onPortraitClick();
        } else if (R.id.fl_message == id) {
            listener.onRightClick();
        }
    }

    /**
     * 设置头像
     *
     * @param avatar
     */
    public void setAvatar(String avatar) {
        // The error drawable shows if the avatar fails to load. No placeholder is set here.
        ImageLoadUtils.loadCircleImage(new ImageBuilder(getContext(), avatar).setError(R.drawable.icon_default_avatar).
                setImageView(ivPortrait));
    }

    /**
     * 设置数据
     *
     * @param portrait 头像
     * @param portraitState 头像右上角显示异常状态
     * @param messageCount 消息数量
     */
    public void setData(String portrait, int portraitState, int messageCount){
        ImageLoadUtils.loadCircleImage(new ImageBuilder(getContext(), portrait).setError(R.drawable.icon_default_avatar).
                setImageView(ivPortrait));
        // Any value other than STATE_NORMAL shows the badge, for example 1 or 2.
        if(portraitState == STATE_NORMAL){
            tvPortraitState.setVisibility(View.GONE);
        }else{
            tvPortraitState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏头像右上角的异常状态
     */
    public void setPortraitState() {
        tvPortraitState.setVisibility(View.GONE);
    }

    /**
     * Null until setTitleClickListener is called.
     */
    private TitleClickListener listener;

    /**
     * 设置头像点击事件监听器
     *
     * @param listener
     */
    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置图标
     *
     * @param image
     */
    public void setRightImage(int image) {
        ivImage.setImageResource(image);
    }

    /**
     * 设置图标的显示与否
     *
     * @param visibility
     * @param image
     */
    public void setRightImageVisibility(int visibility, int image) {
        ivImage.setVisibility(visibility);
    }

    /**
     * 设置右上角的图标的显示与否
     *
     * @param visibility
     */
    public void setRightImageHome(int visibility) {
        ivImage.setVisibility(visibility);
    }

    /**
     * 设置消息数量
     *
     * @param messageCount
     * @param portraitState
     */
    public void setMessageCount(int messageCount, int portraitState) {
        // Example: count 3 with state 0 shows "3"; count 3 with state 1 hides the badge; count 0
        // always hides it.
        if (messageCount > 0 && portraitState != STATE_ABNORMAL) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(String.valueOf(messageCount));
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }
    }


    /**
     * 设置消息栏数量
     *
     * @param portraitState
     * @param messageCount
     */
    public void setMessageCountVisible(int portraitState, int messageCount) {
        // Stricter than setMessageCount: only state 0 shows the count. For count 3 with state 2,
        // this hides the badge while setMessageCount would show it.
        if (messageCount > 0 && portraitState == 0) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(String.valueOf(messageCount));
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }
    }


    /**
     * 主页标题栏接口回调
     */
    public interface TitleClickListener {

        /**
         * 点击头像
         */
        void onPortraitClick();

        /**
         * 点击消息
         */
        void onRightClick();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.title_bar_main;
    }

}
