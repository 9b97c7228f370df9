package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

/**
 * Hears the trim editor's seeks, in the fragment's source time.
 */
public interface IVideoFragmentTrimSeekListener {
    void onSeekTime(VideoFragment videoFragment, int seekTime);

    void onTrimPlayFinish(VideoFragment videoFragment, int startTimeAtFirstCreate);
}
