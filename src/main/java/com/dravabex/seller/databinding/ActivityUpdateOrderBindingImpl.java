/*
 * Concrete update-order binding with no variables and no observed fields. A static table assigns
 * each view id a slot in the array that mapBindings fills by walking the view tree. Slot 0 is the
 * root RelativeLayout. The constructor casts the slots into the parent's fields, tags the root and
 * marks itself dirty. executeBindings only resets the dirty flags, so a rebind changes no view.
 */
package com.dravabex.seller.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dravabex.seller.R;

public class ActivityUpdateOrderBindingImpl extends ActivityUpdateOrderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // The values are slot indices in the bindings array; slots 1 to 13 hold the id views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.tvSave, 2);
        sViewsWithIds.put(R.id.rlCustomerSelected, 3);
        sViewsWithIds.put(R.id.ivCustomerAvatar, 4);
        sViewsWithIds.put(R.id.tvCustomerName, 5);
        sViewsWithIds.put(R.id.llAnonymous, 6);
        sViewsWithIds.put(R.id.tvAnonymousName, 7);
        sViewsWithIds.put(R.id.tvAnonymousTip, 8);
        sViewsWithIds.put(R.id.tvCustomerReselect, 9);
        sViewsWithIds.put(R.id.llGoodsSelect, 10);
        sViewsWithIds.put(R.id.tvSearchGoods, 11);
        sViewsWithIds.put(R.id.tvScanGoods, 12);
        sViewsWithIds.put(R.id.recyclerView, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityUpdateOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 14 is the highest slot, 13, plus one, with slot 0 kept for the root. A slot
        // of 14 or more would overflow the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityUpdateOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's parameter order, not slot order. For
        // example, ivCustomerAvatar is passed first from slot 4, and titleBar sixth from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.dravabex.seller.view.titlebar.BackTextTitleBar) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (com.dravabex.seller.view.CenterTextView) bindings[12]
            , (com.dravabex.seller.view.CenterTextView) bindings[11]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag so setRootTag can link the root back to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues a first rebind immediately after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only defined flag and stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag value reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id and value are accepted without being stored, and the result is always
        // true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change is ever handled and false is returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and resetting the flags in one lock leaves hasPendingBindings false once this
        // runs.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
