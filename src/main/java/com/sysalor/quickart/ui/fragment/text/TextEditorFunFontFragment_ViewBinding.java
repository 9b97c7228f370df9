/*
 * Finds the font tab's list and root layout by id in a given view tree and stores them in the
 * fragment's fields; unbind sets both back to null.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class TextEditorFunFontFragment_ViewBinding implements Unbinder {
  public TextEditorFunFontFragment target;

  @UiThread
  public TextEditorFunFontFragment_ViewBinding(TextEditorFunFontFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is absent or the view has another type.
    target.rvFont = Utils.findRequiredViewAsType(source, R.id.rv_font, "field 'rvFont'", RecyclerView.class);
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextEditorFunFontFragment target = this.target;
    // A second unbind throws, because the target was already dropped by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFont = null;
    target.clRoot = null;
  }
}
