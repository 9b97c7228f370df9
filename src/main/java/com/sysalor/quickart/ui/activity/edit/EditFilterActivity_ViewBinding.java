/*
 * Connects EditFilterActivity's view fields and tap handler to its layout. The constructor looks
 * up the two surfaces and the list by id and type, and wires the ok button through a debouncing
 * listener to onClicked. unbind clears the same fields and the listener.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.quickart.view.EditGLSurfaceView;
import com.sysalor.quickarte.R;

public class EditFilterActivity_ViewBinding implements Unbinder {
  public EditFilterActivity target;

  public View viewOkEdit;

  @UiThread
  public EditFilterActivity_ViewBinding(final EditFilterActivity target, View source) {
    this.target = target;

    View view;
    target.svBg = Utils.findRequiredViewAsType(source, R.id.sv_filter, "field 'svBg'", EditGLSurfaceView.class);
    target.svBottom = Utils.findRequiredViewAsType(source, R.id.sv_bottom, "field 'svBottom'", EditGLSurfaceView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_ok_edit, "method 'onClicked'");
    viewOkEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFilterActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svBg = null;
    target.svBottom = null;
    target.rv = null;

    viewOkEdit.setOnClickListener(null);
    viewOkEdit = null;
  }
}
