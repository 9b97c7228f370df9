package com.obsavel.videoeditor.timelineview.listener;

/**
 * Asked to scroll the effect track to a line.
 */
public interface IDragEffectLocateListener {
    void locateEffectPosition(int lineNumber);
}
