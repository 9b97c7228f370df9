package com.obsavel.videoeditor.timelineview.listener;

/**
 * Told by the controller when the fragments or effects changed and when playback-driven scrolling starts or stops.
 */
public interface IDataReFreshListener {
    enum CategoryType {
        Fragment, Effect
    }

    void reFresh(CategoryType categoryType);

    void scrollStart();

    void scrollStop(boolean isFinish);
}
