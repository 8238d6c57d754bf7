/*
 * Binds the views of the activity_track layout to typed fields: playback buttons, a SeekBar, text
 * views, a GridView and a RecyclerView. Callers get an instance from the static inflate methods,
 * which inflate R.layout.activity_track, or from bind, which wraps a tree already inflated from
 * that layout. Both paths go through ViewDataBinding and return the subclass the data binding
 * library builds for this layout. The protected constructor stores each located view once, so
 * every field is final.
 */
package com.elnelor.ulovelearn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.ulovelearn.R;

public abstract class ActivityTrackBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnMode;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final Button btnShowList;

  @NonNull
  public final Button btnSpeed;

  @NonNull
  public final ImageView imageTopLine;

  @NonNull
  public final ConstraintLayout playLayout;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView textBook;

  @NonNull
  public final TextView textGroup;

  @NonNull
  public final TextView textTime;

  /**
   * trackGrid and trackList are both bound, so the layout holds a GridView and a RecyclerView side
   * by side.
   */
  @NonNull
  public final GridView trackGrid;

  @NonNull
  public final RecyclerView trackList;

  /**
   * Stores the views in parameter order. Five Buttons and three TextViews share types, so a
   * swapped argument compiles but binds the wrong view.
   */
  protected ActivityTrackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backLayout, Button btnBack, Button btnMode, Button btnPlay,
      Button btnShowList, Button btnSpeed, ImageView imageTopLine, ConstraintLayout playLayout,
      SeekBar seekBar, TextView textBook, TextView textGroup, TextView textTime, GridView trackGrid,
      RecyclerView trackList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backLayout = backLayout;
    this.btnBack = btnBack;
    this.btnMode = btnMode;
    this.btnPlay = btnPlay;
    this.btnShowList = btnShowList;
    this.btnSpeed = btnSpeed;
    this.imageTopLine = imageTopLine;
    this.playLayout = playLayout;
    this.seekBar = seekBar;
    this.textBook = textBook;
    this.textGroup = textGroup;
    this.textTime = textTime;
    this.trackGrid = trackGrid;
    this.trackList = trackList;
  }

  /**
   * With attachToRoot true the tree is added to root; otherwise root, if present, only supplies
   * layout parameters.
   */
  @NonNull
  public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the two-argument form, with the layout id fixed to
   * R.layout.activity_track.
   */
  @Deprecated
  @NonNull
  public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTrackBinding>inflateInternal(inflater, R.layout.activity_track, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller attaches the returned root.
   */
  @NonNull
  public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTrackBinding>inflateInternal(inflater, R.layout.activity_track, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from activity_track, using the default component.
   */
  public static ActivityTrackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTrackBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTrackBinding)bind(component, view, R.layout.activity_track);
  }
}
