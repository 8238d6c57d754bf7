/*
 * Gives typed access to the views of the activity_book_list layout: a GridView and a RecyclerView
 * for lists, a search field with its button, two LinearLayout bars, and the buttons inside them.
 * The inflate overloads create the tree and its binding from R.layout.activity_book_list, with or
 * without a parent ViewGroup, and bind wraps a tree that is already inflated. All of them delegate
 * to ViewDataBinding, and ActivityBookListBindingImpl sets the final fields through the protected
 * constructor.
 */
package com.elnelor.ulovelearn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.ulovelearn.R;

public abstract class ActivityBookListBinding extends ViewDataBinding {

  /**
   * bookList and fastFindList are different widget types, a GridView and a RecyclerView, so each
   * needs its own adapter API.
   */
  @NonNull
  public final GridView bookList;

  /**
   * bottomBar is exposed as a LinearLayout container, so the whole row is reachable while each
   * button in it also has its own field.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDel;

  @NonNull
  public final Button btnDelAll;

  @NonNull
  public final ImageButton btnFind;

  @NonNull
  public final Button btnRecord;

  @NonNull
  public final Button btnScanPay;

  @NonNull
  public final Button btnService;

  @NonNull
  public final Button btnTaobao;

  @NonNull
  public final Button btnWeChat;

  /**
   * deleteBar is likewise a container; btnDelAll has a separate field, so the button can be
   * reached without walking deleteBar's children.
   */
  @NonNull
  public final LinearLayout deleteBar;

  @NonNull
  public final EditText editKeyword;

  @NonNull
  public final RecyclerView fastFindList;

  /**
   * A Guideline only anchors sibling constraints; it is listed because it carries an id.
   */
  @NonNull
  public final Guideline guideline28;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imgService;

  @NonNull
  public final TextView textTitle;

  /**
   * Fields are assigned once here, and the 18 views must arrive in exactly this parameter order; a
   * swap between two Button parameters would compile but wire the wrong button.
   */
  protected ActivityBookListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridView bookList, LinearLayout bottomBar, Button btnBack, Button btnDel, Button btnDelAll,
      ImageButton btnFind, Button btnRecord, Button btnScanPay, Button btnService, Button btnTaobao,
      Button btnWeChat, LinearLayout deleteBar, EditText editKeyword, RecyclerView fastFindList,
      Guideline guideline28, ImageView imageView3, ImageView imgService, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookList = bookList;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnDel = btnDel;
    this.btnDelAll = btnDelAll;
    this.btnFind = btnFind;
    this.btnRecord = btnRecord;
    this.btnScanPay = btnScanPay;
    this.btnService = btnService;
    this.btnTaobao = btnTaobao;
    this.btnWeChat = btnWeChat;
    this.deleteBar = deleteBar;
    this.editKeyword = editKeyword;
    this.fastFindList = fastFindList;
    this.guideline28 = guideline28;
    this.imageView3 = imageView3;
    this.imgService = imgService;
    this.textTitle = textTitle;
  }

  @NonNull
  public static ActivityBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, null unless DataBindingUtil.setDefaultComponent
    // installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout params; with true,
    // the inflated tree is added to root.
    return ViewDataBinding.<ActivityBookListBinding>inflateInternal(inflater, R.layout.activity_book_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBookListBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the two-argument overload, which uses a null parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned tree has no parent and no parent layout params until the caller attaches it.
    return ViewDataBinding.<ActivityBookListBinding>inflateInternal(inflater, R.layout.activity_book_list, null, false, component);
  }

  public static ActivityBookListBinding bind(@NonNull View view) {
    // Supplies the default component and lets the two-argument overload cast the result.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBookListBinding bind(@NonNull View view, @Nullable Object component) {
    // The general lookup returns an untyped binding for this layout id, which is cast to
    // ActivityBookListBinding here.
    return (ActivityBookListBinding)bind(component, view, R.layout.activity_book_list);
  }
}
