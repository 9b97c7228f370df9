package app.timeline.lib.core.presenter;

import android.content.Context;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.bean.LineDragInfo;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDataCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays the effects of a track on lines so that no two on a line overlap.
 */
public class EffectPresenter extends BasePresenter {

    public List<LineDragInfo> showLineEffects = new ArrayList<>();
    public Map<Integer, LineDragInfo> lineMap = new HashMap<>();

    public EffectPresenter(Context context, ITimeLineDataCallBack dataCallBack) {
        super(context, dataCallBack);
    }

    /** Puts the effect on the line, making the line when it has none yet. */
    public void addToLine(DragInfo dragInfo, int lineNumber) {
        dragInfo.lineNumber = lineNumber;
        LineDragInfo line = lineMap.get(lineNumber);
        if (line == null) {
            line = new LineDragInfo(lineNumber, dragInfo);
            lineMap.put(lineNumber, line);
            showLineEffects.add(line);
        } else if (!line.dragInfosByLine.contains(dragInfo)) {
            line.dragInfosByLine.add(dragInfo);
        }
    }

    /** Rebuilds the line index from the lines and orders them by number. */
    public void refreshLines() {
        lineMap.clear();
        for (LineDragInfo line : showLineEffects) {
            lineMap.put(line.lineNumber, line);
        }
        Collections.sort(showLineEffects, new Comparator<LineDragInfo>() {
            @Override
            public int compare(LineDragInfo a, LineDragInfo b) {
                return Integer.compare(a.lineNumber, b.lineNumber);
            }
        });
        updateAdsorbedList();
    }

    /** Two effects overlap when each starts before the other ends; touching edges don't count. */
    public boolean isOverlapping(DragInfo a, DragInfo b) {
        return a != b && a.primaryKey != b.primaryKey && a.endTime > b.startTime && a.startTime < b.endTime;
    }

    @Override
    public void onEffectTimeUp(DragInfo dragInfo) {
        for (LineDragInfo line : showLineEffects) {
            line.dragInfosByLine.remove(dragInfo);
        }
        int lineNumber = dragInfo.lineNumber;
        while (lineHasOverlap(dragInfo, lineNumber)) {
            lineNumber++;
        }
        addToLine(dragInfo, lineNumber);
        refreshLines();
    }

    private boolean lineHasOverlap(DragInfo dragInfo, int lineNumber) {
        LineDragInfo line = lineMap.get(lineNumber);
        if (line == null) {
            return false;
        }
        for (DragInfo other : line.dragInfosByLine) {
            if (isOverlapping(dragInfo, other)) {
                return true;
            }
        }
        return false;
    }
}
