/*
 * Presents a yes/no prompt as a checkbox labelled with the prompt title. The CheckBox exists only
 * after getPromptView, so getValue and setValue need that call first.
 */
package com.sysalor.photolab.activity.effect.prompts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.sysalor.photolab.R;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.utils.Util;

public class PlCheckBox extends PlPromptControl
{
    public CheckBox checkbox;

    public PlCheckBox(EffectPrompt prompt, Context context) {
        super(prompt, context);
    }

    @Override
    public View getPromptView()
    {
        Drawable checkDrawable = getContext().getResources().getDrawable(R.drawable.pl_checkbox_selector);

        checkbox = new CheckBox(getContext());
        checkbox.setTextColor(getResources().getColor(R.color.pl_text));
        checkbox.setText(getPrompt().getTitle());
        checkbox.setButtonDrawable(checkDrawable);
        checkbox.setPadding(Util.getPxFromDip(16), 0, 0, 0);

        return checkbox;
    }

    @Override
    public boolean isExcludeTitle() {
        // The checkbox already shows the prompt title as its own text.
        return true;
    }

    @Override
    public Object getValue() {
        // Unchecked yields null rather than "no", so RequestGenerator leaves the prompt out of the
        // request.
        return checkbox.isChecked() ? "yes" : null;
    }

    @Override
    public void setValue(Object value) {
        // Only the exact string "yes" checks the box; anything else, null included, unchecks it.
        checkbox.setChecked("yes".equals(value));
    }
}
