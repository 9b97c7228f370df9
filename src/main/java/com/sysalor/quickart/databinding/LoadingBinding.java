package com.sysalor.quickart.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * An effect screen's loading overlay (id loading): shown while the result is saved.
 */
public final class LoadingBinding implements ViewBinding {
  @NonNull
  public final View loadingView;

  private LoadingBinding(@NonNull View loadingView) {
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return loadingView;
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    return new LoadingBinding(rootView);
  }
}
