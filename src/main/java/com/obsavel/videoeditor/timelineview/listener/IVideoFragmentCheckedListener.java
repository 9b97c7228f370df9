package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

/**
 * Told which fragment lies under the playhead (null for none) and which function the timeline shows.
 */
public interface IVideoFragmentCheckedListener {
    void checked(VideoFragment checkedFragment);

    void setCategory(BaseEffectViewGroup.Category category);
}
