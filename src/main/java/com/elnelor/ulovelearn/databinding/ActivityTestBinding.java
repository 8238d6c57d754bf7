/*
 * Binds the views of the activity_test layout to typed fields: answer and navigation buttons,
 * images, text views and a guideline. Callers get an instance from the static inflate methods,
 * which inflate R.layout.activity_test, or from bind, which wraps a tree already inflated from
 * that layout. Both paths go through ViewDataBinding and return the concrete subclass the data
 * binding library builds for this layout. The protected constructor receives each located view and
 * stores it once, so every field is final and set before any caller uses it.
 */
package com.elnelor.ulovelearn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

/**
 * Abstract, so only a subclass that has found the views in the tree can build it; callers use this
 * type's public fields.
 */
public abstract class ActivityTestBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout answerLayout;

  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final Button btnAudio;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCard;

  @NonNull
  public final Button btnMark;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnPrev;

  /**
   * btnSelAnswer0 to btnSelAnswer3 are four separate fields, not an array, so code that handles
   * answers by index has to choose the field itself.
   */
  @NonNull
  public final Button btnSelAnswer0;

  @NonNull
  public final Button btnSelAnswer1;

  @NonNull
  public final Button btnSelAnswer2;

  @NonNull
  public final Button btnSelAnswer3;

  @NonNull
  public final Button btnShowAnswer;

  /**
   * Holds the layout's Guideline, which has no visible content and only positions other views.
   */
  @NonNull
  public final Guideline guidelineQuest;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imgError;

  @NonNull
  public final ImageView imgMark;

  @NonNull
  public final ImageView imgResult;

  @NonNull
  public final TextView textBook;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final TextView textGroup;

  @NonNull
  public final TextView textQuest;

  @NonNull
  public final TextView textResult;

  @NonNull
  public final TextView textTitle;

  /**
   * Stores the 27 views passed by the subclass after ViewDataBinding records the component, root
   * and number of observed fields. Long runs of Buttons, ImageViews and TextViews share a type, so
   * a swapped argument compiles but binds the wrong view, for example imageView7 in place of
   * imageView8.
   */
  protected ActivityTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout answerLayout, ConstraintLayout backLayout, ConstraintLayout bottomLayout,
      Button btnAudio, Button btnBack, Button btnCard, Button btnMark, Button btnNext, Button btnPrev,
      Button btnSelAnswer0, Button btnSelAnswer1, Button btnSelAnswer2, Button btnSelAnswer3,
      Button btnShowAnswer, Guideline guidelineQuest, ImageView imageView11, ImageView imageView7,
      ImageView imageView8, ImageView imgError, ImageView imgMark, ImageView imgResult, TextView textBook,
      TextView textCount, TextView textGroup, TextView textQuest, TextView textResult,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerLayout = answerLayout;
    this.backLayout = backLayout;
    this.bottomLayout = bottomLayout;
    this.btnAudio = btnAudio;
    this.btnBack = btnBack;
    this.btnCard = btnCard;
    this.btnMark = btnMark;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnSelAnswer0 = btnSelAnswer0;
    this.btnSelAnswer1 = btnSelAnswer1;
    this.btnSelAnswer2 = btnSelAnswer2;
    this.btnSelAnswer3 = btnSelAnswer3;
    this.btnShowAnswer = btnShowAnswer;
    this.guidelineQuest = guidelineQuest;
    this.imageView11 = imageView11;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imgError = imgError;
    this.imgMark = imgMark;
    this.imgResult = imgResult;
    this.textBook = textBook;
    this.textCount = textCount;
    this.textGroup = textGroup;
    this.textQuest = textQuest;
    this.textResult = textResult;
    this.textTitle = textTitle;
  }

  /**
   * Uses the default component. With attachToRoot true the tree is added to root; otherwise root,
   * if present, only supplies layout parameters.
   */
  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the two-argument form, with the layout id fixed to
   * R.layout.activity_test.
   */
  @Deprecated
  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, leaving the caller to attach the returned root
   * view.
   */
  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from activity_test, using the default component.
   */
  public static ActivityTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTestBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTestBinding)bind(component, view, R.layout.activity_test);
  }
}
