package com.sysalor.quickart.ui.activity.edit;

import android.view.View;

/**
 * The text editor's switch between the keyboard and the tabs' panel: the text box keeps the focus
 * while the keyboard shows and gives it up for the panel.
 */
public class PanelSwitchListener {
    public final EditTextActivity activity;

    public PanelSwitchListener(EditTextActivity activity) {
        this.activity = activity;
    }

    public void onClickSwitch(View view, boolean switchToPanel) {
        if (switchToPanel) {
            activity.editText.clearFocus();
        } else {
            activity.editText.requestFocus();
        }
    }
}
