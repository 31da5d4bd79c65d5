/*
 * Shows one tag group for a consumer as a flowing layout. Child 0 is a title, a "+" button follows
 * for type 0 groups, and each tag of the group becomes a clickable chip. setTagGroup rebuilds all
 * children, and onMeasure and onLayout then put the title on top and wrap the remaining children
 * into rows using the spacing fields. Tapping a chip sends a request through HttpRequest and
 * restyles chips only once the callback reports success; in type 1 groups, choosing a chip resets
 * every other chip to unmarked. The "+" button opens an InputDialog whose text is created as a new
 * tag and inserted as the first chip.
 */
package com.dravabex.seller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.dravabex.common.base.dialog.InputDialog;
import com.dravabex.seller.R;
import com.dravabex.seller.model.SimpleModel;
import com.dravabex.seller.model.TagGroup;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseObjectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择器
 */
public class TagSelectLayout extends ViewGroup {

    /**
     * Row cap checked by onMeasure and onLayout; set to the largest int, so the limit only
     * triggers after that many rows and in practice every chip is placed.
     */
    private static final int MAX_LINE = Integer.MAX_VALUE;

    /**
     * Set by setTagGroup and sent with every tag request; left unchanged when setTagGroup receives
     * a null or nameless group.
     */
    private long consumerId; // 顾客id
    /**
     * Only updateSingleTag sends this id to the server.
     */
    private long groupId; // 标签组id
    /**
     * True only for group type 1; decides whether a chip click goes to updateSingleTag or
     * updateTagMark.
     */
    private boolean isSingle; //是否是单选标签
    /**
     * Pixel gap added between chips in a row; the title and the first row are separated by dp_15
     * instead.
     */
    private int mHorizontalSpacing = 0;//每个view之间的横向间距
    /**
     * Pixel gap added between chip rows only, not between the title and the first row.
     */
    private int mVerticalSpacing = 0;//每个view之间的竖向间距

    /**
     * Replaced by setTagGroup; addTag inserts new tags at position 0.
     */
    private List<TagGroup.TagItem> mAllTabList = new ArrayList<>(); // 标签集合
    /**
     * onLayout returns without placing children while this is false; setTagGroup clears it during
     * the rebuild of the children and sets it again afterwards.
     */
    private boolean mCanLayout = true; // 是否已经设置完成标签

    public TagSelectLayout(Context context) {
        this(context, null);
    }

    public TagSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs);
    }

    /**
     * Without XML attributes both spacings default to dp_10; with attributes, an unset spacing
     * defaults to 0, and the float from getDimension is truncated by the cast.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagSelectLayout);
            mHorizontalSpacing = (int) typedArray.getDimension(R.styleable.TagSelectLayout_horizontal_spacing, 0);
            mVerticalSpacing = (int)typedArray.getDimension(R.styleable.TagSelectLayout_vertical_spacing, 0);
            typedArray.recycle();
        } else {
            mHorizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
            mVerticalSpacing = mHorizontalSpacing;
        }
    }

    /**
     * 设置间距
     */
    public void setSpace(int horizontal, int vertical){
        // Only the fields change and no relayout is requested, so the new spacing takes effect on
        // the next measure and layout pass.
        this.mHorizontalSpacing = horizontal;
        this.mVerticalSpacing = vertical;
    }

    /**
     * 设置标签组
     * @param consumerId 顾客id
     * @param group 标签组
     */
    public void setTagGroup(long consumerId, TagGroup group){
        // A missing group or one with an empty name clears the chips and title but keeps the
        // previous consumerId and groupId.
        if(group == null || TextUtils.isEmpty(group.getTagGroupName())){
            mAllTabList.clear();
            removeAllViews();
            return;
        }
        this.consumerId = consumerId;
        this.groupId = group.getTagGroupId();
        // A null tag list becomes an empty list, so the chip loop below adds nothing.
        this.mAllTabList = group.getTagList() == null ? new ArrayList<>() : group.getTagList();
        this.isSingle = group.getTagGroupType() == 1;
        mCanLayout = false;
        removeAllViews();
        // Child order matters for measuring and layout: index 0 is the title, and for type 0 the
        // "+" button sits at index 1 ahead of the chips.
        if(isSingle){
            addView(getTitleView(group.getTagGroupName(), "（单选）"));
        }else if(group.getTagGroupType() == 0){
            addView(getTitleView(group.getTagGroupName(), ""));
            addView(getAddView());
        }else{
            addView(getTitleView(group.getTagGroupName(), "（可多选）"));
        }
        for(TagGroup.TagItem item : mAllTabList){
            addView(getTextView(item));
        }
        mCanLayout = true;
        invalidate();
    }

    /**
     * 获取标签名称view
     */
    private TextView getTitleView(String title, String type) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(generateDefaultLayoutParams());
        textView.setTextColor(getContext().getResources().getColor(R.color.c4F4F4F));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // An empty suffix shows the plain title; otherwise the title and the suffix get separate
        // color spans, e.g. "Hobby（单选）" is colored over 0..5 and 5..9.
        if(TextUtils.isEmpty(type)){
            textView.setText(title);
        }else {
            SpannableStringBuilder spannable = new SpannableStringBuilder(title + type);
            spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.c4F4F4F)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#788DA3")), title.length(), title.length() + type.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return textView;
    }

    /**
     * 新增标签 view
     */
    private TextView getAddView(){
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(generateDefaultLayoutParams());
        textView.setBackgroundResource(R.drawable.bg_tag_add);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(25f);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setText("+");
        textView.getPaint().setFakeBoldText(true);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new InputDialog(getContext())
                        .setListener(new InputDialog.ClickListener() {
                            @Override
                            public void ok(String content) {
                                addTag(content);
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show();
            }
        });
        textView.setMinWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_80));
        textView.setMinHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_35));
        return textView;
    }

    /**
     * 获取标签view
     */
    private TextView getTextView(final TagGroup.TagItem tagItem){
        final TextView textView = new TextView(getContext());
        textView.setLayoutParams(generateDefaultLayoutParams());
        // isMark 1 is styled as selected; any other value, such as 2 after unmarking, uses the
        // unselected style.
        if(tagItem.getIsMark() == 1){
            textView.setBackgroundResource(R.drawable.bg_tag_selected);
            textView.setTextColor(Color.WHITE);
        }else {
            textView.setBackgroundResource(R.drawable.bg_tag_unselected);
            textView.setTextColor(Color.parseColor("#788DA3"));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_15);
        textView.setPadding(padding, 0, padding, 0);
        textView.setIncludeFontPadding(false);
        textView.setText(tagItem.getTagName().trim());
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: a marked chip requests mark 2, any other chip requests mark 1; the mark
                // is read from the item at click time, so it follows earlier successful updates.
                if(tagItem.getIsMark() == 1){
                    if(isSingle){
                        updateSingleTag(textView, 2);
                    } else {
                        updateTagMark(textView, 2);
                    }
                }else {
                    if(isSingle){
                        updateSingleTag(textView, 1);
                    } else {
                        updateTagMark(textView, 1);
                    }
                }
            }
        });
        textView.setMinWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_80));
        textView.setMinHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_35));
        // Stored on the view so the update methods and resetSingleSelected can recover the item
        // from the child.
        textView.setTag(tagItem);
        return textView;
    }

    /**
     * 更新单选标签
     */
    private void updateSingleTag(TextView textView, int targetMark) {
        Object object = textView.getTag();
        if(!(object instanceof TagGroup.TagItem)){
            return;
        }
        final TagGroup.TagItem tagItem = (TagGroup.TagItem)object;
        // Nothing is sent when the item already has the target mark; the request carries only the
        // tag id, and local state changes only inside onSuccess.
        if(tagItem.getIsMark() != targetMark){
            HttpRequest.getInstance().updateSingleTag(consumerId, groupId, tagItem.getTagId(), new ResponseObjectCallback<SimpleModel>(SimpleModel.class) {
                @Override
                public void onSuccess(@Nullable SimpleModel data) {
                    tagItem.setIsMark(targetMark);
                    // Marking passes this tag's id so it becomes the only marked chip; unmarking
                    // passes -1, which matches no chip as long as no tag has that id, so all chips
                    // turn unmarked.
                    resetSingleSelected(targetMark == 1 ? tagItem.getTagId() : -1);
                    LogUtils.e("更新标签成功");
                }

                @Override
                public void onFail(int code, String message) {
                    // On failure only a log is written, so the chip keeps its old look.
                    LogUtils.e("更新标签失败：" + code + ", " + message);
                }
            });
        }
    }

    /**
     * 重置所有单选标签
     * @param selectedTagId 选中的标签id，-1表示全部取消选中
     */
    private void resetSingleSelected(long selectedTagId){
        // Starts at 1 to skip the title; children without a TagItem tag are left alone. Every
        // child is cast to TextView, which holds because this class only adds TextViews.
        for(int i=1; i<getChildCount(); i++){
            TextView tag = (TextView)getChildAt(i);
            if(tag.getTag() instanceof TagGroup.TagItem){
                TagGroup.TagItem item = (TagGroup.TagItem)tag.getTag();
                if(item.getTagId() == selectedTagId){
                    item.setIsMark(1);
                    tag.setBackgroundResource(R.drawable.bg_tag_selected);
                    tag.setTextColor(Color.WHITE);
                }else {
                    item.setIsMark(2);
                    tag.setBackgroundResource(R.drawable.bg_tag_unselected);
                    tag.setTextColor(Color.parseColor("#788DA3"));
                }
            }
        }
    }

    /**
     * 更新多选标签
     */
    private void updateTagMark(TextView textView, int targetMark) {
        Object object = textView.getTag();
        if(!(object instanceof TagGroup.TagItem)){
            return;
        }
        final TagGroup.TagItem tagItem = (TagGroup.TagItem)object;
        if(tagItem.getIsMark() != targetMark){
            // The third argument is the reverse of the target: marking (1) sends 2 and unmarking
            // (2) sends 1; the chip is restyled only after success.
            HttpRequest.getInstance().updateConsumerTag(consumerId, tagItem.getTagId(), targetMark == 1 ? 2 : 1, new ResponseObjectCallback<SimpleModel>(SimpleModel.class) {
                @Override
                public void onSuccess(@Nullable SimpleModel data) {
                    tagItem.setIsMark(targetMark);
                    if(targetMark == 1){
                        textView.setBackgroundResource(R.drawable.bg_tag_selected);
                        textView.setTextColor(Color.WHITE);
                    }else {
                        textView.setBackgroundResource(R.drawable.bg_tag_unselected);
                        textView.setTextColor(Color.parseColor("#788DA3"));
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    LogUtils.e("更新标签失败：" + code + ", " + message);
                }
            });
        }
    }

    /**
     * 添加标签
     */
    private void addTag(final String name){
        // The request carries consumerId and the typed name only, not groupId.
        HttpRequest.getInstance().createTag(consumerId, name, new ResponseObjectCallback<TagGroup.TagItem>(TagGroup.TagItem.class) {
            @Override
            public void onSuccess(@Nullable TagGroup.TagItem data) {
                if(data == null){
                    LogUtils.e("创建标签失败，返回数据为空");
                    return;
                }
                // The locally typed name overrides whatever the response holds, and the new tag
                // starts marked.
                data.setTagName(name);
                data.setIsMark(1);
                mAllTabList.add(0, data);
                // Index 2 places the chip right after the title and the "+" button, which exist
                // together only for type 0 groups, mirroring position 0 in mAllTabList.
                addView(getTextView(data),2);
            }

            @Override
            public void onFail(int code, String message) {
                LogUtils.e("创建标签失败：" + code + ", " + message);
            }
        });
    }

    /**
     * Height sums top padding, the title height, a dp_15 gap, every chip row and bottom padding;
     * width is the size from the parent spec (or the suggested minimum) whatever its mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取开发者设定的宽度和高度
        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int childCount = getChildCount();
        // 没有标题时只保留内边距
        if (childCount == 0) {
            setMeasuredDimension(
                    Math.max(MeasureSpec.getSize(widthMeasureSpec), getSuggestedMinimumWidth()),
                    Math.max(getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()));
            return;
        }
        int lineNumber = childCount > 0 ? 0 : -1;   // 用于标记view所处的行数
        int lineWidth = getPaddingLeft();//当前行已占用的宽度
        int lineHeight = 0;

        // 只测量标题
        View view0 = getChildAt(0);
        // The title is limited to the content width but may be as tall as it needs.
        int widthMeasureSpec0 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int heightMeasureSpec0 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view0.measure(widthMeasureSpec0, heightMeasureSpec0);
        lineHeight = view0.getMeasuredHeight();
        // 标题和标签隔开
        lineHeight += getPaddingTop();
        lineHeight += getContext().getResources().getDimensionPixelOffset(R.dimen.dp_15);

        // 测量标签
        int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        // Chips get the parent's height as an upper bound only under AT_MOST; under EXACTLY or
        // UNSPECIFIED their height is unconstrained.
        int heightMeasureSpec1 = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ?
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Running maximum over all chips measured so far, not reset per row; onLayout uses the
        // same rule, so the measured height matches the placed rows.
        int currentLineMaxHeight = 0;
        for (int i = 1; i < childCount; i++) {//遍历每一个child
            final View child = getChildAt(i);
            child.measure(widthMeasureSpec1, heightMeasureSpec1);
            final int childWidth = child.getMeasuredWidth();
            currentLineMaxHeight = Math.max(currentLineMaxHeight, child.getMeasuredHeight());
            // Wraps only when the row already holds a chip and this one would pass the right edge,
            // so an oversized chip still gets its own row. Example: width 300, left padding 10,
            // spacing 10, chips 120 wide: 10 to 140 to 270, then 270+120=390 > 310 wraps the third
            // chip.
            if (lineWidth > getPaddingLeft() && lineWidth + childWidth > width + getPaddingLeft()) {//需要换行
                lineWidth = getPaddingLeft();
                lineHeight += (currentLineMaxHeight + mVerticalSpacing);
                lineNumber++;
            }
            lineWidth += childWidth + mHorizontalSpacing; //最后再加上间隔
            if (lineNumber > MAX_LINE - 1) { //不需要再布局了
                break;
            }
        }
        if (lineNumber < Integer.MAX_VALUE) {
            // The loop adds a row's height only when wrapping, so the last row is added here.
            lineHeight += currentLineMaxHeight; //加上最后一行的行高
        }

        lineHeight += getPaddingBottom();
        setMeasuredDimension(
                Math.max(MeasureSpec.getSize(widthMeasureSpec), getSuggestedMinimumWidth()),
                Math.max(lineHeight, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skips placement while setTagGroup is rebuilding or when there are no children.
        if(!mCanLayout || getChildCount() == 0){
            return;
        }
        int childeCount = getChildCount();
        int lineNumber = 0; // 用于标记view所处的行数
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = 0;
        int layoutWidth = getMeasuredWidth();
        // Content width, equal to the width onMeasure wrapped against when the measured width came
        // from the spec size.
        int maxWidth = layoutWidth - getPaddingLeft() - getPaddingRight();

        // 布局标题
        View view0 = getChildAt(0);
        view0.layout(left, top, left + view0.getMeasuredWidth(), top + view0.getMeasuredHeight());

        // The title's own layout already used the top padding. The tag start counts it once,
        // matching the offset in onMeasure.
        top = getPaddingTop();
        top += view0.getMeasuredHeight();
        top += getContext().getResources().getDimensionPixelOffset(R.dimen.dp_15);
        left = getPaddingLeft();
        int currentLineMaxHeight = 0; //当前行的最大高度

        // 布局标签
        int overIndex = -1; //最后展示的位置，-1说明没有没有超过，反之超过
        // Same wrap rule as onMeasure, so each chip lands in the row counted there. Once a chip
        // would open a row past MAX_LINE, overIndex records the previous index and that chip and
        // all later ones are set to GONE.
        for (int i = 1; i < childeCount; i++) {//遍历每一个child
            final View child = getChildAt(i);
            if(overIndex == -1){
                // Restores visibility in case an earlier pass hid this chip.
                child.setVisibility(VISIBLE);
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                currentLineMaxHeight = Math.max(currentLineMaxHeight, child.getMeasuredHeight());
                if (left > getPaddingLeft() && left + childWidth > maxWidth + getPaddingLeft()) {//需要换行
                    if(lineNumber >= (MAX_LINE - 1)){
                        overIndex = i - 1;
                        child.setVisibility(GONE);
                        continue;
                    }
                    left = getPaddingLeft();
                    top += (currentLineMaxHeight + mVerticalSpacing);
                    lineNumber++;
                }
                right = left + childWidth;
                int bottom = top + childHeight;
                child.layout(left, top, right, bottom);
                left += childWidth + mHorizontalSpacing; //布局后，则left需要增加已布局的宽度，和mHorizontalSpacing
            } else {
                child.setVisibility(GONE);
            }
        }
    }

}
