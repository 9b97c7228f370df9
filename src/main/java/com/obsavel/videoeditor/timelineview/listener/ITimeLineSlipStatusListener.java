package com.obsavel.videoeditor.timelineview.listener;

/**
 * Told of touches on the timeline and when it comes to rest.
 */
public interface ITimeLineSlipStatusListener {
    void timeLineOnTouchDown();

    void timeLineOnTouchMove();

    void timeLineOnTouchUp();

    void timeLineStopScroll();
}
