/*
 * Every method is empty, so a caller can subclass this and override only the tracking events it
 * needs, while the rest do nothing.
 */
package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * An ITimeLineEffectMovingTrackListener that ignores what it isn't given.
 */
public class SimpleTimeLineEffectMovingTrackListener implements ITimeLineEffectMovingTrackListener {
    @Override
    public void effectMovingTrackStart() {
    }

    @Override
    public void effectMovingTracking(DragInfo currentInfo, boolean isCheckedInfo) {
    }

    @Override
    public void effectMovingTrackExceptionEnd(DragInfo currentInfo, boolean isCheckedInfo) {
    }

    @Override
    public void effectMovingTrackEnd(DragInfo currentInfo, boolean isCheckedInfo) {
    }
}
