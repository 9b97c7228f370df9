package com.obsavel.videoeditor.timelineview.listener;

/**
 * The effect row's view of the timeline: the playhead, the content width and the video length.
 */
public interface ITimeLineDataCallBack {
    int getCurrentTime();

    int getWidth();

    int getVideoTotalTime();

    void finished();
}
