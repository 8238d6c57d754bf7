/*
 * Abstract binding for activity_movie_book. Its twenty-one public final fields are the layout's
 * views with ids, set once by a constructor that the implementation calls with views sorted by
 * field name. Each static inflate overload ends in ViewDataBinding.inflateInternal and each bind
 * overload ends in ViewDataBinding.bind, both with R.layout.activity_movie_book, and the result is
 * cast to this type. The non-deprecated overloads fill in DataBindingUtil.getDefaultComponent()
 * and delegate to the deprecated ones, which take the component as an untyped Object.
 */
package com.elnelor.ulovelearn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

/**
 * Typed handles to the views of R.layout.activity_movie_book, one final field per view that has
 * an id, assigned once. partLayout receives one button per movie part.
 */
public abstract class ActivityMovieBookBinding extends ViewDataBinding {
  /**
   * A LinearLayout rather than a ConstraintLayout, so the cast for this slot must match that type.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final Button btnPlay2;

  @NonNull
  public final Button btnScanPay;

  @NonNull
  public final Button btnService;

  @NonNull
  public final Button btnTaobao;

  @NonNull
  public final Button btnWeChat;

  @NonNull
  public final TextView chTitle;

  @NonNull
  public final TextView enTitle;

  @NonNull
  public final ImageView imageLock;

  @NonNull
  public final ImageView imageMovie;

  @NonNull
  public final ImageView imgService;

  @NonNull
  public final ConstraintLayout partLayout;

  @NonNull
  public final TextView textAgeLimit;

  /**
   * Typed as EditText, unlike the other text fields, so getText() returns an Editable.
   */
  @NonNull
  public final EditText textHint;

  @NonNull
  public final TextView textLimitDate;

  @NonNull
  public final TextView textReleaseDate;

  @NonNull
  public final TextView textRunTime;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textWait;

  /**
   * Views must arrive in field order, which is alphabetical, not layout order.
   */
  protected ActivityMovieBookBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomBar, Button btnBack, Button btnPlay, Button btnPlay2, Button btnScanPay,
      Button btnService, Button btnTaobao, Button btnWeChat, TextView chTitle, TextView enTitle,
      ImageView imageLock, ImageView imageMovie, ImageView imgService, ConstraintLayout partLayout,
      TextView textAgeLimit, EditText textHint, TextView textLimitDate, TextView textReleaseDate,
      TextView textRunTime, TextView textSubtitle, TextView textWait) {
    // _localFieldCount is the number of observables the subclass tracks; the implementation passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Every field is final, so these assignments are the only writes to them.
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnPlay = btnPlay;
    this.btnPlay2 = btnPlay2;
    this.btnScanPay = btnScanPay;
    this.btnService = btnService;
    this.btnTaobao = btnTaobao;
    this.btnWeChat = btnWeChat;
    this.chTitle = chTitle;
    this.enTitle = enTitle;
    this.imageLock = imageLock;
    this.imageMovie = imageMovie;
    this.imgService = imgService;
    this.partLayout = partLayout;
    this.textAgeLimit = textAgeLimit;
    this.textHint = textHint;
    this.textLimitDate = textLimitDate;
    this.textReleaseDate = textReleaseDate;
    this.textRunTime = textRunTime;
    this.textSubtitle = textSubtitle;
    this.textWait = textWait;
  }

  /**
   * Uses the default binding component. When attachToRoot is false, root only supplies layout
   * params.
   */
  @NonNull
  public static ActivityMovieBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes the component as an untyped Object; the overload above supplies
   * the default one.
   */
  @Deprecated
  @NonNull
  public static ActivityMovieBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through DataBindingUtil and returns the binding made for
    // it, typed by the generic argument.
    return ViewDataBinding.<ActivityMovieBookBinding>inflateInternal(inflater, R.layout.activity_movie_book, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach. The caller must place getRoot() into a hierarchy.
   */
  @NonNull
  public static ActivityMovieBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes the component as an untyped Object.
   */
  @Deprecated
  @NonNull
  public static ActivityMovieBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, LayoutInflater does not create the root's layout params from its layout_
    // attributes.
    return ViewDataBinding.<ActivityMovieBookBinding>inflateInternal(inflater, R.layout.activity_movie_book, null, false, component);
  }

  /**
   * Wraps an inflated view. The cast assumes it came from activity_movie_book.
   */
  public static ActivityMovieBookBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes the component as an untyped Object.
   */
  @Deprecated
  public static ActivityMovieBookBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the base ViewDataBinding type for the layout id, so a downcast
    // is needed.
    return (ActivityMovieBookBinding)bind(component, view, R.layout.activity_movie_book);
  }
}
