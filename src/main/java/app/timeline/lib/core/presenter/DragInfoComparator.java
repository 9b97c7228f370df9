package app.timeline.lib.core.presenter;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

import java.util.Comparator;

/**
 * Orders a track's effects by start time, then by line.
 */
public class DragInfoComparator implements Comparator<DragInfo> {

    public final BasePresenter presenter;

    public DragInfoComparator(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int compare(DragInfo a, DragInfo b) {
        // Integer.compare rather than subtraction, which could overflow for far-apart values.
        int byStart = Integer.compare(a.startTime, b.startTime);
        return byStart != 0 ? byStart : Integer.compare(a.lineNumber, b.lineNumber);
    }
}
