/*
 * Gives typed access to the views of the activity_answer layout, so callers reach its buttons,
 * edit fields and text views without looking them up by id. The static inflate overloads build the
 * view tree and its binding in one step, while bind wraps a tree that is already inflated; every
 * path goes through ViewDataBinding with R.layout.activity_answer. ActivityAnswerBindingImpl fills
 * the final fields by passing the views it finds up to the protected constructor.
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

public abstract class ActivityAnswerBinding extends ViewDataBinding {

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageButton btnLike;

  @NonNull
  public final ImageButton btnMark;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final EditText editAnswer;

  @NonNull
  public final EditText editQuest;

  /**
   * A Guideline only anchors sibling constraints and draws nothing, but it has an id, so it gets a
   * field like the visible views.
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
   * Each field is set once here, and the caller must pass the 13 views in exactly this parameter
   * order; _localFieldCount is the number of observable fields the binding will track.
   */
  protected ActivityAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBack, ImageButton btnLike, ImageButton btnMark, ImageButton btnNext,
      ImageButton btnPrev, ImageButton btnRefresh, EditText editAnswer, EditText editQuest,
      Guideline guideline47, ImageView imageLine, TextView textHint, TextView textPage,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnLike = btnLike;
    this.btnMark = btnMark;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnRefresh = btnRefresh;
    this.editAnswer = editAnswer;
    this.editQuest = editQuest;
    this.guideline47 = guideline47;
    this.imageLine = imageLine;
    this.textHint = textHint;
    this.textPage = textPage;
    this.textTitle = textTitle;
  }

  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was installed through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout params for the new
    // tree; with true, the tree is also added to root.
    return ViewDataBinding.<ActivityAnswerBinding>inflateInternal(inflater, R.layout.activity_answer, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new tree gets no parent layout params and stays
    // detached until the caller adds it, for instance through setContentView.
    return ViewDataBinding.<ActivityAnswerBinding>inflateInternal(inflater, R.layout.activity_answer, null, false, component);
  }

  public static ActivityAnswerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited lookup returns an untyped ViewDataBinding for this layout id, which is cast
    // here to this class.
    return (ActivityAnswerBinding)bind(component, view, R.layout.activity_answer);
  }
}
