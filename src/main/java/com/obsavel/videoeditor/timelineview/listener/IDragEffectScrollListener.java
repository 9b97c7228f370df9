package com.obsavel.videoeditor.timelineview.listener;

import android.view.ViewGroup;

/**
 * Asked to scroll both timeline rows while an effect is dragged at the screen edge.
 */
public interface IDragEffectScrollListener {
    void onScroll(ViewGroup viewGroup, int scrollDistance);
}
