/*
 * Lets an adapter be written inline with only onBindItem: the row layout comes in through the
 * constructor, and getItemViewResId returns it for every row.
 */
package com.dravabex.seller.view.recyclerview;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.databinding.ViewDataBinding;

import java.util.List;

/**
 * BaseRecyclerAdapter whose item layout is given to the constructor, for adapters written inline.
 */
public abstract class CommonBindingRecyclerAdapter<T, B extends ViewDataBinding> extends BaseRecyclerAdapter<T, B> {

    @LayoutRes
    private final int itemLayoutId;

    public CommonBindingRecyclerAdapter(Context context, @LayoutRes int itemLayoutId) {
        super(context);
        // Fixed for the adapter's lifetime, so every row and view type uses this one layout.
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * 用新数据替换全部条目并刷新。
     */
    public void notify(List<T> data) {
        setData(data);
    }

    @Override
    protected int getItemViewResId() {
        return itemLayoutId;
    }
}
