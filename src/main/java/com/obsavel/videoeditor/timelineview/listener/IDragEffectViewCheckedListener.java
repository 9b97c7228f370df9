package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * Told when an effect is checked, and whether the music split option applies.
 */
public interface IDragEffectViewCheckedListener {
    void checked(DragInfo info);

    void showMusicSplitView(boolean isShow);
}
