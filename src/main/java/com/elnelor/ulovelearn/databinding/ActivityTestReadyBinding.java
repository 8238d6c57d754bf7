/*
 * Binds the seven views of the activity_test_ready layout to typed fields. Callers get an instance
 * from the static inflate methods, which inflate R.layout.activity_test_ready, or from bind, which
 * wraps a tree already inflated from that layout. Both paths go through ViewDataBinding and return
 * the subclass the data binding library builds for the layout. The protected constructor stores
 * each located view once, so all fields are final.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.ulovelearn.R;

public abstract class ActivityTestReadyBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final TextView textBook;

  @NonNull
  public final TextView textGroup;

  @NonNull
  public final TextView textTitle;

  /**
   * Stores the views in parameter order. imageView7 and imageView8, and the three TextViews, share
   * types, so swapped arguments would compile but bind the wrong views.
   */
  protected ActivityTestReadyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backLayout, Button btnBack, ImageView imageView7, ImageView imageView8,
      TextView textBook, TextView textGroup, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backLayout = backLayout;
    this.btnBack = btnBack;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.textBook = textBook;
    this.textGroup = textGroup;
    this.textTitle = textTitle;
  }

  /**
   * With attachToRoot true the tree is added to root; otherwise root, if present, only supplies
   * layout parameters.
   */
  @NonNull
  public static ActivityTestReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the two-argument form, with the layout id fixed to
   * R.layout.activity_test_ready.
   */
  @Deprecated
  @NonNull
  public static ActivityTestReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTestReadyBinding>inflateInternal(inflater, R.layout.activity_test_ready, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching; the caller attaches the returned root.
   */
  @NonNull
  public static ActivityTestReadyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTestReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTestReadyBinding>inflateInternal(inflater, R.layout.activity_test_ready, null, false, component);
  }

  /**
   * Wraps a tree already inflated from activity_test_ready, using the default component.
   */
  public static ActivityTestReadyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTestReadyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTestReadyBinding)bind(component, view, R.layout.activity_test_ready);
  }
}
