/*
 * Shared drag handling built on a presenter T. Adsorption checks and the adsorbed-line refresh go
 * to mPresenter, cover and cross checks go to coverCheck, and time changes are passed on to the
 * timeline listener. Touches near the screen edges start a single AutoScrollRunnable on the
 * presenter's handler, and other touches stop it. The data hooks here do nothing and coverCheck
 * returns false, so subclasses override them and must set mPresenter before any delegating method
 * runs.
 */
package com.obsavel.videoeditor.timelineview.widget.effectshow;

import app.timeline.lib.core.presenter.AutoScrollRunnable;
import app.timeline.lib.core.presenter.BasePresenter;
import app.timeline.util.DebugLog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.listener.DragEffectViewSlidingListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectScrollListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectViewCheckedListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDragEffectTimeChangeListener;

import java.util.List;
import java.util.Map;

/**
 * 提取复用的拖动、吸附和边界滚动处理
 */
public class SimpleEffectViewGroup<T extends BasePresenter> extends BaseEffectViewGroup {

    /**
     * Null until a subclass assigns it.
     */
    public T mPresenter;

    public SimpleEffectViewGroup(Context context, IDragEffectScrollListener scrollListener, IDragEffectViewCheckedListener checkedListener, ITimeLineDragEffectTimeChangeListener timeChangeListener) {
        super(context,scrollListener,checkedListener,timeChangeListener);
    }

    @Override
    public void initEffectDragInfo(Map<DragInfo.EffectType, List<DragInfo>> dragInfoMap) {

    }


    @Override
    public void reFreshUI() {
    }


    @Override
    public boolean coverCheck(DragInfo info, int newLineNumber) {

        return false;
    }

    @Override
    public void scrollUpdateAdsorbedList() {
        mPresenter.updateAdsorbedList();
    }

    @Override
    public boolean isTriggerAdsorbedLeftOrRight(DragInfo dragInfo, boolean isLeft, int lineNumber) {
        return mPresenter.isAdsorbedLeftOrRight(dragInfo, isLeft, lineNumber);
    }


    @Override
    public boolean isTriggerAdsorbedAll(DragInfo dragInfo, AdsorbedType type, int lineNumber) {
        return mPresenter.isAdsorbedAll(dragInfo, type, lineNumber);
    }

    @Override
    public boolean isEffectTimeCover(DragInfo dragInfo, int newLineNumber) {
        // Cover tests a target row, while the cross check below uses the entry's own row.
        return coverCheck(dragInfo, newLineNumber);
    }

    @Override
    public boolean isEffectTimeCrossLeftOrRight(DragInfo dragInfo) {
        return coverCheck(dragInfo, dragInfo.lineNumber);
    }

    @Override
    public void effectTimeMoveChange(View dragEffectView, DragInfo dragInfo) {
        if (mTimeLineDragEffectTimeChangeListener != null) {
            mTimeLineDragEffectTimeChangeListener.effectTimeMoveChange(dragInfo);
        }
    }

    @Override
    public void effectTimeUpChange(View dragEffectView, DragInfo dragInfo) {
        // Presenter state is updated before the outside listener hears of the drop.
        mPresenter.onEffectTimeUp(dragInfo);
        if (mTimeLineDragEffectTimeChangeListener != null) {
            mTimeLineDragEffectTimeChangeListener.effectTimeUpChange(dragInfo);
        }
    }

    @Override
    public void effectTimeNotCross(DragInfo dragInfo) {
        // 保持时长不变，限制在视频时间范围内
        int total = dragInfo.total;
        // Moves the clip back inside the video keeping its length, e.g. start -200 with total 1000
        // becomes 0–1000; video 10000, end 10300, total 1000 becomes 9000–10000.
        DebugLog.logInfo("zdg32", "videoTotalTime:" + mPresenter.dataCallBack.getVideoTotalTime());
        if (dragInfo.startTime < 0) {
            dragInfo.startTime = 0;
            dragInfo.endTime = total;
        } else if (dragInfo.endTime > mPresenter.dataCallBack.getVideoTotalTime()) {
            dragInfo.endTime = mPresenter.dataCallBack.getVideoTotalTime();
            dragInfo.startTime = dragInfo.endTime - total;
        }
    }

    @Override
    public void effectTotalTimeMinLimit(DragInfo dragInfo, boolean isLeft) {
        // 时长最少为500
        if (isLeft) {
            // Dragging the left edge moves the start, the right edge moves the end; e.g. end 4000,
            // total 300 on the left gives total 500, start 3500.
            if (dragInfo.total < 500) {
                dragInfo.total = 500;
                dragInfo.startTime = dragInfo.endTime - 500;
            }
        } else if (dragInfo.total < 500) {
            dragInfo.total = 500;
            dragInfo.endTime = dragInfo.startTime + 500;
        }
    }

    @Override
    public void isBorderScroll(ViewGroup parent, MotionEvent ev, int downX, DragEffectViewSlidingListener dragEffectViewSlidingListener) {
        DebugLog.logInfo("zdg38", "isBorderScroll:event" + ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int rawX = (int) ev.getRawX();
            int screenWidth = mPresenter.screenWidth;
            // Middle band of the screen; at width 1080 it is 72 to 1008 px, where auto-scroll
            // stops and the drag distance from downX is reported instead.
            if (rawX >= screenWidth / 15 && rawX <= screenWidth * 14 / 15) {
                mPresenter.handler.removeCallbacks(mPresenter.scrollRunnable);
                mPresenter.scrollRunnable = null;
                if (dragEffectViewSlidingListener != null) {
                    dragEffectViewSlidingListener.slidingDistance(downX);
                }
            } else {
                // 触摸点在屏幕两侧1/15以内时自动滚动
                if (rawX < mPresenter.screenWidth / 15) {
                    mPresenter.isScrollLeft = true;
                } else if (rawX > mPresenter.screenWidth * 14 / 15) {
                    mPresenter.isScrollLeft = false;
                }
                // Only one runnable is posted at a time; later moves at the edge only update the
                // direction.
                if (mPresenter.scrollRunnable == null) {
                    AutoScrollRunnable autoScrollRunnable = new AutoScrollRunnable(mPresenter, mIDragEffectScrollListener, parent, dragEffectViewSlidingListener);
                    mPresenter.scrollRunnable = autoScrollRunnable;
                    mPresenter.handler.post(autoScrollRunnable);
                }
            }
        } else {
            // Any action other than a move stops auto-scroll.
            mPresenter.handler.removeCallbacks(mPresenter.scrollRunnable);
            mPresenter.scrollRunnable = null;
        }
    }

}
