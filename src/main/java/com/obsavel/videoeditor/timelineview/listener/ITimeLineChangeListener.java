package com.obsavel.videoeditor.timelineview.listener;

/**
 * Told when the playhead time changes.
 */
public interface ITimeLineChangeListener {
    void onChange(int currentTime);

    void showMusicSplitView(boolean isShow);
}
