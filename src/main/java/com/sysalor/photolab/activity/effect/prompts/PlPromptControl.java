package com.sysalor.photolab.activity.effect.prompts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalor.photolab.R;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.utils.Util;
import com.sysalor.photolab.utils.exceptions.PlNoExtStoragePermissionException;

/**A PlPromptControl manages a view and data for an
 * EffectPrompt instance.
 */

public abstract class PlPromptControl extends LinearLayout {

    /**
     * The prompt this control was built for; its title and settings shape the view.
     */
    public EffectPrompt prompt;

    public PlPromptControl(EffectPrompt prompt, Context context) {
        super(context);
        this.prompt = prompt;
    }

    //MARK: Subclassing methods

    public EffectPrompt getPrompt() {
        return prompt;
    }

    //MARK: Subclassing data methods

    /**Return a panel with the UI for getting the input from the user.*/
    public abstract View getPromptView();

    /**If the prompt title needs to be shown or not.*/
    public boolean isExcludeTitle() {
        return false;
    }

    //MARK: Data methods

    /**Return the value entered for this prompt.*/
    public abstract Object getValue();
    /**
     * Puts a value into the control; some subclasses need getPromptView to have run first.
     */
    public abstract void setValue(Object value);

    //MARK: Generic view

    /**Creates the title view (if any) and the control view for this prompt.*/
    public void buildSubviews() {
        setOrientation(LinearLayout.VERTICAL);

        // A title row is added only for a non-empty title that the subclass does not exclude, with
        // a 10dp gap below it.
        if (prompt.getTitle() != null && prompt.getTitle().length() != 0 && !isExcludeTitle()) {
            View titleView = getTitleView();

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = Util.getPxFromDip(getContext(),10);

            addView(titleView, params);
        }

        // The prompt view always comes last, below any title, since children stack vertically.
        View promptView = getPromptView();
        addView(promptView);
    }

    //MARK: Generic view private methods

    private View getTitleView() {
        TextView title = new TextView(getContext());
        title.setTextAppearance(getContext(), R.style.pl_prompt_title_font);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setText(prompt.getTitle());
        return title;
    }

    //MARK: Parent forwarded methods
    /**A chance to process an activity result.*/
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws PlNoExtStoragePermissionException {};

    /**A chance to process a dialog result. Works similar to onActivityResult.*/
    public void onDialogResult(int requestCode, int resultCode, Bundle data) {};
}
