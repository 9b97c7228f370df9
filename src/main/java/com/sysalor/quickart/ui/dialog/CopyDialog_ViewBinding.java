/*
 * A ButterKnife binding that ButterKnife.bind instantiates for CopyDialog. It finds the id and
 * e-mail copy views, checks that they are AppCompatTextView, and sends their clicks to the
 * dialog's onViewClicked. unbind detaches both listeners and may be called only once.
 */
package com.sysalor.quickart.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.editor.R;

public class CopyDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null and throws.
   */
  public CopyDialog target;

  public View idCopyView;

  public View emailCopyView;

  @UiThread
  public CopyDialog_ViewBinding(CopyDialog target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description when the layout lacks the view, so a layout change fails
    // at bind time and not on tap.
    view = Utils.findRequiredView(source, R.id.tv_id_copy, "field 'tvIdCopy' and method 'onViewClicked'");
    // The cast result is discarded; the call only asserts the view's type.
    Utils.castView(view, R.id.tv_id_copy, "field 'tvIdCopy'", AppCompatTextView.class);
    idCopyView = view;
    // The debouncing listener drops extra taps until it re-arms, so a fast double tap copies once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_email_copy, "field 'tvEmailCopy' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_email_copy, "field 'tvEmailCopy'", AppCompatTextView.class);
    emailCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CopyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners stops the views from keeping the dialog reachable after its view is
    // destroyed.
    idCopyView.setOnClickListener(null);
    idCopyView = null;
    emailCopyView.setOnClickListener(null);
    emailCopyView = null;
  }
}
