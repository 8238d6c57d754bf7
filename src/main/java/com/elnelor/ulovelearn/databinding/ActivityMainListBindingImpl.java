/*
 * Data binding implementation for activity_main_list. sViewsWithIds assigns slots 1 to 11, and
 * mapBindings fills a 12-slot array with the root at slot 0. The private constructor passes the
 * eleven views with ids to the superclass sorted by name and keeps the id-less root as
 * mboundView0. invalidateAll sets the dirty flag and schedules a rebind, and executeBindings
 * clears it.
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

/**
 * Binding for activity_main_list. The layout has no variables, so the only state is the dirty flag.
 */
public class ActivityMainListBindingImpl extends ActivityMainListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other binding layouts.
        sIncludes = null;
        // Numbering starts at 1 because mapBindings keeps slot 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textTitle, 1);
        sViewsWithIds.put(R.id.btnOption, 2);
        sViewsWithIds.put(R.id.imageBook, 3);
        sViewsWithIds.put(R.id.textBook, 4);
        sViewsWithIds.put(R.id.listTopLine, 5);
        sViewsWithIds.put(R.id.contentList, 6);
        sViewsWithIds.put(R.id.setList, 7);
        sViewsWithIds.put(R.id.btnTab0, 8);
        sViewsWithIds.put(R.id.btnTab1, 9);
        sViewsWithIds.put(R.id.btnTab2, 10);
        sViewsWithIds.put(R.id.btnTab3, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityMainListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots are the root plus 11 ids; for example, btnTab2 is stored in bindings[10].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow field order, not slot order.
     */
    private ActivityMainListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // btnOption from slot 2 comes first because the arguments are sorted by field name, not by
        // slot.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // The root has no id, so no superclass field holds it and this class keeps it here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the plain tag on the root once mapBindings has read it.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root so it can be found again from the view.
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
        // Posts a single rebind for the next frame rather than binding at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero, including the initial all-ones value, means executeBindings has not run
            // since the last invalidation.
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
        // Nothing is observed, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, because no view has an expression to update.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
