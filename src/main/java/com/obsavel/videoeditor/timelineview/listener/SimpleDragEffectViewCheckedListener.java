package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * An IDragEffectViewCheckedListener that ignores what it isn't given.
 */
public class SimpleDragEffectViewCheckedListener implements IDragEffectViewCheckedListener {
    @Override
    public void checked(DragInfo info) {
    }

    @Override
    public void showMusicSplitView(boolean isShow) {
    }
}
