/*
 * Keeps the views of the activity_bias_color layout in final fields filled once by the
 * constructor, so every reference stays fixed for the binding's life. The root ConstraintLayout
 * stays private and is handed out only by getRoot, as the ViewBinding interface requires.
 */
package com.sysalor.quickart.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sysalor.common.view.NoCrashImageView;

/**
 * Views of activity_bias_color; BiasColorActivity looks them up and builds this.
 */
public final class ActivityBiasColorBinding implements ViewBinding {
  /**
   * Private, unlike the other fields; getRoot is its only way out.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clColorPicker;

  /**
   * A nested binding, not a view: the views inside it are reached through its own fields, as with
   * clTop and layoutProcessing.
   */
  @NonNull
  public final LoadingBinding clLoading;

  @NonNull
  public final ConstraintLayout clRestart;

  @NonNull
  public final TopBarBinding clTop;

  @NonNull
  public final NoCrashImageView colorpicker;

  @NonNull
  public final TextView colorpickertext;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout flAdContent;

  @NonNull
  public final FrameLayout flImageContent;

  @NonNull
  public final ProcessingBinding layoutProcessing;

  @NonNull
  public final NoCrashImageView restart;

  @NonNull
  public final TextView restarttext;

  @NonNull
  public final AppCompatTextView tvOriginal;

  public ActivityBiasColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clColorPicker, @NonNull LoadingBinding clLoading,
      @NonNull ConstraintLayout clRestart, @NonNull TopBarBinding clTop,
      @NonNull NoCrashImageView colorpicker, @NonNull TextView colorpickertext,
      @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout flAdContent,
      @NonNull FrameLayout flImageContent, @NonNull ProcessingBinding layoutProcessing,
      @NonNull NoCrashImageView restart, @NonNull TextView restarttext,
      @NonNull AppCompatTextView tvOriginal) {
    this.rootView = rootView;
    this.clColorPicker = clColorPicker;
    this.clLoading = clLoading;
    this.clRestart = clRestart;
    this.clTop = clTop;
    this.colorpicker = colorpicker;
    this.colorpickertext = colorpickertext;
    this.constraintLayout = constraintLayout;
    this.flAdContent = flAdContent;
    this.flImageContent = flImageContent;
    this.layoutProcessing = layoutProcessing;
    this.restart = restart;
    this.restarttext = restarttext;
    this.tvOriginal = tvOriginal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Always the instance given to the constructor.
    return rootView;
  }
}
