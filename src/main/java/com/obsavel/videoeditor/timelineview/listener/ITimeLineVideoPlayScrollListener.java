package com.obsavel.videoeditor.timelineview.listener;

/**
 * Asked to pause the player, or told that play reached the end.
 */
public interface ITimeLineVideoPlayScrollListener {
    void onPlayPause();

    void onPlayFinish();
}
