/*
 * Keeps the bold and italic boxes in step with the bound text layer and reports the user's changes
 * to bold, italic and alignment through the style callback. In init the boxes are filled before
 * their listeners exist, and each later bind refreshes them.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.sysalor.quickart.view.text.TextLayer;
import com.sysalor.quickarte.R;

/** Bold/italic tab: bold, italic, and the lines' alignment (left, centre, right). */
public class TextEditorFunBoldItalicFrament extends TextEditorFunFrament {
    public CheckBox cbBold;
    public CheckBox cbItalic;
    public RadioGroup rgAlignment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_bold_italic;
    }

    @Override
    public void init() {
        cbBold = requireView().findViewById(R.id.cb_bold);
        cbItalic = requireView().findViewById(R.id.cb_italic);
        rgAlignment = requireView().findViewById(R.id.rg_alignment);
        // Runs before the listeners are attached, so the first fill reports nothing.
        showLayer();
        cbBold.setOnCheckedChangeListener((button, checked) -> {
            // Skips a change that only echoes the layer's own state, as when showLayer sets the
            // box on a later bind.
            if (styleCallback != null && textLayer != null && textLayer.bold != checked) {
                styleCallback.onBoldChanged(checked);
            }
        });
        cbItalic.setOnCheckedChangeListener((button, checked) -> {
            if (styleCallback != null && textLayer != null && textLayer.italic != checked) {
                styleCallback.onItalicChanged(checked);
            }
        });
        rgAlignment.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is the chosen button's view id, or -1 when the group is cleared. showLayer
            // never sets the alignment, so only real picks arrive here.
            if (styleCallback != null) {
                styleCallback.onAlignmentChanged(checkedId);
            }
        });
    }

    @Override
    public void bindTextLayer(TextLayer textLayer) {
        super.bindTextLayer(textLayer);
        showLayer();
    }

    /** The boxes show the selected text's style. */
    public void showLayer() {
        if (cbBold != null && textLayer != null) {
            cbBold.setChecked(textLayer.bold);
            cbItalic.setChecked(textLayer.italic);
        }
    }
}
