package app.timeline.lib.core.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.listener.DragEffectTimeCrossListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDataCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of an effect track: the effects it shows, and the times that a dragged edge snaps to
 * (the playhead and the other effects' edges).
 */
public class BasePresenter {

    /** A dragged edge closer than this to a snap time takes that time. */
    public static final int ADSORB_DISTANCE = 100;

    public Context context;
    public ITimeLineDataCallBack dataCallBack;
    public List<DragInfo> dragInfos = new ArrayList<>();
    public List<Integer> adsorbedTimes = new ArrayList<>();
    public int screenWidth;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable scrollRunnable;
    public boolean isScrollLeft;

    public BasePresenter(Context context, ITimeLineDataCallBack dataCallBack) {
        this.context = context;
        this.dataCallBack = dataCallBack;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Collects the snap times again: the playhead and every effect's start and end. */
    public void updateAdsorbedList() {
        adsorbedTimes.clear();
        if (dataCallBack != null) {
            adsorbedTimes.add(dataCallBack.getCurrentTime());
        }
        for (DragInfo info : dragInfos) {
            adsorbedTimes.add(info.startTime);
            adsorbedTimes.add(info.endTime);
        }
    }

    private Integer nearest(int time, DragInfo self) {
        Integer best = null;
        for (Integer candidate : adsorbedTimes) {
            if (candidate != time && Math.abs(candidate - time) <= ADSORB_DISTANCE
                    && candidate != self.startTime && candidate != self.endTime
                    && (best == null || Math.abs(candidate - time) < Math.abs(best - time))) {
                best = candidate;
            }
        }
        return best;
    }

    /** Snaps the dragged left or right edge; true when it snapped. */
    public boolean isAdsorbedLeftOrRight(DragInfo dragInfo, boolean isLeft, int lineNumber) {
        Integer time = nearest(isLeft ? dragInfo.startTime : dragInfo.endTime, dragInfo);
        if (time == null) {
            return false;
        }
        if (isLeft) {
            dragInfo.startTime = time;
        } else {
            dragInfo.endTime = time;
        }
        dragInfo.total = dragInfo.endTime - dragInfo.startTime;
        return true;
    }

    /** Snaps the moved block by its left or right edge, keeping its length; true when it snapped. */
    public boolean isAdsorbedAll(DragInfo dragInfo, DragEffectTimeCrossListener.AdsorbedType type, int lineNumber) {
        boolean left = type != DragEffectTimeCrossListener.AdsorbedType.RIGHT;
        Integer time = nearest(left ? dragInfo.startTime : dragInfo.endTime, dragInfo);
        if (time == null) {
            return false;
        }
        if (left) {
            dragInfo.startTime = time;
            dragInfo.endTime = time + dragInfo.total;
        } else {
            dragInfo.endTime = time;
            dragInfo.startTime = time - dragInfo.total;
        }
        return true;
    }

    /** A drag ended: the snap times follow the effect's new place. */
    public void onEffectTimeUp(DragInfo dragInfo) {
        updateAdsorbedList();
    }
}
