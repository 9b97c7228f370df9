package com.sysalor.quickart.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The help dialog's pager: a ViewPager that the user drags between pages. */
public class PerformDragViewPager extends ViewPager {
    public PerformDragViewPager(Context context) {
        super(context);
    }

    public PerformDragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
