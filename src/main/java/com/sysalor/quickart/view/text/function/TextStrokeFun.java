package com.sysalor.quickart.view.text.function;

import com.sysalor.quickart.view.text.TextEditor;

/** Picks the selected text's stroke colour from the picture. */
public class TextStrokeFun extends ColorPickFun {
    public TextStrokeFun(TextEditor editor) {
        super(editor);
    }

    @Override
    public void pick() {
        editor.pickStrokeColor();
    }
}
