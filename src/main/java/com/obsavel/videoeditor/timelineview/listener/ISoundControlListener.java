package com.obsavel.videoeditor.timelineview.listener;

/**
 * Told when the original sound is switched on or off.
 */
public interface ISoundControlListener {
    void soundControl(boolean isOpen);
}
