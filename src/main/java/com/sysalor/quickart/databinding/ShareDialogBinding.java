/*
 * Holds the share bottom sheet's views: two RecyclerViews and a title text inside a content
 * layout, under a CoordinatorLayout root.
 */
package com.sysalor.quickart.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Views of bottom_share_dialog, looked up by BottomShareDialog.onCreateView.
 */
public final class ShareDialogBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout here, but getRoot hands it out as a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final RecyclerView rvCommonlyUse;

  @NonNull
  public final RecyclerView rvCommunity;

  @NonNull
  public final TextView tvShareTitle;

  /**
   * Stores the root and the four views unchecked. The two RecyclerViews share a type, so swapping
   * them would compile.
   */
  public ShareDialogBinding(@NonNull CoordinatorLayout rootView, @NonNull ConstraintLayout clContent,
      @NonNull RecyclerView rvCommonlyUse, @NonNull RecyclerView rvCommunity,
      @NonNull TextView tvShareTitle) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.rvCommonlyUse = rvCommonlyUse;
    this.rvCommunity = rvCommunity;
    this.tvShareTitle = tvShareTitle;
  }

  /**
   * Returns View rather than the CoordinatorLayout type, so a caller that needs the layout must
   * cast.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
