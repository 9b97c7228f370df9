/*
 * Shows a single EditText whose text, as a String, is the prompt's value. It is capped at the
 * prompt's maxlength when one is set, and made single-line when the prompt type is "text".
 */
package com.sysalor.photolab.activity.effect.prompts;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sysalor.photolab.R;
import com.sysalor.photolab.data.model.EffectPrompt;

public class PlTextBox extends PlPromptControl {
    public EditText editText;

    public PlTextBox(EffectPrompt prompt, Context context) {
        super(prompt, context);
    }

    @Override
    public View getPromptView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        EditText editText = (EditText) inflater.inflate(R.layout.pl_prompt_textfield, null, false);

        if (getPrompt().getMaxlength() != null) {
            // The LengthFilter stops input beyond maxlength. For example, with maxlength 5, typing
            // "hello world" keeps only "hello".
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getPrompt().getMaxlength()) });
        }
        if (getPrompt().getType().equals("text")) {
            editText.setSingleLine(true);
        }

        this.editText = editText;
        return editText;
    }

    @Override
    public Object getValue() {
        return editText.getText().toString();
    }

    @Override
    public void setValue(Object value) {
        // Null clears the field; other values go through toString, so getValue returns a String
        // rather than the original object.
        if (value != null) {
            editText.setText(value.toString());
        } else {
            editText.setText("");
        }
    }
}
