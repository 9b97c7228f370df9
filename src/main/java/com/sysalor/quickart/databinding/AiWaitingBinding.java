/*
 * Holds the views of the AI waiting dialog as final fields: a card with a content layout, a close
 * image, a progress bar, a title, and a TextureVideoView inside a LinearLayout. It only keeps
 * references; it starts no video and sets no progress.
 */
package com.sysalor.quickart.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sysalor.common.view.texturevideoview.widget.TextureVideoView;

/**
 * Views of dialog_ai_waiting, looked up by AiWaitingDialog.createView.
 */
public final class AiWaitingBinding implements ViewBinding {
  /**
   * Public, and also returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llVideo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextureVideoView textureVideo;

  @NonNull
  public final AppCompatTextView tvTitle;

  public AiWaitingBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout clContent, @NonNull AppCompatImageView ivClose,
      @NonNull LinearLayout llVideo, @NonNull ProgressBar progressBar,
      @NonNull TextureVideoView textureVideo, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.clContent = clContent;
    this.ivClose = ivClose;
    this.llVideo = llVideo;
    this.progressBar = progressBar;
    this.textureVideo = textureVideo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
