/*
 * Each callback takes the EditorFragmentType of the reporting editor, so one implementation can
 * serve every single-fragment editor. Finish callbacks carry the edited fragment. For a sort, they
 * carry the position instead, with whether that fragment was removed. isShow is the only member
 * that returns a value rather than reporting one.
 */
package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

/**
 * The single-fragment editors report their results to the timeline through this.
 */
public interface IVideoFragmentEditorCallBack {
    void openDialogUI(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, ISingleVideoFragmentEditorBackListener backListener);

    void singleSpeedControlPreView(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, VideoFragment videoFragment, float speed);

    void sortFinish(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, int position, boolean isRemove);

    void speedFinish(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, boolean isAppluAll, VideoFragment videoFragment);

    void durationFinish(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, boolean isAppluAll, VideoFragment videoFragment);

    boolean isShow();

    void back(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType);

    void trimFinish(ITimeLineEditorFragmentListener.EditorFragmentType fragmentType, VideoFragment videoFragment);
}
