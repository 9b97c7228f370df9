package com.obsavel.videoeditor.timelineview.listener;

/**
 * A single-fragment editor that can be closed.
 */
public interface ISingleVideoFragmentEditorUIListener {
    void back();
}
