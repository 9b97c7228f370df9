package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * Told while and after an effect's time is dragged.
 */
public interface ITimeLineDragEffectTimeChangeListener {
    void effectTimeMoveChange(DragInfo info);

    void effectTimeUpChange(DragInfo info);
}
