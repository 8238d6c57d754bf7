/*
 * Data binding implementation for activity_movie. mapBindings fills a 10-slot array, with the root
 * at slot 0 and the nine views with ids in slots 1 to 9. The private constructor passes them to
 * the superclass sorted by field name, so the root becomes backLayout. A single dirty flag is then
 * set by invalidateAll and cleared by executeBindings.
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

/**
 * Binding for activity_movie. The layout has no variables, so the only state is the dirty flag.
 */
public class ActivityMovieBindingImpl extends ActivityMovieBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other binding layouts.
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.videoView, 1);
        sViewsWithIds.put(R.id.foreLayout, 2);
        sViewsWithIds.put(R.id.btnSubtitle, 3);
        sViewsWithIds.put(R.id.btnUpY, 4);
        sViewsWithIds.put(R.id.btnDownY, 5);
        sViewsWithIds.put(R.id.btnUpH, 6);
        sViewsWithIds.put(R.id.btnDownH, 7);
        sViewsWithIds.put(R.id.chMaskLabel, 8);
        sViewsWithIds.put(R.id.enMaskLabel, 9);
    }

    public ActivityMovieBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots are the root plus 9 ids; for example, foreLayout is in bindings[2] and
        // videoView is in bindings[1].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow field order, not slot order.
     */
    private ActivityMovieBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // backLayout, first by name, takes bindings[0], the root; btnDownH follows with slot 7
        // because the order is by name, not by slot.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.VideoView) bindings[1]
            );
        // backLayout is the root, so this clears the plain tag on the root after mapBindings has
        // read it.
        this.backLayout.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        // Sets the dirty flag and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Shares this lock with the other flag accessors; without it, Java does not
                // guarantee that a long write is atomic.
                mDirtyFlags = 0x1L;
        }
        // Posts one rebind for the next frame, no matter how many invalidations come first.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero, including the initial all-ones value, means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing, and every variableId is reported as accepted.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, because there are no expressions to apply.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
