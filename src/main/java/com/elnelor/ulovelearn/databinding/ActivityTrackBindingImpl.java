/*
 * Builds the concrete binding for the track screen. The public constructor has mapBindings walk
 * the root view into a 14-slot array: slot 0 is the root, and slots 1 to 13 are the views whose
 * ids are listed in sViewsWithIds. The private constructor then hands those views to the parent in
 * field order. The layout has no variables or watched fields, so the dirty flag only tracks
 * whether a rebind is pending. invalidateAll sets the flag and requestRebind schedules
 * executeBindings, which clears it; hasPendingBindings reports true in between.
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

/**
 * Binding for activity_track. The layout has no variables, so the only state is the dirty flag.
 */
public class ActivityTrackBindingImpl extends ActivityTrackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are mapped, so mapBindings only looks up the ids below.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; every slot number must be unique
        // and below the count 14 given to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnBack, 1);
        sViewsWithIds.put(R.id.textBook, 2);
        sViewsWithIds.put(R.id.textGroup, 3);
        sViewsWithIds.put(R.id.btnShowList, 4);
        sViewsWithIds.put(R.id.imageTopLine, 5);
        sViewsWithIds.put(R.id.trackList, 6);
        sViewsWithIds.put(R.id.trackGrid, 7);
        sViewsWithIds.put(R.id.playLayout, 8);
        sViewsWithIds.put(R.id.textTime, 9);
        sViewsWithIds.put(R.id.seekBar, 10);
        sViewsWithIds.put(R.id.btnMode, 11);
        sViewsWithIds.put(R.id.btnPlay, 12);
        sViewsWithIds.put(R.id.btnSpeed, 13);
    }

    public ActivityTrackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the root's slot 0 plus the 13 views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow field order, not slot order.
     */
    private ActivityTrackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of watched local fields, which is why onFieldChange has nothing to
        // handle. Each cast picks the slot its id was given above; for example, btnMode receives
        // bindings[11] because R.id.btnMode was put at 11.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.SeekBar) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.GridView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            );
        // bindings[0] is the root, so this clears the tag that mapping read from it before
        // setRootTag attaches this binding to the root.
        this.backLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, so hasPendingBindings is true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written only under this lock, so a request from another thread and
        // a pass on the UI thread see one value.
        synchronized(this) {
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
        // Accepts any id and stores nothing, because the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, since there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
