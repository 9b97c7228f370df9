/*
 * Presents a prompt's choices as image radio buttons with a single selection, wrapped into rows
 * that fit this control's width. getPromptView creates the vertical container and one button per
 * prompt value, keyed by value key. onSizeChanged posts layoutButtons, which builds the rows once
 * the width is known. onCheckedChanged unchecks the previously recorded button and records the new
 * key that getValue returns.
 */
package com.sysalor.photolab.activity.effect.prompts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sysalor.photolab.activity.effect.prompts.promts_controls.PlImageRadioButton;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.data.model.EffectPromptValue;
import com.sysalor.photolab.utils.Util;

import java.util.LinkedHashMap;

public class PlImageList extends PlPromptControl implements PlImageRadioButton.OnCheckedChangeListener
{
    public LinearLayout tableLayout;
    /**
     * Insertion order is prompt order, which is the order used for placing buttons; a repeated key
     * replaces the earlier button.
     */
    public LinkedHashMap<String, PlImageRadioButton> _btnMap = new LinkedHashMap<>();
    public String _checkedRadioBtnKey;

    private void check(String key, boolean checked)
    {
        setCheckedState(key, checked);

        // Unchecking leaves the recorded key unchanged.
        if (checked) {
            _checkedRadioBtnKey = key;
        }
    }

    private void setCheckedState(String key, boolean checked)
    {
        PlImageRadioButton button = _btnMap.get(key);

        if (button != null) {
            button.setChecked(checked);
        }
    }

    private void setupButtons()
    {
        for (EffectPromptValue promptValue : this.getPrompt().getValues()) {
            PlImageRadioButton btn = new PlImageRadioButton(getContext(), promptValue);
            btn.setId(btn.hashCode());
            btn.setOnCheckedChangeListener(this);
            _btnMap.put(promptValue.getKey(), btn);
        }
    }

    public PlImageList(EffectPrompt prompt, Context context) {
        super(prompt, context);
    }

    @Override
    public View getPromptView() {
        LinearLayout tableLayout = new LinearLayout(getContext());
        tableLayout.setOrientation(LinearLayout.VERTICAL);
        this.tableLayout = tableLayout;
        setupButtons();

        return this.tableLayout;
    }

    @Override
    public Object getValue() {
        return _checkedRadioBtnKey;
    }

    /**
     * Greedy wrapping: a button joins the current row when the row's width plus the margin plus
     * its own width fits getWidth(), and otherwise starts a new row. With width 300, margin 10 and
     * three 120-wide buttons, 120+10+120=250 fits, but 250+10+120=380 does not, so the third
     * button starts row two.
     */
    public void layoutButtons()
    {
        LinearLayout current = null;
        tableLayout.removeAllViews();
        int horMargin = Util.getPxFromDip(10);
        int contentWidth = 0;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        for (PlImageRadioButton btn : _btnMap.values()) {
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Clearing tableLayout leaves buttons inside their old rows, and a view that still has
            // a parent cannot be added again.
            if (btn.getParent() != null) {
                ((ViewGroup)btn.getParent()).removeView(btn);
            }

            // A button wider than the control still gets a row to itself.
            if(current == null || (contentWidth + horMargin + btn.calcWidth()) > getWidth()) {
                current = new LinearLayout(getContext());
                current.setOrientation(LinearLayout.HORIZONTAL);
                tableLayout.addView(current, params);
                contentWidth = 0;

            } else {
                btnParams.leftMargin = horMargin;
                contentWidth += horMargin;
            }

            current.addView(btn, btnParams);

            contentWidth += btn.calcWidth();
        }
    }

    @Override
    public void onCheckedChanged(PlImageRadioButton btn, boolean isChecked)
    {
        if (btn == null) {
            return;
        }

        // Only a different key unchecks the old button, so a repeated report from the same button
        // keeps it checked.
        if (_checkedRadioBtnKey != null &&
                !_checkedRadioBtnKey.equals(btn.getValue().getKey())) {
            setCheckedState(_checkedRadioBtnKey, false);
        }

        _checkedRadioBtnKey = btn.getValue().getKey();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Posting runs the rebuild after the current layout pass rather than during it; the
        // rebuild repeats on every resize.
        post(new Runnable() {
            @Override
            public void run() {
                layoutButtons();
            }
        });
    }

    @Override
    public void setValue(Object value) {
        // check records the key even when no button has it, so getValue can return a key that no
        // button shows.
        if (value != null) {
            check(value.toString(), true);
        }
    }

}
