/*
 * Binds the size fragment's eleven @BindView fields by id from a layout and nulls them again in
 * unbind. The fields are three radio buttons, their group, three seek bars, three text views and
 * the root layout. The constructor requires every id to exist in source with the declared class,
 * and no listeners are set here.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class TextEditorFunSizeFragment_ViewBinding implements Unbinder {
    public TextEditorFunSizeFragment target;

    @UiThread
    public TextEditorFunSizeFragment_ViewBinding(TextEditorFunSizeFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is absent or
        // the view has a different class. Lookups stop at the first failure, so the earlier fields
        // stay assigned and the later ones stay unset.
        target.radioLeft = Utils.findRequiredViewAsType(source, R.id.radio_left, "field 'radioLeft'", RadioButton.class);
        target.radioCenter = Utils.findRequiredViewAsType(source, R.id.radio_center, "field 'radioCenter'", RadioButton.class);
        target.radioRight = Utils.findRequiredViewAsType(source, R.id.radio_right, "field 'radioRight'", RadioButton.class);
        target.radios = Utils.findRequiredViewAsType(source, R.id.radios, "field 'radios'", RadioGroup.class);
        target.seekBarColumnSpace = Utils.findRequiredViewAsType(source, R.id.seek_bar_column_space, "field 'seekBarColumnSpace'", SeekBar.class);
        target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.seek_bar_size, "field 'seekBarSize'", SeekBar.class);
        target.seekBarLineSpace = Utils.findRequiredViewAsType(source, R.id.seek_bar_line_space, "field 'seekBarLineSpace'", SeekBar.class);
        target.tvColumnSpace = Utils.findRequiredViewAsType(source, R.id.tv_column_space, "field 'tvColumnSpace'", AppCompatTextView.class);
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", AppCompatTextView.class);
        target.tvLineSpace = Utils.findRequiredViewAsType(source, R.id.tv_line_space, "field 'tvLineSpace'", AppCompatTextView.class);
        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextEditorFunSizeFragment target = this.target;
        // The first unbind cleared the target field, so a second call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, fragment code that reads these fields would find null, so it must not run
        // after unbind.
        target.radioLeft = null;
        target.radioCenter = null;
        target.radioRight = null;
        target.radios = null;
        target.seekBarColumnSpace = null;
        target.seekBarSize = null;
        target.seekBarLineSpace = null;
        target.tvColumnSpace = null;
        target.tvSize = null;
        target.tvLineSpace = null;
        target.clRoot = null;
    }
}
