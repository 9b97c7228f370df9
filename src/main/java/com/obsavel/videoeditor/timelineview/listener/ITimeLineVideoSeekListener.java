package com.obsavel.videoeditor.timelineview.listener;

/**
 * Asked to move the playhead to a timeline time.
 */
public interface ITimeLineVideoSeekListener {
    void onSeek(int seekPlayTime);
}
