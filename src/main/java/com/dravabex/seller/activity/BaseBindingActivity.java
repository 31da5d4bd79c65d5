/*
 * Base activity that overrides setActivityView to inflate getLayoutRes through DataBindingUtil. It
 * stores the resulting binding in the binding field for subclasses.
 */
package com.dravabex.seller.activity;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravabex.common.base.BaseActivity;

public abstract class BaseBindingActivity<Binding extends ViewDataBinding> extends BaseActivity {
    protected Binding binding;

    @Override
    protected void setActivityView() {
        binding = DataBindingUtil.setContentView(this, getLayoutRes());
    }
}
