package com.sysalor.quickart.view.text.function;

import com.sysalor.quickart.view.text.TextEditor;

/** Picks the selected text's strike-through line colour from the picture. */
public class TextDeletelineFun extends ColorPickFun {
    public TextDeletelineFun(TextEditor editor) {
        super(editor);
    }

    @Override
    public void pick() {
        editor.pickDeleteLineColor();
    }
}
