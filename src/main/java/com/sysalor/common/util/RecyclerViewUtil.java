package com.sysalor.common.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets up a list with its layout manager.
 */
public class RecyclerViewUtil {
    public static void config(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(layoutManager);
    }
}
