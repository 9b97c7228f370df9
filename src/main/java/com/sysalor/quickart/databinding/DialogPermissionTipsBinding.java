/*
 * Holds the four text views of the permission tips dialog (title, content, cancel and confirm)
 * under a ConstraintLayout root.
 */
package com.sysalor.quickart.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of dialog_permission_tips, looked up by PermissionTipsDialog.createView.
 */
public final class DialogPermissionTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Cancel and confirm are text views rather than buttons; they act as buttons only through click
   * listeners set on them.
   */
  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * All four texts share one type, so the compiler cannot catch arguments passed in the wrong
   * order.
   */
  public DialogPermissionTipsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvContent, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
