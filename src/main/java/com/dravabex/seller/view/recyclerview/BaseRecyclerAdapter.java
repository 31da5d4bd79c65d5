/*
 * Keeps its own list of items and binds one data-binding row layout to each of them.
 * onCreateViewHolder inflates the subclass's layout and wraps the binding in a holder.
 * onBindViewHolder then hands that binding and the item at the position to the subclass. setData
 * swaps the whole list and redraws every row.
 */
package com.dravabex.seller.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一条目布局的列表适配器：条目布局是 data-binding 布局，子类在 onBindItem 里把一项数据填进它的 binding。
 */
public abstract class BaseRecyclerAdapter<T, B extends ViewDataBinding>
        extends RecyclerView.Adapter<BaseRecyclerAdapter.BindingViewHolder<B>> {

    protected Context mContext;
    /**
     * The adapter owns this list: setData copies the caller's elements into it, so later changes
     * to the caller's list reach the rows only through another setData call.
     */
    protected List<T> mData = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 用新数据替换全部条目；null 当作空列表。
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    protected abstract void onBindItem(B binding, T item);

    @LayoutRes
    protected abstract int getItemViewResId();

    @NonNull
    @Override
    public BindingViewHolder<B> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row itself; passing parent still
        // lets the layout root's layout params apply.
        B binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), getItemViewResId(), parent, false);
        return new BindingViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder<B> holder, int position) {
        onBindItem(holder.binding, mData.get(position));
        // Applies the bindings now instead of on the next frame, so the row is measured with this
        // item's values rather than the previous item's.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
        final B binding;

        BindingViewHolder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
