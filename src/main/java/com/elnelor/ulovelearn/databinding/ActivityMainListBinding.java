/*
 * Exposes the views of the list screen's layout as typed fields, and builds the binding in two
 * ways: inflate creates a new view tree from R.layout.activity_main_list, and bind wraps a tree
 * that is already inflated. Each public overload without a component fills in
 * DataBindingUtil.getDefaultComponent() and calls its deprecated twin, which does the work, so
 * every inflate ends in inflateInternal and every bind in ViewDataBinding.bind. The class is
 * abstract, so instances come from these factories rather than from new.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.ulovelearn.R;

/**
 * Typed handles to the views of R.layout.activity_main_list, one final field per view that has an
 * id, assigned once. btnTab0 to btnTab3 are four separate fields; the home puts them in an array.
 */
public abstract class ActivityMainListBinding extends ViewDataBinding {
  @NonNull
  public final Button btnOption;

  @NonNull
  public final Button btnTab0;

  @NonNull
  public final Button btnTab1;

  @NonNull
  public final Button btnTab2;

  @NonNull
  public final Button btnTab3;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final ImageView imageBook;

  @NonNull
  public final ImageView listTopLine;

  @NonNull
  public final RecyclerView setList;

  @NonNull
  public final TextView textBook;

  @NonNull
  public final TextView textTitle;

  /**
   * Views must arrive in field order, which is alphabetical, not layout order.
   */
  protected ActivityMainListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnOption, Button btnTab0, Button btnTab1, Button btnTab2, Button btnTab3,
      RecyclerView contentList, ImageView imageBook, ImageView listTopLine, RecyclerView setList,
      TextView textBook, TextView textTitle) {
    // The base class keeps _root as the view getRoot() returns, so that view, not one of the
    // fields below, is the one to hand to setContentView or a parent.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOption = btnOption;
    this.btnTab0 = btnTab0;
    this.btnTab1 = btnTab1;
    this.btnTab2 = btnTab2;
    this.btnTab3 = btnTab3;
    this.contentList = contentList;
    this.imageBook = imageBook;
    this.listTopLine = listTopLine;
    this.setList = setList;
    this.textBook = textBook;
    this.textTitle = textTitle;
  }

  /**
   * With attachToRoot true, the inflated tree is added to root; with false, root only supplies the
   * layout params and the caller adds the view.
   */
  @NonNull
  public static ActivityMainListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument lets inflateInternal return this binding type without a cast.
    return ViewDataBinding.<ActivityMainListBinding>inflateInternal(inflater, R.layout.activity_main_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is left unattached and the root tag's layout
   * attributes are not applied until the caller adds it with params.
   */
  @NonNull
  public static ActivityMainListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainListBinding>inflateInternal(inflater, R.layout.activity_main_list, null, false, component);
  }

  /**
   * Wraps an inflated view. The cast assumes it came from activity_main_list.
   */
  public static ActivityMainListBinding bind(@NonNull View view) {
    // No views are inflated here; the binding refers to the views already in view's tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainListBinding)bind(component, view, R.layout.activity_main_list);
  }
}
