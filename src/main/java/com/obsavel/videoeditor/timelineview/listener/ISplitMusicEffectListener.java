package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * Hears the split of a music effect at the playhead (copy is null on failure).
 */
public interface ISplitMusicEffectListener {
    void splitMusicEffect(DragInfo current, DragInfo copy, boolean success);
}
