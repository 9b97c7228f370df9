/*
 * Binds the loading overlay layout, whose only kept view is its own root. inflate builds the
 * layout and hands the view to bind, which casts it and stores it as both root and loadingLayout.
 */
package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sysalor.quickarte.R;

/**
 * Views of layout_loading: the loading overlay, whose root is loadingLayout.
 */
public final class LayoutLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final ConstraintLayout loadingLayout;

  private LayoutLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout loadingLayout) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the call returns the new view itself rather than the
    // parent; the view is then added to the parent by hand only when asked. With attachToParent
    // true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingBinding bind(@NonNull View rootView) {
    // Checked by hand because @NonNull is not enforced. A root that is not a ConstraintLayout
    // fails instead at the cast below, with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is the loading layout itself (an include may give it another id).
    ConstraintLayout loadingLayout = (ConstraintLayout) rootView;
    return new LayoutLoadingBinding(loadingLayout, loadingLayout);
  }
}
