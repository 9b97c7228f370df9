package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

/**
 * Asked to open the transition editor for the fragment whose transition mark was tapped.
 */
public interface ITransEditorListener {
    void openTransUI(VideoFragment videoFragment);
}
