/*
 * Connects the confirm button in EditTemplateActivity's layout to onClicked through a debouncing
 * click listener, and undoes that wiring in unbind.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class EditTemplateActivity_ViewBinding implements Unbinder {
  public EditTemplateActivity activity;

  public View viewIvOkEdit;

  @UiThread
  public EditTemplateActivity_ViewBinding(final EditTemplateActivity activity, View source) {
    this.activity = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_ok_edit, "method 'onClicked'");
    viewIvOkEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicked(p0);
      }
    });
  }

  /**
   * Throws if called twice; otherwise drops the activity reference and the button's listener, so
   * the view no longer holds the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    activity = null;

    viewIvOkEdit.setOnClickListener(null);
    viewIvOkEdit = null;
  }
}
