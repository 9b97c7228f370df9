package com.sysalor.quickart.ui.activity.edit;

import com.google.android.material.tabs.TabLayout;
import com.sysalor.quickarte.R;
import com.sysalor.quickart.view.text.TextEditor;
import com.sysalor.quickart.view.text.TextLayer;

/**
 * The text editor's tab row: a colour tab (colour, stroke, shadow, background, frame,
 * strike-through, underline) puts the editor in that colour-picking mode, the perspective tab in
 * the perspective mode, and any other tab back in the plain mode where the text is moved.
 */
public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final EditTextActivity activity;

    public TabSelectListener(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        String title = activity.vpFun.getAdapter() == null ? "" : String.valueOf(activity.vpFun.getAdapter().getPageTitle(tab.getPosition()));
        TextEditor editor = activity.textEditor;
        TextLayer layer = editor.getSelectedTextLayer();
        if (title.equals(activity.getString(R.string.colour))) {
            activity.funListener.onColorFunSelected();
        } else if (title.equals(activity.getString(R.string.stroke))) {
            activity.funListener.onStrokeFunSelected();
        } else if (title.equals(activity.getString(R.string.shadow))) {
            activity.funListener.onShadowFunSelected();
        } else if (title.equals(activity.getString(R.string.background_color))) {
            activity.funListener.onBackgroundFunSelected();
        } else if (title.equals(activity.getString(R.string.frame))) {
            activity.funListener.onFrameFunSelected();
        } else if (title.equals(activity.getString(R.string.strikethrough))) {
            activity.funListener.onDeletelineFunSelected();
        } else if (title.equals(activity.getString(R.string.underline))) {
            activity.funListener.onUnderlineFunSelected();
        } else if (title.equals(activity.getString(R.string.perspective))) {
            editor.setFun(TextEditor.Fun.TEXT_PERSPECTIVE);
            if (layer != null) {
                layer.selected = false;
                layer.perspectiveMode = true;
            }
            editor.invalidate();
        } else {
            editor.setFun(TextEditor.Fun.DEFAULT);
            if (layer != null) {
                layer.selected = true;
                layer.perspectiveMode = false;
            }
            editor.invalidate();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextLayer layer = activity.textEditor.getSelectedTextLayer();
        if (layer != null) {
            layer.perspectiveMode = false;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
