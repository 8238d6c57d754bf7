/*
 * Connects the activity_book_list view tree to the fields of ActivityBookListBinding and runs a
 * rebind cycle that has no expressions to evaluate. A static id-to-slot table lets mapBindings
 * place every view in an array, and the private constructor casts the slots to field types, clears
 * the root's tag, registers the binding on the root and requests the first rebind. mDirtyFlags,
 * guarded by the object lock, is shared by invalidateAll (set to 1), hasPendingBindings (nonzero
 * test) and executeBindings (reset to 0).
 */
package com.elnelor.ulovelearn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

public class ActivityBookListBindingImpl extends ActivityBookListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 holds the layout root, so the 18 ids use slots 1 to 18, and every slot must match a
    // cast index below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnBack, 1);
    sViewsWithIds.put(R.id.textTitle, 2);
    sViewsWithIds.put(R.id.editKeyword, 3);
    sViewsWithIds.put(R.id.guideline28, 4);
    sViewsWithIds.put(R.id.imageView3, 5);
    sViewsWithIds.put(R.id.btnDel, 6);
    sViewsWithIds.put(R.id.btnRecord, 7);
    sViewsWithIds.put(R.id.btnFind, 8);
    sViewsWithIds.put(R.id.bookList, 9);
    sViewsWithIds.put(R.id.imgService, 10);
    sViewsWithIds.put(R.id.fastFindList, 11);
    sViewsWithIds.put(R.id.bottomBar, 12);
    sViewsWithIds.put(R.id.btnScanPay, 13);
    sViewsWithIds.put(R.id.btnWeChat, 14);
    sViewsWithIds.put(R.id.btnTaobao, 15);
    sViewsWithIds.put(R.id.btnService, 16);
    sViewsWithIds.put(R.id.deleteBar, 17);
    sViewsWithIds.put(R.id.btnDelAll, 18);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityBookListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 slots: the root in slot 0 plus 18 id slots.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private ActivityBookListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots follow the order of the id table, while parameters are ordered by field name, so the
    // first argument, bookList, comes from slot 9 and is cast to GridView.
    super(bindingComponent, root, 0
      , (android.widget.GridView) bindings[9]
      , (android.widget.LinearLayout) bindings[12]
      , (android.widget.Button) bindings[1]
      , (android.widget.Button) bindings[6]
      , (android.widget.Button) bindings[18]
      , (android.widget.ImageButton) bindings[8]
      , (android.widget.Button) bindings[7]
      , (android.widget.Button) bindings[13]
      , (android.widget.Button) bindings[16]
      , (android.widget.Button) bindings[15]
      , (android.widget.Button) bindings[14]
      , (android.widget.LinearLayout) bindings[17]
      , (android.widget.EditText) bindings[3]
      , (androidx.recyclerview.widget.RecyclerView) bindings[11]
      , (androidx.constraintlayout.widget.Guideline) bindings[4]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.ImageView) bindings[10]
      , (android.widget.TextView) bindings[2]
      );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag that mapBindings read to put this view in slot 0.
    this.mboundView0.setTag(null);
    // Marks the root with this binding, so a later lookup on that view returns this object.
    setRootTag(root);
    // Runs after the field initializer has set mDirtyFlags to all ones; it stores 1 and schedules
    // the first executeBindings.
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
      // Only the flag check runs under the lock; the return value is taken from it directly.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any id without storing a value, since no expression in this layout reads a variable.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 nothing is observed, so every call reports no change.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole rebind, so the next hasPendingBindings call returns false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
