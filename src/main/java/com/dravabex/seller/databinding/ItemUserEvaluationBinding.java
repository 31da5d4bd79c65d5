/*
 * Binding type for item_user_evaluation, with no view fields. inflate and bind create or attach an
 * instance with the app's default binding component, and ItemUserEvaluationBindingImpl carries the
 * state.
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
 * Binding of item_user_evaluation. The layout has no views with ids, so there are no view fields.
 */
public abstract class ItemUserEvaluationBinding extends ViewDataBinding {
  protected ItemUserEvaluationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemUserEvaluationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new view is added to root or root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemUserEvaluationBinding>inflateInternal(inflater, R.layout.item_user_evaluation, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemUserEvaluationBinding bind(@NonNull View view) {
    // Expects a view inflated from item_user_evaluation; the library's result is cast to this
    // type.
    return (ItemUserEvaluationBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_user_evaluation);
  }
}
