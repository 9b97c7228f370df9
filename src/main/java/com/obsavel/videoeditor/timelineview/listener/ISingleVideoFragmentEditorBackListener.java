package com.obsavel.videoeditor.timelineview.listener;

/**
 * Handed to a dialog that a fragment editor opens, to close the editor.
 */
public interface ISingleVideoFragmentEditorBackListener {
    void back();
}
