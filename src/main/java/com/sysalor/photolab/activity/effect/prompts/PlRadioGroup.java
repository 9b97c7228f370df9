/*
 * Builds a vertical radio list from the prompt's values and uses each value's key, stored as its
 * button's tag, as the prompt's value. getValue reads the tag of the checked button, and setValue
 * checks the button whose tag matches the given key. getPromptView must run first, because
 * radioGroup is created there.
 */
package com.sysalor.photolab.activity.effect.prompts;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sysalor.photolab.activity.effect.prompts.promts_controls.PlRadioButton;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.data.model.EffectPromptValue;
import com.sysalor.photolab.utils.Util;

public class PlRadioGroup extends PlPromptControl {
    public RadioGroup radioGroup;

    public PlRadioGroup(EffectPrompt prompt, Context context) {
        super(prompt, context);
    }

    @Override
    public View getPromptView() {
        radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(RadioGroup.VERTICAL);

        boolean first = true;
        int defMargin = Util.getPxFromDip(10);
        for (EffectPromptValue property : getPrompt().getValues()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Util.getPxFromDip(20));
            // The first button gets no top margin and later ones get 10 dip, so spacing appears
            // only between buttons.
            params.setMargins(0, first ? 0 : defMargin, 0, 0);

            RadioButton rb = new PlRadioButton(getContext(), property);
            rb.setTag(property.getKey());
            radioGroup.addView(rb, params);

            first = false;
        }

        return radioGroup;
    }

    @Override
    public Object getValue() {
        int radioButtonId = radioGroup.getCheckedRadioButtonId();

        // -1 is RadioGroup's "nothing checked" id, in which case the value is null.
        if (radioButtonId != -1) {
            View view = findViewById(radioButtonId);

            if (view instanceof RadioButton) {
                return view.getTag();
            }
        }

        return null;
    }

    @Override
    public void setValue(Object value) {
        // A null value, or a key with no matching button, leaves the current selection unchanged.
        if (value != null) {
            View view = findViewWithTag(value);

            if (view instanceof RadioButton) {
                radioGroup.check(view.getId());
            }
        }
    }


}
