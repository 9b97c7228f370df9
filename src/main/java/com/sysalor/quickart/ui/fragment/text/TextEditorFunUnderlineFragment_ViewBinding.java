/*
 * Fills the @BindView fields of TextEditorFunUnderlineFragment from a view tree and clears them
 * again in unbind. ButterKnife.bind finds this class by the _ViewBinding suffix on the target's
 * class name, so the constructor runs inside that call.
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

public class TextEditorFunUnderlineFragment_ViewBinding implements Unbinder {
    public TextEditorFunUnderlineFragment target;

    @UiThread
    public TextEditorFunUnderlineFragment_ViewBinding(TextEditorFunUnderlineFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type. The
        // quoted field name is put into that error message.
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
        TextEditorFunUnderlineFragment target = this.target;
        // A second unbind call hits this check, so the fields can be cleared only once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the fragment.
        this.target = null;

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
