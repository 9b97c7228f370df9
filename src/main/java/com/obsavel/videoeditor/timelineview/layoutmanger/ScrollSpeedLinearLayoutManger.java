package com.obsavel.videoeditor.timelineview.layoutmanger;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * The frame row's layout manager. Its thumbnails differ in width, so the scroll offset (which
 * the timeline turns into the play time) is summed from the known widths rather than estimated.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    public Context context;
    /** The width of each item, by position. */
    public Map<Integer, Integer> itemWidths = new HashMap<>();

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        int first = findFirstVisibleItemPosition();
        View view = first == RecyclerView.NO_POSITION ? null : findViewByPosition(first);
        if (view == null) {
            return 0;
        }
        int offset = 0;
        for (int i = 0; i < first; i++) {
            Integer width = itemWidths.get(i);
            offset += width == null ? 0 : width;
        }
        if (first > 0) {
            // The first item's left padding of half the screen lies before it too.
            offset += context.getResources().getDisplayMetrics().widthPixels / 2;
        }
        return offset - getDecoratedLeft(view);
    }
}
