package com.sysalor.quickart.ui.activity.materialcenter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.tabs.TabLayout;
import com.sysalor.quickarte.R;

/**
 * Marks the material center's selected tab: its title (and the line under the tabs while the
 * first tab is selected) shows as selected, the others' titles as not.
 */
public class MaterialCenterTabListener implements TabLayout.OnTabSelectedListener {
    private final MaterialCenterActivity activity;

    public MaterialCenterTabListener(MaterialCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        select(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        select(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void select(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            AppCompatTextView tv = customView.findViewById(R.id.tv);
            tv.setSelected(selected);
        }
        if (tab.getPosition() == 0) {
            activity.findViewById(R.id.v_line).setSelected(selected);
        }
    }
}
