package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

/**
 * Hears a transition applied or cancelled.
 */
public interface ITimeLineTransEditorListener {
    void editorTrans(VideoFragment videoFragment, boolean success);
}
