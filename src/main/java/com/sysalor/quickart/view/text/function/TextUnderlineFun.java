package com.sysalor.quickart.view.text.function;

import com.sysalor.quickart.view.text.TextEditor;

/** Picks the selected text's underline colour from the picture. */
public class TextUnderlineFun extends ColorPickFun {
    public TextUnderlineFun(TextEditor editor) {
        super(editor);
    }

    @Override
    public void pick() {
        editor.pickUnderlineColor();
    }
}
