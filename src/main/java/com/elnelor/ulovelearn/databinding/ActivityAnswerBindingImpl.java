/*
 * Connects the activity_answer view tree to the fields of ActivityAnswerBinding and runs the
 * data-binding rebind cycle, which here has no expressions to evaluate. A static table assigns
 * each view id an array slot; mapBindings fills that array, and the private constructor casts each
 * slot to the matching field type, tags the root and marks the binding dirty. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the object lock: 1 asks for a
 * rebind, nonzero means work is pending, 0 means bindings have run.
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

public class ActivityAnswerBindingImpl extends ActivityAnswerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is the layout root, so ids take slots 1 to 13; each slot here must match a cast index
    // in the private constructor, e.g. btnBack at 1 becomes its Button argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnBack, 1);
    sViewsWithIds.put(R.id.imageLine, 2);
    sViewsWithIds.put(R.id.textTitle, 3);
    sViewsWithIds.put(R.id.editQuest, 4);
    sViewsWithIds.put(R.id.editAnswer, 5);
    sViewsWithIds.put(R.id.btnMark, 6);
    sViewsWithIds.put(R.id.textHint, 7);
    sViewsWithIds.put(R.id.btnLike, 8);
    sViewsWithIds.put(R.id.btnPrev, 9);
    sViewsWithIds.put(R.id.btnRefresh, 10);
    sViewsWithIds.put(R.id.btnNext, 11);
    sViewsWithIds.put(R.id.guideline47, 12);
    sViewsWithIds.put(R.id.textPage, 13);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityAnswerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 is the array size: the root in slot 0 plus the 13 id slots.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ActivityAnswerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[1]
      , (android.widget.ImageButton) bindings[8]
      , (android.widget.ImageButton) bindings[6]
      , (android.widget.ImageButton) bindings[11]
      , (android.widget.ImageButton) bindings[9]
      , (android.widget.ImageButton) bindings[10]
      , (android.widget.EditText) bindings[5]
      , (android.widget.EditText) bindings[4]
      , (androidx.constraintlayout.widget.Guideline) bindings[12]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[13]
      , (android.widget.TextView) bindings[3]
      );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Drops the tag that mapBindings used to place this view in slot 0.
    this.mboundView0.setTag(null);
    // Stores this binding on the root view, so a later DataBindingUtil lookup on that view returns
    // it instead of binding again.
    setRootTag(root);
    // By now the field initializer has set mDirtyFlags to all ones; this replaces it with 1 and
    // schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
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
    // Accepts any variable id and stores nothing, because no binding expression here reads a
    // variable.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // _localFieldCount was passed as 0, so no observable is registered and no change is reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With no expressions, clearing the flags is the entire rebind, after which
      // hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
