/*
 * Holds the six views of layout_menu as final fields set once by the constructor: the avatar, the
 * name and four text entries. inflate creates the menu view with its binding, and bind attaches
 * one to a menu view already in the hierarchy; both use the default binding component.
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
 * Typed references to the views in layout_menu, the drawer menu of the main screen.
 */
public abstract class LayoutMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView menuAvatarIv;

  @NonNull
  public final TextView menuExitTv;

  @NonNull
  public final TextView menuNameTv;

  @NonNull
  public final TextView menuPersonalTv;

  @NonNull
  public final TextView menuStoreTv;

  @NonNull
  public final TextView menuWechatTv;

  /**
   * Parameters follow the field names alphabetically, from menuAvatarIv to menuWechatTv, so a
   * subclass must pass its looked-up views in this order.
   */
  protected LayoutMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView menuAvatarIv, TextView menuExitTv, TextView menuNameTv, TextView menuPersonalTv,
      TextView menuStoreTv, TextView menuWechatTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuAvatarIv = menuAvatarIv;
    this.menuExitTv = menuExitTv;
    this.menuNameTv = menuNameTv;
    this.menuPersonalTv = menuPersonalTv;
    this.menuStoreTv = menuStoreTv;
    this.menuWechatTv = menuWechatTv;
  }

  @NonNull
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the menu is not added to
    // it.
    return ViewDataBinding.<LayoutMenuBinding>inflateInternal(inflater, R.layout.layout_menu, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated layout_menu (also when it came in by an include).
   */
  public static LayoutMenuBinding bind(@NonNull View view) {
    return (LayoutMenuBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_menu);
  }
}
