/*
 * Builds the concrete binding for activity_test: mapBindings walks the inflated tree and fills an
 * array using an id-to-slot table, and the private constructor casts each slot into the matching
 * parent field. The layout declares no variables, so the rebind cycle only tracks one dirty flag.
 * invalidateAll sets the flag and requests a rebind, hasPendingBindings reports it, and
 * executeBindings clears it. Each access to the flag synchronizes on the binding.
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

public class ActivityTestBindingImpl extends ActivityTestBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 1 to 26; slot 0 is the root, so mapBindings is asked for 27 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textCount, 1);
        sViewsWithIds.put(R.id.imageView7, 2);
        sViewsWithIds.put(R.id.imageView8, 3);
        sViewsWithIds.put(R.id.imageView11, 4);
        sViewsWithIds.put(R.id.textTitle, 5);
        sViewsWithIds.put(R.id.textGroup, 6);
        sViewsWithIds.put(R.id.textBook, 7);
        sViewsWithIds.put(R.id.btnBack, 8);
        sViewsWithIds.put(R.id.btnAudio, 9);
        sViewsWithIds.put(R.id.imgMark, 10);
        sViewsWithIds.put(R.id.imgError, 11);
        sViewsWithIds.put(R.id.guidelineQuest, 12);
        // R.id.answerLayout maps to slot 13, and bindings[13] is passed as the first constructor
        // argument. Table order and constructor order differ, so each change must be matched by
        // id.
        sViewsWithIds.put(R.id.answerLayout, 13);
        sViewsWithIds.put(R.id.btnSelAnswer0, 14);
        sViewsWithIds.put(R.id.btnSelAnswer1, 15);
        sViewsWithIds.put(R.id.btnSelAnswer2, 16);
        sViewsWithIds.put(R.id.btnSelAnswer3, 17);
        sViewsWithIds.put(R.id.textQuest, 18);
        sViewsWithIds.put(R.id.textResult, 19);
        sViewsWithIds.put(R.id.imgResult, 20);
        sViewsWithIds.put(R.id.bottomLayout, 21);
        sViewsWithIds.put(R.id.btnPrev, 22);
        sViewsWithIds.put(R.id.btnMark, 23);
        sViewsWithIds.put(R.id.btnCard, 24);
        sViewsWithIds.put(R.id.btnShowAnswer, 25);
        sViewsWithIds.put(R.id.btnNext, 26);
    }

    /**
     * Walks the tree once and hands the filled array to the private constructor.
     */
    public ActivityTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the view type in its slot, or construction throws ClassCastException.
     * bindings[0], the root, becomes backLayout.
     */
    private ActivityTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[24]
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[26]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[5]
            );
        // Removes the root's inflation tag. setRootTag then attaches this binding to the root view
        // so it can be retrieved from that view.
        this.backLayout.setTag(null);
        setRootTag(root);
        // The field initializer has already set every flag bit. invalidateAll replaces that with
        // bit 1 and schedules the first executeBindings.
        invalidateAll();
    }

    /**
     * Sets the flag under the lock, so it cannot interleave with executeBindings clearing it, then
     * asks ViewDataBinding to schedule a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true until executeBindings has run after the last invalidation.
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
     * There are no variables, so every id is accepted, nothing is stored, and true is returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    /**
     * No observable fields are registered, so field changes never cause a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flag; there are no bound expressions to evaluate.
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
