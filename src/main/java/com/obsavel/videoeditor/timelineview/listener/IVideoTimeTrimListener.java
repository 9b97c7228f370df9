package com.obsavel.videoeditor.timelineview.listener;

import com.obsavel.videoeditor.timelineview.widget.editor.TrimIndicatorView;

/**
 * Hears the trim indicator's thumbs and playhead.
 */
public interface IVideoTimeTrimListener {
    void onChange(TrimIndicatorView.ThumbType thumb, int time);

    void onTimeTotal(int time);

    void playStop(int time);
}
