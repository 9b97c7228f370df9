package com.sysalor.photolab.activity.effect.prompts.promts_controls;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.sysalor.photolab.data.model.EffectPromptValue;

/** Text radio option for one effect prompt value: shows the value's title. */
public class PlRadioButton extends AppCompatRadioButton {
    public EffectPromptValue value;

    public PlRadioButton(Context context, EffectPromptValue value) {
        super(context);
        this.value = value;
        setText(value.getTitle());
    }
}
