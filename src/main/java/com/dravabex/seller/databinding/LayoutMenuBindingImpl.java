/*
 * Turns the layout_menu view tree into a binding that has no variables or expressions. The public
 * constructor has mapBindings fill a seven-slot array, and the private constructor casts those
 * slots into the superclass fields. mDirtyFlags moves between 0x1, set by invalidateAll, and 0,
 * set by executeBindings, so a rebind changes no view.
 */
package com.dravabex.seller.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dravabex.seller.R;

/**
 * Fills the LayoutMenuBinding fields from the views in layout_menu. No variables are bound.
 */
public class LayoutMenuBindingImpl extends LayoutMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the constructor casts by these indices.
        sViewsWithIds = new SparseIntArray();
        // The root at slot 0 plus slots 1 to 6 need the seven-element array that the constructor
        // asks mapBindings for.
        sViewsWithIds.put(R.id.menuAvatarIv, 1);
        sViewsWithIds.put(R.id.menuNameTv, 2);
        sViewsWithIds.put(R.id.menuStoreTv, 3);
        sViewsWithIds.put(R.id.menuPersonalTv, 4);
        sViewsWithIds.put(R.id.menuWechatTv, 5);
        sViewsWithIds.put(R.id.menuExitTv, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields. Arguments are positional, so the slot order 1, 6, 2,
        // 4, 3, 5 decides which field each view lands in.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag so that setRootTag, called next, can store this binding there.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, because there are no variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Set to all ones once the superclass constructor returns; invalidateAll at the end of the
     * constructor then narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
