package com.sysalor.quickart.ui.activity.edit;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The text editor's tabs: its fragments, titled by the tab names. */
public class TextFunPagerAdapter extends FragmentPagerAdapter {
    public final EditTextActivity activity;
    public final List<String> titles;

    public TextFunPagerAdapter(EditTextActivity activity, FragmentManager fm, int behavior, List<String> titles) {
        super(fm, behavior);
        this.activity = activity;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return activity.funFragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.funFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
