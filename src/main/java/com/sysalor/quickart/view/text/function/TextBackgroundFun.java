package com.sysalor.quickart.view.text.function;

import com.sysalor.quickart.view.text.TextEditor;

/** Picks the selected text's background colour from the picture. */
public class TextBackgroundFun extends ColorPickFun {
    public TextBackgroundFun(TextEditor editor) {
        super(editor);
    }

    @Override
    public void pick() {
        editor.pickBackgroundColor();
    }
}
