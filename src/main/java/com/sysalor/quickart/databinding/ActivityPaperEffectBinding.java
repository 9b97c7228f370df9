/*
 * Holds the views of the paper effect screen as final fields, after they have already been found.
 * The top bar, loading overlay and processing overlay are held as their bindings (TopBarBinding,
 * LoadingBinding and ProcessingBinding), so their own views are reached through them. The list,
 * seek bar and two text views are plain widgets.
 */
package com.sysalor.quickart.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sysalor.common.view.GreatSeekBar;

/**
 * Views of the paper effect screen (layout activity_paper_effect), bound by
 * QuickArtPaperEffectActivity.setupContentView.
 */
public final class ActivityPaperEffectBinding implements ViewBinding {
  /**
   * Kept private; getRoot is the only way to reach the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingBinding clLoading;

  @NonNull
  public final ConstraintLayout clMenu;

  @NonNull
  public final TopBarBinding clTop;

  @NonNull
  public final FrameLayout flAdContent;

  /** Holds the picture's view. */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ProcessingBinding layoutProcessing;

  @NonNull
  public final RecyclerView rvPapercontrast;

  @NonNull
  public final GreatSeekBar seekBar;

  @NonNull
  public final AppCompatTextView tvOriginal;

  @NonNull
  public final AppCompatTextView tvPaperName;

  public ActivityPaperEffectBinding(@NonNull ConstraintLayout rootView, @NonNull LoadingBinding clLoading,
      @NonNull ConstraintLayout clMenu, @NonNull TopBarBinding clTop, @NonNull FrameLayout flAdContent,
      @NonNull FrameLayout flContainer, @NonNull ProcessingBinding layoutProcessing,
      @NonNull RecyclerView rvPapercontrast, @NonNull GreatSeekBar seekBar,
      @NonNull AppCompatTextView tvOriginal, @NonNull AppCompatTextView tvPaperName) {
    this.rootView = rootView;
    this.clLoading = clLoading;
    this.clMenu = clMenu;
    this.clTop = clTop;
    this.flAdContent = flAdContent;
    this.flContainer = flContainer;
    this.layoutProcessing = layoutProcessing;
    this.rvPapercontrast = rvPapercontrast;
    this.seekBar = seekBar;
    this.tvOriginal = tvOriginal;
    this.tvPaperName = tvPaperName;
  }

  /**
   * Returns the root from the constructor unchanged.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
