package com.obsavel.videoeditor.timelineview.listener;

/**
 * Told how far a dragged effect view slid.
 */
public interface DragEffectViewSlidingListener {
    void slidingDistance(int distance);
}
