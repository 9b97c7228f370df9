package com.sysalor.quickart.ui.activity.edit;

import android.text.Editable;
import android.text.TextWatcher;

/** What is typed in the text editor's box becomes the selected text layer's text. */
public class EditTextWatcher implements TextWatcher {
    public final EditTextActivity activity;

    public EditTextWatcher(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.textEditor.setText(s.toString());
    }
}
