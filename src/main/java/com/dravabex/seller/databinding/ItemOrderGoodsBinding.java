/*
 * Binding type for item_order_goods, with no view fields. inflate makes a new view and its
 * binding, and bind attaches one to an existing view of that layout; both go through the default
 * binding component.
 */
package com.dravabex.seller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravabex.seller.R;

/**
 * Binding of item_order_goods. The layout has no views with ids, so there are no view fields.
 */
public abstract class ItemOrderGoodsBinding extends ViewDataBinding {
  /**
   * _localFieldCount goes to the library unchanged; ItemOrderGoodsBindingImpl passes 0.
   */
  protected ItemOrderGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemOrderGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<ItemOrderGoodsBinding>inflateInternal(inflater, R.layout.item_order_goods, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemOrderGoodsBinding bind(@NonNull View view) {
    // The library's result is cast to this type.
    return (ItemOrderGoodsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_order_goods);
  }
}
