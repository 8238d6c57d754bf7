/*
 * Gives typed access to the views of the activity_dic layout: an input field, an answer field,
 * Chinese and English buttons, a find button, paging and refresh image buttons, and header and
 * hint texts. The inflate overloads create the tree and its binding from R.layout.activity_dic,
 * either under a parent ViewGroup or detached, and bind wraps an existing tree. All of them
 * delegate to ViewDataBinding, and ActivityDicBindingImpl assigns the final fields through the
 * protected constructor.
 */
package com.elnelor.ulovelearn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

public abstract class ActivityDicBinding extends ViewDataBinding {

  @NonNull
  public final Button btnBack;

  /**
   * btnChinese and btnEnglish are both plain Buttons, so only their field names separate them.
   */
  @NonNull
  public final Button btnChinese;

  @NonNull
  public final Button btnEnglish;

  @NonNull
  public final Button btnFind;

  /**
   * These four are ImageButtons rather than Buttons, so they show drawables and no text label.
   */
  @NonNull
  public final ImageButton btnLike;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final ImageButton btnRefresh;

  /**
   * editAnswer and editInput share the EditText type; the casts in the subclass cannot catch a
   * swap between them.
   */
  @NonNull
  public final EditText editAnswer;

  @NonNull
  public final EditText editInput;

  /**
   * A Guideline only anchors sibling constraints and draws nothing; it appears because it has an
   * id.
   */
  @NonNull
  public final Guideline guideline47;

  @NonNull
  public final ImageView imageLine;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textPage;

  @NonNull
  public final TextView textTitle;

  /**
   * The 15 views must arrive in this parameter order; each field is assigned once here and is
   * final afterwards.
   */
  protected ActivityDicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBack, Button btnChinese, Button btnEnglish, Button btnFind, ImageButton btnLike,
      ImageButton btnNext, ImageButton btnPrev, ImageButton btnRefresh, EditText editAnswer,
      EditText editInput, Guideline guideline47, ImageView imageLine, TextView textHint,
      TextView textPage, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnChinese = btnChinese;
    this.btnEnglish = btnEnglish;
    this.btnFind = btnFind;
    this.btnLike = btnLike;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnRefresh = btnRefresh;
    this.editAnswer = editAnswer;
    this.editInput = editInput;
    this.guideline47 = guideline47;
    this.imageLine = imageLine;
    this.textHint = textHint;
    this.textPage = textPage;
    this.textTitle = textTitle;
  }

  @NonNull
  public static ActivityDicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which stays null unless DataBindingUtil.setDefaultComponent was
    // called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout params; with true, the tree is
    // also added to root.
    return ViewDataBinding.<ActivityDicBinding>inflateInternal(inflater, R.layout.activity_dic, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDicBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the new tree detached and without parent layout params until
    // the caller attaches it.
    return ViewDataBinding.<ActivityDicBinding>inflateInternal(inflater, R.layout.activity_dic, null, false, component);
  }

  public static ActivityDicBinding bind(@NonNull View view) {
    // Supplies the default component so the two-argument overload can perform the lookup and cast.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDicBinding bind(@NonNull View view, @Nullable Object component) {
    // The general lookup returns an untyped binding for this layout id, which is cast to
    // ActivityDicBinding.
    return (ActivityDicBinding)bind(component, view, R.layout.activity_dic);
  }
}
