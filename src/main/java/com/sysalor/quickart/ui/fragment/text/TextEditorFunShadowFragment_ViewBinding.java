/*
 * Fills the shadow fragment's nine @BindView fields from a layout by id and clears them again. The
 * constructor requires each view to exist with its declared class, and unbind sets every field
 * back to null. No listeners are attached here; the fragment's init wires them after binding.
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

import com.sysalor.quickart.view.SwitchButton;
import com.sysalor.quickarte.R;

public class TextEditorFunShadowFragment_ViewBinding implements Unbinder {
    public TextEditorFunShadowFragment target;

    @UiThread
    public TextEditorFunShadowFragment_ViewBinding(TextEditorFunShadowFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id
        // is missing from source or the view is of another class. The lookups stop at the first
        // failure, leaving later fields unset.
        target.seekBarX = Utils.findRequiredViewAsType(source, R.id.seek_bar_x, "field 'seekBarX'", SeekBar.class);
        target.seekBarY = Utils.findRequiredViewAsType(source, R.id.seek_bar_y, "field 'seekBarY'", SeekBar.class);
        target.tvY = Utils.findRequiredViewAsType(source, R.id.tv_y, "field 'tvY'", AppCompatTextView.class);
        target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", AppCompatTextView.class);
        target.tvX = Utils.findRequiredViewAsType(source, R.id.tv_x, "field 'tvX'", AppCompatTextView.class);
        target.switchShadow = Utils.findRequiredViewAsType(source, R.id.switch_shadow, "field 'switchShadow'", SwitchButton.class);
        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.seekBarR = Utils.findRequiredViewAsType(source, R.id.seek_bar_r, "field 'seekBarR'", SeekBar.class);
        target.rvColors = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextEditorFunShadowFragment target = this.target;
        // Because the target field is the bound flag, a second unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // From here on the fragment's fields are null, so fragment code that reads them must not
        // run after unbind.
        target.seekBarX = null;
        target.seekBarY = null;
        target.tvX = null;
        target.tvY = null;
        target.tvSwitch = null;
        target.switchShadow = null;
        target.clRoot = null;
        target.seekBarR = null;
        target.rvColors = null;
    }
}
