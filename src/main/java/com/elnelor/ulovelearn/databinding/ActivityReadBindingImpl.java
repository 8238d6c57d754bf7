/*
 * Builds the concrete binding for activity_read by finding each view in the inflated tree and
 * passing it to the parent constructor, and runs the data binding rebind cycle for a layout with
 * no variables. The static table maps each view id to a slot in the array that mapBindings fills;
 * slot 0 holds the root view. The private constructor casts each slot to its field's type. One
 * dirty-flag field, guarded by synchronizing on the binding, marks a pending rebind: invalidateAll
 * sets it and requests a rebind, and executeBindings clears it.
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

public class ActivityReadBindingImpl extends ActivityReadBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots for mapBindings. The slots run from 1 to 20 with slot 0 left for the
     * root, which is why mapBindings is asked for 21 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgLesson, 1);
        sViewsWithIds.put(R.id.topLayout, 2);
        sViewsWithIds.put(R.id.guideline38, 3);
        sViewsWithIds.put(R.id.btnSet, 4);
        sViewsWithIds.put(R.id.btnWord, 5);
        sViewsWithIds.put(R.id.btnMark, 6);
        sViewsWithIds.put(R.id.btnRepeat, 7);
        sViewsWithIds.put(R.id.btnCategory, 8);
        // For example, R.id.btnBack maps to slot 9, so the private constructor passes bindings[9]
        // as btnBack; moving a slot here means changing the matching cast as well.
        sViewsWithIds.put(R.id.btnBack, 9);
        sViewsWithIds.put(R.id.trackMinLayout, 10);
        sViewsWithIds.put(R.id.textTime2, 11);
        sViewsWithIds.put(R.id.trackLayout, 12);
        sViewsWithIds.put(R.id.btnClose, 13);
        sViewsWithIds.put(R.id.seekBar, 14);
        sViewsWithIds.put(R.id.textTime, 15);
        sViewsWithIds.put(R.id.bottomLayout, 16);
        sViewsWithIds.put(R.id.hintLabel, 17);
        sViewsWithIds.put(R.id.setLayout, 18);
        sViewsWithIds.put(R.id.categoryList, 19);
        sViewsWithIds.put(R.id.markList, 20);
    }

    /**
     * Walks the root's tree once through mapBindings and hands the filled array to the private
     * constructor.
     */
    public ActivityReadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the type of the view in its slot, or construction throws
     * ClassCastException. bindings[0] is the root and becomes backLayout.
     */
    private ActivityReadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.SeekBar) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            );
        // Removes the tag the root carried from inflation. setRootTag then attaches this binding
        // to the root view so it can be retrieved from that view.
        this.backLayout.setTag(null);
        setRootTag(root);
        // The field initializer has already set every flag bit. invalidateAll narrows that to bit
        // 1 and schedules the first executeBindings.
        invalidateAll();
    }

    /**
     * Writes the flag under the lock, so it cannot interleave with executeBindings clearing it,
     * then asks ViewDataBinding to schedule a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the next executeBindings runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * There are no variables to store, so every id is accepted, nothing changes, and true is
     * returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    /**
     * No observable fields are tracked (the local field count is 0), so no change ever triggers a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flag; with no variables there are no view properties to update.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
