/*
 * Keeps the views of the photo edit screen as fields once they have been found. Here the top area
 * is a plain ConstraintLayout, and the back and picture images are direct fields. The loading
 * overlay is a LayoutLoadingBinding, whose root and loadingLayout are the same view.
 */
package com.sysalor.quickart.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sysalor.common.view.ExportItemView;

/**
 * Views of activity_photo_edit. EditPhotoMainActivity looks the views up itself (bindLayout) and
 * hands them to the constructor.
 */
public final class ActivityPhotoEditBinding implements ViewBinding {
  /**
   * Public here, so the root can be read both directly and through getRoot; both give the same
   * object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAd;

  @NonNull
  public final LayoutLoadingBinding clLoading;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final ExportItemView export;

  @NonNull
  public final FrameLayout flAdContent;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivPicture;

  @NonNull
  public final RecyclerView rvEditTools;

  /**
   * Stores the arguments without checking them, so a null passed in surfaces only when that field
   * is used.
   */
  public ActivityPhotoEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAd, @NonNull LayoutLoadingBinding clLoading,
      @NonNull ConstraintLayout clTop, @NonNull ExportItemView export,
      @NonNull FrameLayout flAdContent, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivPicture, @NonNull RecyclerView rvEditTools) {
    this.rootView = rootView;
    this.clAd = clAd;
    this.clLoading = clLoading;
    this.clTop = clTop;
    this.export = export;
    this.flAdContent = flAdContent;
    this.ivBack = ivBack;
    this.ivPicture = ivPicture;
    this.rvEditTools = rvEditTools;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
