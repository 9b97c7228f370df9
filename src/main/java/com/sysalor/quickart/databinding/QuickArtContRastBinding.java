/*
 * Holds the contrast screen's views as final fields, after they have already been found. The top
 * bar and the loading and processing overlays come as their bindings, and the list, seek bar and
 * tvOriginal text come as widgets. Three FrameLayouts hold the colour panel, the ad and the
 * picture.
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
 * Views of the contrast screen (layout activity_quick_art_cont_rast), bound by
 * QuickArtContRastActivity.setupContentView.
 */
public final class QuickArtContRastBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingBinding clLoading;

  @NonNull
  public final TopBarBinding clTop;

  /** The panel under the picture where the custom gradient's colour panel opens. */
  @NonNull
  public final FrameLayout constraintLayout;

  @NonNull
  public final FrameLayout flAdContent;

  /** Holds the picture's view. */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ProcessingBinding layoutProcessing;

  @NonNull
  public final RecyclerView rvArtcontrast;

  @NonNull
  public final GreatSeekBar seekBar;

  @NonNull
  public final AppCompatTextView tvOriginal;

  /**
   * Stores the ten views unchecked and in field order. Three arguments share the FrameLayout type,
   * so swapping them would compile and would only show up as the wrong views on screen.
   */
  public QuickArtContRastBinding(@NonNull ConstraintLayout rootView, @NonNull LoadingBinding clLoading,
      @NonNull TopBarBinding clTop, @NonNull FrameLayout constraintLayout, @NonNull FrameLayout flAdContent,
      @NonNull FrameLayout flContainer, @NonNull ProcessingBinding layoutProcessing,
      @NonNull RecyclerView rvArtcontrast, @NonNull GreatSeekBar seekBar, @NonNull AppCompatTextView tvOriginal) {
    this.rootView = rootView;
    this.clLoading = clLoading;
    this.clTop = clTop;
    this.constraintLayout = constraintLayout;
    this.flAdContent = flAdContent;
    this.flContainer = flContainer;
    this.layoutProcessing = layoutProcessing;
    this.rvArtcontrast = rvArtcontrast;
    this.seekBar = seekBar;
    this.tvOriginal = tvOriginal;
  }

  /**
   * Returns the root given to the constructor.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
