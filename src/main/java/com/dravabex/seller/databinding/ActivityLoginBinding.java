/*
 * Binds the login layout, exposing each view that has an id as a final field and providing static
 * inflate and bind factories. The overloads without a component argument pass DataBindingUtil's
 * default component to the deprecated overloads. Those overloads call
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_login, so the layout id is fixed
 * here. ActivityLoginBindingImpl is the concrete class that looks up the views and fills these
 * fields.
 */
package com.dravabex.seller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravabex.seller.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etVerification;

  @NonNull
  public final View linePhone;

  @NonNull
  public final View lineVerification;

  @NonNull
  public final TextView tvGetVerification;

  @NonNull
  public final TextView tvPhoneError;

  @NonNull
  public final TextView tvPhoneTip;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvVerificationError;

  @NonNull
  public final TextView tvVerificationTip;

  /**
   * The subclass supplies each view. The arguments are assigned in the order of the parameter
   * list, so a caller must pass them in exactly that order. _localFieldCount is the number of
   * observed fields handed to ViewDataBinding, and the implementation passes 0.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin, EditText etPhone, EditText etVerification, View linePhone,
      View lineVerification, TextView tvGetVerification, TextView tvPhoneError,
      TextView tvPhoneTip, TextView tvProtocol, TextView tvVerificationError,
      TextView tvVerificationTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.etPhone = etPhone;
    this.etVerification = etVerification;
    this.linePhone = linePhone;
    this.lineVerification = lineVerification;
    this.tvGetVerification = tvGetVerification;
    this.tvPhoneError = tvPhoneError;
    this.tvPhoneTip = tvPhoneTip;
    this.tvProtocol = tvProtocol;
    this.tvVerificationError = tvVerificationError;
    this.tvVerificationTip = tvVerificationTip;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false, root only
    // supplies layout parameters for the top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal ties this binding type to the login layout id, so the returned object's
    // fields refer to views of that layout.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the top view's layout attributes that depend on a parent are not applied
    // until it is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, giving a detached tree that the caller attaches itself.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view tree inflated from activity_login; a tree from any other
    // layout does not yield this type.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
