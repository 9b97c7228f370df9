/*
 * Fragment edits are reported with the EditorFragmentType that names them, so one listener serves
 * several edits. Splits and copies pass the new fragment beside the source. Sort and remove share
 * one callback, told apart by isRemove. Results carry the whole fragment list and a success flag.
 * openDialogUI hands over a back listener that the dialog uses to close the editor.
 */
package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

import java.util.List;

/**
 * Hears the edits of the timeline's fragments.
 */
public interface ITimeLineEditorFragmentListener {
    enum EditorFragmentType {
        ADD, REMOVE, COPY, SPLIT, ROTATE, SORT, TRIM, SPEED, DURATION
    }

    void isShowControlView(EditorFragmentType fragmentType, boolean isShow);

    void editorFragment(EditorFragmentType fragmentType, VideoFragment videoFragment, List<VideoFragment> videoFragments, boolean success);

    void splitFragment(EditorFragmentType fragmentType, VideoFragment videoFragment, VideoFragment copy, List<VideoFragment> videoFragments, boolean success);

    void copyFragment(EditorFragmentType fragmentType, VideoFragment videoFragment, VideoFragment copy, List<VideoFragment> videoFragments, boolean success);

    void openDialogUI(EditorFragmentType fragmentType, ISingleVideoFragmentEditorBackListener backListener);

    void singleSpeedControlPreView(EditorFragmentType fragmentType, VideoFragment videoFragment, float speed);

    void sortOrRemoveFragment(EditorFragmentType fragmentType, VideoFragment removed, List<VideoFragment> videoFragments, boolean success, boolean isRemove);

    void speedOrDurationFragment(EditorFragmentType fragmentType, VideoFragment videoFragment, List<VideoFragment> videoFragments, boolean success, boolean isApplyAll);
}
