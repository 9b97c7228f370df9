/*
 * Holds the views of the permission explanation dialog as public final fields, from the start
 * button and close image to the title and content texts. The root ConstraintLayout is public as
 * well.
 */
package com.sysalor.quickart.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of dialog_permission_explain, looked up by PermissionExplainDialog.createView.
 */
public final class DialogPermissionExplainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This layout has no cancel button, so btnStart is its only button.
   */
  @NonNull
  public final AppCompatButton btnStart;

  @NonNull
  public final AppCompatImageView iv;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView tv1;

  @NonNull
  public final AppCompatTextView tv2;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View vCenter;

  /**
   * Stores the nine arguments unchecked and in field order. A view missing from the layout must be
   * caught by the caller before this point.
   */
  public DialogPermissionExplainBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnStart, @NonNull AppCompatImageView iv, @NonNull AppCompatImageView ivClose, @NonNull AppCompatTextView tv1, @NonNull AppCompatTextView tv2, @NonNull AppCompatTextView tvContent, @NonNull AppCompatTextView tvTitle, @NonNull View vCenter) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.iv = iv;
    this.ivClose = ivClose;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.vCenter = vCenter;
  }

  /**
   * Returns the same object as the public rootView field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
