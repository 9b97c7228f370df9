package com.sysalor.quickart.view.text.function;

import com.sysalor.quickart.view.text.TextEditor;

/** Picks the selected text's shadow colour from the picture. */
public class TextShadowFun extends ColorPickFun {
    public TextShadowFun(TextEditor editor) {
        super(editor);
    }

    @Override
    public void pick() {
        editor.pickShadowColor();
    }
}
