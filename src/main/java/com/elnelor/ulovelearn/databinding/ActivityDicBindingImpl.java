/*
 * Connects the activity_dic view tree to the fields of ActivityDicBinding and runs a rebind cycle
 * with no expressions to evaluate. A static table gives each view id an array slot for
 * mapBindings, and the private constructor casts those slots into the superclass fields, clears
 * the root tag, stores this binding on the root and requests the first rebind. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the object lock.
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

public class ActivityDicBindingImpl extends ActivityDicBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is the root, so the 15 ids take slots 1 to 15; btnFind is first in this table,
    // although it is the fourth constructor argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnFind, 1);
    sViewsWithIds.put(R.id.btnBack, 2);
    sViewsWithIds.put(R.id.imageLine, 3);
    sViewsWithIds.put(R.id.textTitle, 4);
    sViewsWithIds.put(R.id.btnEnglish, 5);
    sViewsWithIds.put(R.id.editInput, 6);
    sViewsWithIds.put(R.id.btnChinese, 7);
    sViewsWithIds.put(R.id.editAnswer, 8);
    sViewsWithIds.put(R.id.textHint, 9);
    sViewsWithIds.put(R.id.btnLike, 10);
    sViewsWithIds.put(R.id.btnPrev, 11);
    sViewsWithIds.put(R.id.btnRefresh, 12);
    sViewsWithIds.put(R.id.btnNext, 13);
    sViewsWithIds.put(R.id.guideline47, 14);
    sViewsWithIds.put(R.id.textPage, 15);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityDicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 16 slots: the root in slot 0 plus 15 id slots.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private ActivityDicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the slot table, e.g. btnBack is slot 2 and is cast to Button as the
    // first argument; a mismatch would throw ClassCastException here.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[2]
      , (android.widget.Button) bindings[7]
      , (android.widget.Button) bindings[5]
      , (android.widget.Button) bindings[1]
      , (android.widget.ImageButton) bindings[10]
      , (android.widget.ImageButton) bindings[13]
      , (android.widget.ImageButton) bindings[11]
      , (android.widget.ImageButton) bindings[12]
      , (android.widget.EditText) bindings[8]
      , (android.widget.EditText) bindings[6]
      , (androidx.constraintlayout.widget.Guideline) bindings[14]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[15]
      , (android.widget.TextView) bindings[4]
      );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Removes the tag that mapBindings used to identify this view as slot 0.
    this.mboundView0.setTag(null);
    // Attaches this binding to the root, so later lookups on that view return it instead of
    // creating another.
    setRootTag(root);
    // Replaces the all-ones initial flags with 1 and schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value counts as pending, and 1 is the only bit ever set here.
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
    // Every variable id is accepted and ignored, because no expression reads a variable.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, since the local field count is 0, so this never reports
    // a change.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is evaluated; resetting the flags marks the rebind as done.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
