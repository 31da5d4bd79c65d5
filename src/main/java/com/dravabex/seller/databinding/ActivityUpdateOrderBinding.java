/*
 * Binds the order-editing layout: a title bar with a save action, a selected-customer area with
 * avatar, name and reselect, an anonymous-customer area, goods search and scan controls, and a
 * RecyclerView. Each view with an id becomes a final field, assigned once in the constructor. The
 * inflate and bind factories without a component argument pass DataBindingUtil's default component
 * on to the deprecated overloads. Those overloads reach ViewDataBinding with
 * R.layout.activity_update_order, so the fields always refer to views of that layout.
 */
package com.dravabex.seller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.view.CenterTextView;
import com.dravabex.seller.view.titlebar.BackTextTitleBar;

public abstract class ActivityUpdateOrderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCustomerAvatar;

  @NonNull
  public final LinearLayout llAnonymous;

  @NonNull
  public final LinearLayout llGoodsSelect;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlCustomerSelected;

  @NonNull
  public final BackTextTitleBar titleBar;

  @NonNull
  public final TextView tvAnonymousName;

  @NonNull
  public final TextView tvAnonymousTip;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvCustomerReselect;

  @NonNull
  public final TextView tvSave;

  /**
   * tvScanGoods and tvSearchGoods use the project's CenterTextView type, so the layout must
   * declare those two views with that class for the subclass's casts to succeed.
   */
  @NonNull
  public final CenterTextView tvScanGoods;

  @NonNull
  public final CenterTextView tvSearchGoods;

  /**
   * Assigns the thirteen views in the order of the parameter list, so a subclass must pass them in
   * exactly that order. _localFieldCount is the observed-field count given to ViewDataBinding.
   */
  protected ActivityUpdateOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCustomerAvatar, LinearLayout llAnonymous, LinearLayout llGoodsSelect,
      RecyclerView recyclerView, RelativeLayout rlCustomerSelected, BackTextTitleBar titleBar,
      TextView tvAnonymousName, TextView tvAnonymousTip, TextView tvCustomerName,
      TextView tvCustomerReselect, TextView tvSave, CenterTextView tvScanGoods,
      CenterTextView tvSearchGoods) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCustomerAvatar = ivCustomerAvatar;
    this.llAnonymous = llAnonymous;
    this.llGoodsSelect = llGoodsSelect;
    this.recyclerView = recyclerView;
    this.rlCustomerSelected = rlCustomerSelected;
    this.titleBar = titleBar;
    this.tvAnonymousName = tvAnonymousName;
    this.tvAnonymousTip = tvAnonymousTip;
    this.tvCustomerName = tvCustomerName;
    this.tvCustomerReselect = tvCustomerReselect;
    this.tvSave = tvSave;
    this.tvScanGoods = tvScanGoods;
    this.tvSearchGoods = tvSearchGoods;
  }

  @NonNull
  public static ActivityUpdateOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root is used only to build layout parameters for the top view,
    // and the tree is returned detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUpdateOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal pairs this type with the update-order layout id, which is why the returned
    // object can be treated as this binding.
    return ViewDataBinding.<ActivityUpdateOrderBinding>inflateInternal(inflater, R.layout.activity_update_order, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpdateOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so layout attributes that depend on a parent take effect only once
    // the caller adds the view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUpdateOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the tree is never attached here.
    return ViewDataBinding.<ActivityUpdateOrderBinding>inflateInternal(inflater, R.layout.activity_update_order, null, false, component);
  }

  public static ActivityUpdateOrderBinding bind(@NonNull View view) {
    // Wraps an existing tree rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a tree inflated from activity_update_order; a tree from another
    // layout does not give this type.
    return (ActivityUpdateOrderBinding)bind(component, view, R.layout.activity_update_order);
  }
}
