package com.sysalor.quickart.view.text;

/** Told when the text editor selects a text layer (null: none). */
public interface OnTextLayerSelectListener {
    void onTextLayerSelected(TextLayer textLayer);
}
