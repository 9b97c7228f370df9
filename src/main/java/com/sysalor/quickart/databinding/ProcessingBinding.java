package com.sysalor.quickart.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * An effect screen's processing overlay (id layout_processing): shown while the effect is computed.
 */
public final class ProcessingBinding implements ViewBinding {
  @NonNull
  public final View processingView;

  private ProcessingBinding(@NonNull View processingView) {
    this.processingView = processingView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return processingView;
  }

  @NonNull
  public static ProcessingBinding bind(@NonNull View rootView) {
    return new ProcessingBinding(rootView);
  }
}
