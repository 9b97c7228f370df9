package com.sysalor.quickart.view.text.function;

import com.sysalor.quickart.view.text.TextEditor;

/** Picks the selected text's frame colour from the picture. */
public class TextFrameFun extends ColorPickFun {
    public TextFrameFun(TextEditor editor) {
        super(editor);
    }

    @Override
    public void pick() {
        editor.pickFrameColor();
    }
}
