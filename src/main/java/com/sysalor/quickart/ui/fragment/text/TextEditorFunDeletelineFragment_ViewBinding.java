/*
 * Looks up seven views by id in a given view tree and stores them in the target fragment's fields,
 * so the fragment can use them once it is bound. unbind hands them back by setting each field to
 * null.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class TextEditorFunDeletelineFragment_ViewBinding implements Unbinder {
  public TextEditorFunDeletelineFragment target;

  @UiThread
  public TextEditorFunDeletelineFragment_ViewBinding(TextEditorFunDeletelineFragment target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view has another type.
    // The quoted field name only feeds that message, so every field must exist in the inflated
    // layout.
    target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seek_bar_alpha, "field 'seekBarAlpha'", SeekBar.class);
    target.seekBarWidth = Utils.findRequiredViewAsType(source, R.id.seek_bar_width, "field 'seekBarWidth'", SeekBar.class);
    target.tvAlpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tvAlpha'", AppCompatTextView.class);
    target.tvWidth = Utils.findRequiredViewAsType(source, R.id.tv_width, "field 'tvWidth'", AppCompatTextView.class);
    target.rvColors = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.seekBarMargin = Utils.findRequiredViewAsType(source, R.id.seek_bar_margin, "field 'seekBarMargin'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextEditorFunDeletelineFragment target = this.target;
    // Bindings can be cleared once. A second unbind call throws here instead of silently nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so a repeated or re-entrant
    // unbind reaches the check above.
    this.target = null;

    target.seekBarAlpha = null;
    target.seekBarWidth = null;
    target.tvAlpha = null;
    target.tvWidth = null;
    target.rvColors = null;
    target.clRoot = null;
    target.seekBarMargin = null;
  }
}
