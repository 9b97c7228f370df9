/*
 * Each effect edit is reported through its own callback with a success flag; replaceEffect passes
 * the old and new info, and addEffectPretreatment passes a map keyed by effect type.
 */
package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

import java.util.Map;

/**
 * Hears the edits of the timeline's effects.
 */
public interface ITimeLineEditorEffectListener {
    void addEffectPretreatment(Map<DragInfo.EffectType, Object> pretreatment, boolean success);

    void addEffect(DragInfo dragInfo, boolean success);

    void replaceEffect(DragInfo oldInfo, DragInfo newInfo, boolean success);

    void copyEffect(DragInfo copy, boolean success);

    void removeEffect(DragInfo removed, boolean success);
}
