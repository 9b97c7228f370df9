/*
 * Binds the help dialog's pager view into its vp field and clears that field again on unbind; each
 * instance can be unbound only once.
 */
package com.sysalor.quickart.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.quickart.view.PerformDragViewPager;
import com.sysalor.quickarte.R;

public class HelpDialog_ViewBinding implements Unbinder {
  public HelpDialog target;

  @UiThread
  public HelpDialog_ViewBinding(HelpDialog target, View source) {
    this.target = target;

    // Throws if vp_help is absent or is not a PerformDragViewPager.
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp_help, "field 'vp'", PerformDragViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpDialog target = this.target;
    // A second unbind call ends here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
  }
}
