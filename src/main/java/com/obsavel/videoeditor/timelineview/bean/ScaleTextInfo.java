package com.obsavel.videoeditor.timelineview.bean;

/**
 * One mark of the ruler: its time on the timeline and the text drawn there.
 */
public class ScaleTextInfo {
    public int currentTime;
    public String currentText;

    public ScaleTextInfo(int currentTime, String currentText) {
        this.currentTime = currentTime;
        this.currentText = currentText;
    }
}
