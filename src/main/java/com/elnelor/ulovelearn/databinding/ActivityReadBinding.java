/*
 * Binds the views of the activity_read layout to typed fields, so callers reach them without
 * looking them up by id. A caller gets an instance from one of the static inflate methods, which
 * inflate R.layout.activity_read, or from bind, which wraps a view tree already inflated from that
 * layout. Both paths go through ViewDataBinding and return the concrete subclass that the data
 * binding library builds for this layout. The protected constructor receives every view already
 * located and stores each one once, so all fields are final and set before any caller sees the
 * object.
 */
package com.elnelor.ulovelearn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.ulovelearn.R;

/**
 * Abstract, so only a subclass that has found the views in the inflated tree can build an
 * instance; callers hold this type and read its public fields.
 */
public abstract class ActivityReadBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCategory;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnMark;

  @NonNull
  public final Button btnRepeat;

  @NonNull
  public final Button btnSet;

  @NonNull
  public final Button btnWord;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final Guideline guideline38;

  @NonNull
  public final TextView hintLabel;

  @NonNull
  public final ImageView imgLesson;

  @NonNull
  public final RecyclerView markList;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ConstraintLayout setLayout;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textTime2;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout trackLayout;

  @NonNull
  public final ConstraintLayout trackMinLayout;

  /**
   * Stores the views passed in by the subclass after the ViewDataBinding constructor has recorded
   * the component, root and _localFieldCount, the number of observed local fields. Many parameters
   * share a type (seven Buttons, six ConstraintLayouts), so a swapped argument would still compile
   * but wire the wrong view.
   */
  protected ActivityReadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backLayout, ConstraintLayout bottomLayout, Button btnBack,
      Button btnCategory, Button btnClose, Button btnMark, Button btnRepeat, Button btnSet,
      Button btnWord, RecyclerView categoryList, Guideline guideline38, TextView hintLabel,
      ImageView imgLesson, RecyclerView markList, SeekBar seekBar, ConstraintLayout setLayout,
      TextView textTime, TextView textTime2, ConstraintLayout topLayout,
      ConstraintLayout trackLayout, ConstraintLayout trackMinLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backLayout = backLayout;
    this.bottomLayout = bottomLayout;
    this.btnBack = btnBack;
    this.btnCategory = btnCategory;
    this.btnClose = btnClose;
    this.btnMark = btnMark;
    this.btnRepeat = btnRepeat;
    this.btnSet = btnSet;
    this.btnWord = btnWord;
    this.categoryList = categoryList;
    this.guideline38 = guideline38;
    this.hintLabel = hintLabel;
    this.imgLesson = imgLesson;
    this.markList = markList;
    this.seekBar = seekBar;
    this.setLayout = setLayout;
    this.textTime = textTime;
    this.textTime2 = textTime2;
    this.topLayout = topLayout;
    this.trackLayout = trackLayout;
    this.trackMinLayout = trackMinLayout;
  }

  /**
   * Uses DataBindingUtil's default component. When attachToRoot is true the inflated tree is added
   * to root; otherwise root, if given, only supplies layout parameters for the new root view.
   */
  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the two-argument form, with the layout id fixed to
   * R.layout.activity_read.
   */
  @Deprecated
  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReadBinding>inflateInternal(inflater, R.layout.activity_read, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must attach the returned root
   * view itself.
   */
  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityReadBinding>inflateInternal(inflater, R.layout.activity_read, null, false, component);
  }

  /**
   * Wraps an existing view tree that was inflated from activity_read, using the default component,
   * instead of inflating a new one.
   */
  public static ActivityReadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReadBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityReadBinding)bind(component, view, R.layout.activity_read);
  }
}
