package com.obsavel.videoeditor.timelineview.listener;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * The rules that a dragged effect view asks its track: snapping to neighbours, overlaps, bounds and the edge scroll.
 */
public interface DragEffectTimeCrossListener {
    enum AdsorbedType {
        LEFT, RIGHT, ALL
    }

    boolean isTriggerAdsorbedLeftOrRight(DragInfo dragInfo, boolean isLeft, int lineNumber);

    boolean isTriggerAdsorbedAll(DragInfo dragInfo, AdsorbedType type, int lineNumber);

    boolean isEffectTimeCover(DragInfo dragInfo, int newLineNumber);

    boolean isEffectTimeCrossLeftOrRight(DragInfo dragInfo);

    void effectTimeNotCross(DragInfo dragInfo);

    void effectTotalTimeMinLimit(DragInfo dragInfo, boolean isLeft);

    void isBorderScroll(ViewGroup parent, MotionEvent ev, int downX, DragEffectViewSlidingListener dragEffectViewSlidingListener);
}
