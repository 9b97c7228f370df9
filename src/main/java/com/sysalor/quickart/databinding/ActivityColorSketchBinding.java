/*
 * Gathers the views of the colour sketch screen into final fields, so they are found once and then
 * used directly. The three included parts (topBar, processing and loading) are held as their own
 * bindings rather than as views, and getRoot gives back the outer ConstraintLayout.
 */
package com.sysalor.quickart.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sysalor.common.view.GreatSeekBar;

/**
 * Views of activity_color_sketch; QuickArtColorSketchActivity looks them up and builds this.
 */
public final class ActivityColorSketchBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TopBarBinding topBar;

  @NonNull
  public final FrameLayout adContent;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProcessingBinding processing;

  @NonNull
  public final LoadingBinding loading;

  @NonNull
  public final GreatSeekBar seekBar;

  @NonNull
  public final AppCompatTextView tvAdjustment;

  @NonNull
  public final AppCompatTextView tvOriginal;

  public ActivityColorSketchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull TopBarBinding topBar,
      @NonNull FrameLayout adContent, @NonNull FrameLayout container,
      @NonNull ProcessingBinding processing, @NonNull LoadingBinding loading,
      @NonNull GreatSeekBar seekBar, @NonNull AppCompatTextView tvAdjustment,
      @NonNull AppCompatTextView tvOriginal) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.topBar = topBar;
    this.adContent = adContent;
    this.container = container;
    this.processing = processing;
    this.loading = loading;
    this.seekBar = seekBar;
    this.tvAdjustment = tvAdjustment;
    this.tvOriginal = tvOriginal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
