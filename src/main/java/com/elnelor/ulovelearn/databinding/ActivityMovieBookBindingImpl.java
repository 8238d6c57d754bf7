/*
 * Data binding implementation for activity_movie_book. mapBindings fills a 22-slot array, with the
 * root at slot 0 and the 21 views with ids in slots 1 to 21. The private constructor passes those
 * views to the superclass sorted by field name and keeps the id-less root as mboundView0. After
 * construction, only a dirty flag changes: invalidateAll sets it and schedules a rebind, and
 * executeBindings clears it.
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

/**
 * Binding for activity_movie_book. The layout has no variables, so the only state is the dirty flag.
 */
public class ActivityMovieBookBindingImpl extends ActivityMovieBookBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other binding layouts.
        sIncludes = null;
        // Slots start at 1 because mapBindings keeps slot 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnBack, 1);
        sViewsWithIds.put(R.id.chTitle, 2);
        sViewsWithIds.put(R.id.imageMovie, 3);
        sViewsWithIds.put(R.id.imageLock, 4);
        sViewsWithIds.put(R.id.enTitle, 5);
        sViewsWithIds.put(R.id.textRunTime, 6);
        sViewsWithIds.put(R.id.textSubtitle, 7);
        sViewsWithIds.put(R.id.textAgeLimit, 8);
        sViewsWithIds.put(R.id.textReleaseDate, 9);
        sViewsWithIds.put(R.id.textLimitDate, 10);
        sViewsWithIds.put(R.id.btnPlay, 11);
        sViewsWithIds.put(R.id.btnPlay2, 12);
        sViewsWithIds.put(R.id.textWait, 13);
        sViewsWithIds.put(R.id.partLayout, 14);
        sViewsWithIds.put(R.id.textHint, 15);
        sViewsWithIds.put(R.id.bottomBar, 16);
        sViewsWithIds.put(R.id.btnScanPay, 17);
        sViewsWithIds.put(R.id.btnWeChat, 18);
        sViewsWithIds.put(R.id.btnTaobao, 19);
        sViewsWithIds.put(R.id.btnService, 20);
        sViewsWithIds.put(R.id.imgService, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityMovieBookBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots are the root plus 21 ids; for example, partLayout is bindings[14] and textHint
        // is bindings[15].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow field order, not slot order.
     */
    private ActivityMovieBookBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bottomBar from slot 16 comes first and btnBack from slot 1 second because the order is
        // by field name. Each cast, such as LinearLayout for slot 16 or EditText for slot 15, must
        // match the view type in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            );
        // The root has no id, so no superclass field holds it and it is kept here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the plain tag on the root after mapBindings has read it.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root so it can be found again from the view.
        setRootTag(root);
        // Replaces the all-ones initial flag with 0x1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Shares this lock with the other flag accessors; without it, Java does not guarantee that
        // a long write is atomic.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Posts one rebind for the next frame instead of binding at once.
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
