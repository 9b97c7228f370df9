package com.obsavel.videoeditor.timelineview.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects laid on one line of the effect track.
 */
public class LineDragInfo {
    public int lineNumber;
    public List<DragInfo> dragInfosByLine = new ArrayList<>();

    public LineDragInfo(int lineNumber, DragInfo first) {
        this.lineNumber = lineNumber;
        if (first != null) {
            dragInfosByLine.add(first);
        }
    }
}
