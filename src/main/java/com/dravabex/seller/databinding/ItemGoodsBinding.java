/*
 * Binding type for item_goods, with no view fields. inflate creates a new item view with its
 * binding, and bind attaches one to an existing item_goods view; both use the default binding
 * component.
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
 * Binding of item_goods. The layout has no views with ids, so there are no view fields.
 */
public abstract class ItemGoodsBinding extends ViewDataBinding {
  protected ItemGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<ItemGoodsBinding>inflateInternal(inflater, R.layout.item_goods, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemGoodsBinding bind(@NonNull View view) {
    // The library's result is cast to this type.
    return (ItemGoodsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_goods);
  }
}
