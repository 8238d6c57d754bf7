/*
 * Data binding implementation for activity_exam_test. The static table gives each view with an id
 * a slot, mapBindings fills a 25-slot array from the inflated root, and the private constructor
 * passes those views to the superclass sorted by field name. After that, invalidateAll sets the
 * dirty flag and schedules a rebind, executeBindings clears the flag, and hasPendingBindings
 * reports it.
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

/**
 * Binding for activity_exam_test. The layout has no variables, so the only state is the dirty flag.
 */
public class ActivityExamTestBindingImpl extends ActivityExamTestBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other binding layouts.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; numbering starts at 1 because
        // mapBindings keeps slot 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textCount, 1);
        sViewsWithIds.put(R.id.imageView7, 2);
        sViewsWithIds.put(R.id.imageView8, 3);
        sViewsWithIds.put(R.id.imageView11, 4);
        sViewsWithIds.put(R.id.textTitle, 5);
        sViewsWithIds.put(R.id.textGroup, 6);
        sViewsWithIds.put(R.id.textBook, 7);
        sViewsWithIds.put(R.id.btnBack, 8);
        sViewsWithIds.put(R.id.textNum, 9);
        sViewsWithIds.put(R.id.guidelineQuest, 10);
        sViewsWithIds.put(R.id.answerLayout, 11);
        sViewsWithIds.put(R.id.btnSelAnswer0, 12);
        sViewsWithIds.put(R.id.btnSelAnswer1, 13);
        sViewsWithIds.put(R.id.btnSelAnswer2, 14);
        sViewsWithIds.put(R.id.btnSelAnswer3, 15);
        sViewsWithIds.put(R.id.textQuest, 16);
        sViewsWithIds.put(R.id.textResult, 17);
        sViewsWithIds.put(R.id.imgResult, 18);
        sViewsWithIds.put(R.id.bottomLayout, 19);
        sViewsWithIds.put(R.id.btnPrev, 20);
        sViewsWithIds.put(R.id.btnMark, 21);
        sViewsWithIds.put(R.id.btnCard, 22);
        sViewsWithIds.put(R.id.btnShowAnswer, 23);
        sViewsWithIds.put(R.id.btnNext, 24);
    }

    public ActivityExamTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 slots are the root at index 0 plus the 24 ids above at 1 to 24; for example,
        // btnSelAnswer0 lands in bindings[12].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow field order, not slot order.
     */
    private ActivityExamTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is none here. backLayout comes
        // second because answerLayout sorts before it, and it takes bindings[0], the root. Each
        // cast must match the view's type in the layout, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[24]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the plain tag that data binding reads off the inflated root, after mapBindings
        // has already used it.
        this.backLayout.setTag(null);
        // Stores this binding on the root under its own key, so it can be looked up again from the
        // view.
        setRootTag(root);
        // Replaces the all-ones initial flag with 0x1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Shares this lock with hasPendingBindings and executeBindings; without it, Java does not
        // guarantee that a long write is atomic.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Posts the rebind instead of running it, so several invalidations before the next frame
        // lead to one executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial all-ones value, means a rebind has not run
            // yet.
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
        // No observable is registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, because there are no expressions to write into the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
