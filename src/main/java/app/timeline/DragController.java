/*
 * Tracks drag state on the timeline for effects and recordings. When a drag ends, it writes the
 * final end time into the dragged DragInfo, updates which effects are checked and notifies the
 * listeners. The flags isEffectDragging and isRecording gate the two end methods, and callers must
 * set them, along with currentEffect or currentRecord, before calling those methods.
 * effectDragInfos holds every effect, and all isCheck flags are cleared across it. It must
 * therefore be assigned before either end method or setCheckedDragInfo runs.
 * notifyCheckedFragments matches currentTime against the inherited videoFragments list and reports
 * each matching fragment to checkedListener.
 */
package app.timeline;

import android.content.Context;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.IDataReFreshListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEffectMovingTrackListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineRecordAddListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineVideoSeekListener;
import com.obsavel.videoeditor.timelineview.listener.IVideoFragmentCheckedListener;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.List;
import java.util.Map;

import app.timeline.util.DebugLog;

public class DragController extends ScaleBuilder {

    /**
     * Effects grouped by type. Every check-clearing loop walks each list in this map, so it must
     * not be null when those loops run.
     */
    public Map<DragInfo.EffectType, List<DragInfo>> effectDragInfos;

    public DragInfo currentRecord;
    /**
     * Holds the effect being dragged, or the one checked by setCheckedDragInfo with a non-null
     * argument. clearCheckedDragInfo sets it back to null.
     */
    public DragInfo currentEffect;

    /**
     * Only the EDITOR value lets notifyCheckedFragments do anything.
     */
    public BaseEffectViewGroup.Category category;
    public VideoFragment currentFragment;

    /**
     * Playhead time compared against each fragment's timeLineStartTime and timeLineEndTime, so it
     * must use the same units.
     */
    public int currentTime = 0;
    /**
     * Like isEffectDragging, set by callers when a drag starts; the matching end method clears it
     * before anything else, so a repeated end call for the same drag does nothing.
     */
    public boolean isRecording = false;
    public boolean isPending = false;
    public boolean isEffectDragging = false;

    public IDataReFreshListener dataRefreshListener;
    public ITimeLineVideoSeekListener seekListener;
    public ITimeLineRecordAddListener recordAddListener;
    public ITimeLineEffectMovingTrackListener effectMovingListener;
    public IVideoFragmentCheckedListener checkedListener;

    /**
     * dataRefreshListener and checkedListener are later called without null checks, while
     * recordAddListener and effectMovingListener are checked and may be null.
     */
    public DragController(Context context, IDataReFreshListener dataRefreshListener,
                         ITimeLineVideoSeekListener seekListener, ITimeLineRecordAddListener recordAddListener,
                         IVideoFragmentCheckedListener checkedListener,
                         ITimeLineEffectMovingTrackListener effectMovingListener) {
        super(context);
        context.getResources().getDisplayMetrics();

        this.dataRefreshListener = dataRefreshListener;
        this.seekListener = seekListener;
        this.recordAddListener = recordAddListener;
        this.checkedListener = checkedListener;
        this.effectMovingListener = effectMovingListener;
    }

    /**
     * Keeps the effect's start time, stores currentX as its end time and sets total to the
     * difference. For example, startTime 1200 and currentX 3500 give total 2300. currentX is
     * stored as a time, so callers must pass it in startTime's units. fromSeek is only forwarded
     * to scrollStop.
     */
    public final void endEffectDrag(int currentX, boolean fromSeek) {
        if (isEffectDragging) {
            // Cleared before the null check, so the drag ends even when currentEffect is null.
            isEffectDragging = false;
            if (currentEffect != null) {
                int newStartTime = currentEffect.startTime;
                int newEndTime = currentX;
                int total = newEndTime - newStartTime;

                currentEffect.endTime = newEndTime;
                currentEffect.total = total;

                if (effectMovingListener != null) {
                    effectMovingListener.effectMovingTrackExceptionEnd(currentEffect, true);
                }

                // Unchecks every effect, then checks this one and keeps it as currentEffect.
                setCheckedDragInfo(currentEffect);

                // Runs after the isCheck flags are updated, so the Effect refresh already carries
                // the new selection.
                dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);

                // isCheck was just set to true by setCheckedDragInfo; bringToFront raises the view
                // above its siblings and invalidate requests a redraw.
                currentEffect.dragView.setVisibility(currentEffect.isCheck);
                currentEffect.dragView.bringToFront();

                currentEffect.dragView.invalidate();
                dataRefreshListener.scrollStop(fromSeek);
            }
        }
    }

    /**
     * Makes dragInfo the only checked effect by first clearing isCheck on every entry in every
     * list. With null, everything ends unchecked and currentEffect keeps its old value.
     * effectDragInfos must be non-null, and dragInfo does not have to be in the map.
     */
    public final void setCheckedDragInfo(DragInfo dragInfo){
        for (Map.Entry<DragInfo.EffectType, List<DragInfo>> entry : effectDragInfos.entrySet()) {
            for (DragInfo effectDragInfo : entry.getValue()) {
                effectDragInfo.isCheck = false;
            }
        }

        if(dragInfo != null) {
            dragInfo.isCheck = true;
            currentEffect = dragInfo;
        }
    }

    /** Unchecks every effect and leaves none current. */
    public final void clearCheckedDragInfo() {
        // The guard lets this run before effectDragInfos is assigned; currentEffect is cleared
        // either way.
        if (effectDragInfos != null) {
            setCheckedDragInfo(null);
        }
        currentEffect = null;
    }

    /**
     * Ends a recording the same way an effect drag ends, with endTime set to currentX and total
     * set to endTime minus startTime. Unlike the effect path, it checks nothing and touches no
     * drag view. Every effect is left unchecked, but currentEffect is not reset.
     */
    public final void endRecordDrag(int currentX, boolean fromSeek) {
        if (isRecording) {
            isRecording = false;
            if (currentRecord != null) {
                int newStartTime = currentRecord.startTime;
                int newEndTime = currentX;
                int total = newEndTime - newStartTime;

                currentRecord.endTime = newEndTime;
                currentRecord.total = total;

                if (recordAddListener != null) {
                    recordAddListener.recordExceptionEnd(currentRecord, true);
                }

                for (Map.Entry<DragInfo.EffectType, List<DragInfo>> entry : effectDragInfos.entrySet()) {
                    for (DragInfo effectDragInfo : entry.getValue()) {
                        effectDragInfo.isCheck = false;
                    }
                }

                dataRefreshListener.reFresh(IDataReFreshListener.CategoryType.Effect);
                dataRefreshListener.scrollStop(fromSeek);
            }
        }
    }

    /**
     * Runs only when category is EDITOR and videoFragments is non-null. Each fragment covers
     * timeLineStartTime up to but not including timeLineEndTime. With fragments 0–5000 and
     * 5000–9000, currentTime 5000 matches only the second, and 9000 also matches the second. Every
     * match is reported in list order, and currentFragment ends as the last one. With no match,
     * nothing is reported and currentFragment keeps its old value.
     */
    public void notifyCheckedFragments() {
        if(this.category == BaseEffectViewGroup.Category.EDITOR) {
            if (videoFragments == null) return;
            for (int i = 0; i < videoFragments.size(); i++) {
                VideoFragment videoFragment = videoFragments.get(i);
                boolean isCheckFragment = false;
                // The last fragment also owns its end time.
                if (i != videoFragments.size() - 1) {
                    if (currentTime >= videoFragment.timeLineStartTime && currentTime < videoFragment.timeLineEndTime) {
                        isCheckFragment = true;
                    }
                } else {
                    if (currentTime >= videoFragment.timeLineStartTime && currentTime <= videoFragment.timeLineEndTime) {
                        isCheckFragment = true;
                    }
                }
                if (isCheckFragment) {
                    currentFragment = videoFragment;
                    DebugLog.logInfo("zdg83:", "currentTime:" + currentTime);
                    DebugLog.logInfo("zdg83:", "videoFragment.position:" + videoFragment.position);
                    DebugLog.logInfo("zdg83:", "videoFragment.startTime:" + videoFragment.startTime);
                    DebugLog.logInfo("zdg83:", "videoFragment.endTime:" + videoFragment.endTime);
                    DebugLog.logInfo("zdg83:", "videoFragment.timeLineStartTime:" + videoFragment.timeLineStartTime);
                    DebugLog.logInfo("zdg83:", "videoFragment.timeLineEndTime:" + videoFragment.timeLineEndTime);
                    DebugLog.logInfo("zdg83:", "videoFragment.videoTime:" + videoFragment.videoTime);
                    DebugLog.logInfo("zdg83:", "videoFragment.total:" + videoFragment.total);
                    DebugLog.logInfo("zdg83:", "videoFragment.videoType:" + videoFragment.videoType);
                    // Called once for each matching fragment, after currentFragment is updated.
                    this.checkedListener.checked(videoFragment);
                }
            }
        }
    }
}
