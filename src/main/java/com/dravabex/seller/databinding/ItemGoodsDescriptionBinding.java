/*
 * Binding type for item_goods_description, with no view fields. inflate and bind create a binding
 * for a new or an existing view of that layout with the default component.
 * ItemGoodsDescriptionBindingImpl holds the root and the dirty state.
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
 * Binding of item_goods_description. The layout has no views with ids, so there are no view fields.
 */
public abstract class ItemGoodsDescriptionBinding extends ViewDataBinding {
  protected ItemGoodsDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemGoodsDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is also added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemGoodsDescriptionBinding>inflateInternal(inflater, R.layout.item_goods_description, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemGoodsDescriptionBinding bind(@NonNull View view) {
    return (ItemGoodsDescriptionBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_goods_description);
  }
}
