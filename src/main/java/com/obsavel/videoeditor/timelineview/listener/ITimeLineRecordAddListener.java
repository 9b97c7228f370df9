package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * Hears the steps of recording an effect along the timeline.
 */
public interface ITimeLineRecordAddListener {
    void recordStart();

    void recordOk(DragInfo lastRecordInfo, boolean isNeedRefresh);

    void recordExceptionEnd(DragInfo currentRecordInfo, boolean isNeedRefresh);

    void recordEnd(DragInfo currentRecordInfo, boolean isNeedRefresh);
}
