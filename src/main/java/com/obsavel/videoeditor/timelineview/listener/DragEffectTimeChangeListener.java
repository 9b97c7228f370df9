package com.obsavel.videoeditor.timelineview.listener;

import android.view.View;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * Told while and after an effect view's time is dragged.
 */
public interface DragEffectTimeChangeListener {
    void effectTimeMoveChange(View dragEffectView, DragInfo dragInfo);

    void effectTimeUpChange(View dragEffectView, DragInfo dragInfo);
}
