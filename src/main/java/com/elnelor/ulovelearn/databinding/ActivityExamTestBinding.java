/*
 * Gives typed access to the 25 views of the activity_exam_test layout: three nested
 * ConstraintLayout sections, navigation, marking and card buttons, four answer-choice buttons, a
 * show-answer button, result images and the question, count and title texts. The inflate overloads
 * create the tree and its binding from R.layout.activity_exam_test, with or without a parent
 * ViewGroup, and bind wraps a tree that is already inflated. All of them delegate to
 * ViewDataBinding, and because the class is abstract, a subclass fills the final fields through
 * the protected constructor.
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

public abstract class ActivityExamTestBinding extends ViewDataBinding {

  /**
   * answerLayout, backLayout and bottomLayout are ConstraintLayout containers, so a whole section
   * can be reached at once while its children keep their own fields.
   */
  @NonNull
  public final ConstraintLayout answerLayout;

  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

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
   * The four choice buttons are numbered 0 to 3 as separate fields, not an array, so code picking
   * a choice by index must map it to the right field itself.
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
   * A Guideline anchors sibling constraints and draws nothing; it gets a field because it has an
   * id.
   */
  @NonNull
  public final Guideline guidelineQuest;

  /**
   * imageView7, imageView8 and imageView11 share the ImageView type with imgResult, so only the
   * field name separates them.
   */
  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imgResult;

  @NonNull
  public final TextView textBook;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final TextView textGroup;

  /**
   * textNum, textCount, textBook, textGroup, textQuest, textResult and textTitle are all
   * TextViews; nothing in the type stops text from being set on the wrong one.
   */
  @NonNull
  public final TextView textNum;

  @NonNull
  public final TextView textQuest;

  @NonNull
  public final TextView textResult;

  @NonNull
  public final TextView textTitle;

  /**
   * All 25 views must be passed in this parameter order, ordered by field name; several
   * neighbouring parameters share a type, so a swapped argument would compile and wire the wrong
   * view.
   */
  protected ActivityExamTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout answerLayout, ConstraintLayout backLayout, ConstraintLayout bottomLayout,
      Button btnBack, Button btnCard, Button btnMark, Button btnNext, Button btnPrev,
      Button btnSelAnswer0, Button btnSelAnswer1, Button btnSelAnswer2, Button btnSelAnswer3,
      Button btnShowAnswer, Guideline guidelineQuest, ImageView imageView11, ImageView imageView7,
      ImageView imageView8, ImageView imgResult, TextView textBook, TextView textCount,
      TextView textGroup, TextView textNum, TextView textQuest, TextView textResult,
      TextView textTitle) {
    // _localFieldCount tells the base class how many observable fields the binding will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.answerLayout = answerLayout;
    this.backLayout = backLayout;
    this.bottomLayout = bottomLayout;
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
    this.imgResult = imgResult;
    this.textBook = textBook;
    this.textCount = textCount;
    this.textGroup = textGroup;
    this.textNum = textNum;
    this.textQuest = textQuest;
    this.textResult = textResult;
    this.textTitle = textTitle;
  }

  @NonNull
  public static ActivityExamTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, null unless DataBindingUtil.setDefaultComponent installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityExamTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout params for the new
    // tree; with true, the tree is added to root.
    return ViewDataBinding.<ActivityExamTestBinding>inflateInternal(inflater, R.layout.activity_exam_test, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityExamTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityExamTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the tree detached and without parent layout params until the
    // caller attaches it, e.g. through setContentView.
    return ViewDataBinding.<ActivityExamTestBinding>inflateInternal(inflater, R.layout.activity_exam_test, null, false, component);
  }

  public static ActivityExamTestBinding bind(@NonNull View view) {
    // Supplies the default component so the two-argument overload can perform the lookup and cast.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityExamTestBinding bind(@NonNull View view, @Nullable Object component) {
    // The general lookup returns an untyped binding for this layout id, which is cast to
    // ActivityExamTestBinding here.
    return (ActivityExamTestBinding)bind(component, view, R.layout.activity_exam_test);
  }
}
