/*
 * Looks up the stroke fragment's six bound views by id, requiring each to exist with its declared
 * class, and stores them in the fragment's fields. unbind nulls those fields, and it may run only
 * once per instance.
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

public class TextEditorFunStrokeFragment_ViewBinding implements Unbinder {
    public TextEditorFunStrokeFragment target;

    @UiThread
    public TextEditorFunStrokeFragment_ViewBinding(TextEditorFunStrokeFragment target, View source) {
        this.target = target;

        // A missing id or wrong view class throws IllegalStateException naming the quoted field,
        // so a layout mismatch shows up at bind time.
        target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seek_bar_alpha, "field 'seekBarAlpha'", SeekBar.class);
        target.seekBarWidth = Utils.findRequiredViewAsType(source, R.id.seek_bar_width, "field 'seekBarWidth'", SeekBar.class);
        target.tvAlpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tvAlpha'", AppCompatTextView.class);
        target.tvWidth = Utils.findRequiredViewAsType(source, R.id.tv_width, "field 'tvWidth'", AppCompatTextView.class);
        target.rvColors = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextEditorFunStrokeFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.seekBarAlpha = null;
        target.seekBarWidth = null;
        target.tvAlpha = null;
        target.tvWidth = null;
        target.rvColors = null;
        target.clRoot = null;
    }
}
