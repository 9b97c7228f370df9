/*
 * Finds the frame tab's three seek bars, three labels, color list and root layout by id in a given
 * view tree and stores them in the target fragment's fields. unbind sets the same eight fields
 * back to null.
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

public class TextEditorFunFrameFragment_ViewBinding implements Unbinder {
  public TextEditorFunFrameFragment target;

  @UiThread
  public TextEditorFunFrameFragment_ViewBinding(TextEditorFunFrameFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing from the inflated layout or
    // the view is not of the given class. The quoted field name appears in that message.
    target.seekBarMargin = Utils.findRequiredViewAsType(source, R.id.seek_bar_margin, "field 'seekBarMargin'", SeekBar.class);
    target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seek_bar_alpha, "field 'seekBarAlpha'", SeekBar.class);
    target.seekBarWidth = Utils.findRequiredViewAsType(source, R.id.seek_bar_width, "field 'seekBarWidth'", SeekBar.class);
    target.tvMargin = Utils.findRequiredViewAsType(source, R.id.tv_margin, "field 'tvMargin'", AppCompatTextView.class);
    target.tvAlpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tvAlpha'", AppCompatTextView.class);
    target.tvWidth = Utils.findRequiredViewAsType(source, R.id.tv_width, "field 'tvWidth'", AppCompatTextView.class);
    target.rvColors = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextEditorFunFrameFragment target = this.target;
    // Only one unbind per binding. A repeat throws because the target has already been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field releases the views, so the fragment must not touch them after unbind
    // until it binds again.
    target.seekBarMargin = null;
    target.seekBarAlpha = null;
    target.seekBarWidth = null;
    target.tvMargin = null;
    target.tvAlpha = null;
    target.tvWidth = null;
    target.rvColors = null;
    target.clRoot = null;
  }
}
