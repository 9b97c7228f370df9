/*
 * Keeps the views of the exit dialog that carries an ad: an ad slot, the yes and no frames, a tip
 * text and a plain View named line, all under a ConstraintLayout root.
 */
package com.sysalor.quickart.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of dialog_exit_ad, looked up by ExitAdDialog.createView.
 */
public final class DialogExitAdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContent;

  /**
   * The yes and no buttons are FrameLayouts, not Button widgets, so click listeners go on the
   * frames themselves.
   */
  @NonNull
  public final FrameLayout noButton;

  @NonNull
  public final FrameLayout yesButton;

  @NonNull
  public final AppCompatTextView exitTipsView;

  @NonNull
  public final View line;

  /**
   * Stores each argument as given; none is checked for null.
   */
  public DialogExitAdBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContent, @NonNull FrameLayout noButton, @NonNull FrameLayout yesButton, @NonNull AppCompatTextView exitTipsView, @NonNull View line) {
    this.rootView = rootView;
    this.adContent = adContent;
    this.noButton = noButton;
    this.yesButton = yesButton;
    this.exitTipsView = exitTipsView;
    this.line = line;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
