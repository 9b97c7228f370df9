/*
 * A ButterKnife binding created for DeleteDialog. It assigns tvContent directly and wires cancel
 * to a plain dismissal. It wires confirm to onViewClicked followed by dismissal. unbind clears the
 * field and both listeners, and may run only once.
 */
package com.sysalor.quickart.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class DeleteDialog_ViewBinding implements Unbinder {
  public DeleteDialog target;

  public View cancelView;

  public View confirmView;

  @UiThread
  public DeleteDialog_ViewBinding(DeleteDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not an AppCompatTextView; it writes the dialog's field
    // directly, so the field must stay non-private.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content_delete, "field 'tvContent'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_delete, "method 'onViewClicked'");
    cancelView = view;
    // Both buttons only close the dialog
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissAllowingStateLoss();
        v.getId();
      }
    });
    // The confirm button, unlike cancel, forwards to onViewClicked so the delete listener runs.
    view = Utils.findRequiredView(source, R.id.tv_confirm_delete, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The delete callback runs before dismissal is requested, so it still sees the dialog
        // attached.
        target.onViewClicked(v);
        target.dismissAllowingStateLoss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteDialog target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so the dialog keeps no reference to the destroyed view.
    target.tvContent = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
