/*
 * Exposes the avatar, name and tvOk views of item_friend_search_result as final fields, which the
 * constructor fills once from the views the subclass looks up. inflate creates a new row view with
 * its binding, and bind attaches one to a view already inflated from that layout.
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
 * Typed references to the views in item_friend_search_result (a WeChat account found by the add-friend search).
 */
public abstract class ItemFriendSearchResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOk;

  /**
   * _localFieldCount is passed on to the library unchanged; ItemFriendSearchResultBindingImpl
   * passes 0 because it observes no fields.
   */
  protected ItemFriendSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivAvatar, TextView tvName, TextView tvOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
    this.tvOk = tvOk;
  }

  @NonNull
  public static ItemFriendSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is also added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemFriendSearchResultBinding>inflateInternal(inflater, R.layout.item_friend_search_result, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemFriendSearchResultBinding bind(@NonNull View view) {
    return (ItemFriendSearchResultBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_friend_search_result);
  }
}
