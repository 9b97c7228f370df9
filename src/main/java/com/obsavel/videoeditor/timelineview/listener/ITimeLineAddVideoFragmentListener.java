package com.obsavel.videoeditor.timelineview.listener;

import android.view.View;

/**
 * Asked to add a fragment when the add icon is tapped.
 */
public interface ITimeLineAddVideoFragmentListener {
    void addVideoFragment(View view);
}
