package com.sysalor.quickart.view.text.function;

import com.sysalor.quickart.view.text.TextEditor;

/** Picks the selected text's text colour from the picture. */
public class TextColorFun extends ColorPickFun {
    public TextColorFun(TextEditor editor) {
        super(editor);
    }

    @Override
    public void pick() {
        editor.pickTextColor();
    }
}
