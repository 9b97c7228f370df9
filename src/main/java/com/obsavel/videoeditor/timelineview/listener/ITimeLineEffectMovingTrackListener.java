/*
 * Every callback but the start passes the effect being tracked and whether it is the checked one;
 * the end comes as either a normal or an exception end.
 */
package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * Hears an effect's end following the playhead.
 */
public interface ITimeLineEffectMovingTrackListener {
    void effectMovingTrackStart();

    void effectMovingTracking(DragInfo currentInfo, boolean isCheckedInfo);

    void effectMovingTrackExceptionEnd(DragInfo currentInfo, boolean isCheckedInfo);

    void effectMovingTrackEnd(DragInfo currentInfo, boolean isCheckedInfo);
}
