/*
 * Exposes the avatar, comment, name and time views of item_goods_comment_store as final fields,
 * which the constructor sets once from views the subclass looks up. inflate creates a new row with
 * its binding, and bind attaches one to an existing view of that layout; both use the default
 * binding component.
 */
package com.dravabex.seller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravabex.seller.R;

/**
 * Typed references to the views in item_goods_comment_store (a stored goods comment).
 */
public abstract class ItemGoodsCommentStoreBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * Parameters come in the order ivAvatar, tvComment, tvName, tvTime, which differs from the
   * lookup slot order. Callers must pass the views in this order.
   */
  protected ItemGoodsCommentStoreBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivAvatar, TextView tvComment, TextView tvName, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvComment = tvComment;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @NonNull
  public static ItemGoodsCommentStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the row is not added to
    // it.
    return ViewDataBinding.<ItemGoodsCommentStoreBinding>inflateInternal(inflater, R.layout.item_goods_comment_store, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemGoodsCommentStoreBinding bind(@NonNull View view) {
    return (ItemGoodsCommentStoreBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_goods_comment_store);
  }
}
