/*
 * Turns the DragInfo map into EffectDragView children for one category and keeps them in rows.
 * initEffectDragInfo keeps sound entries (MUSIC, RECORD, SOUNDEFFECT) for SOUND and all others for
 * EFFECT, sorts them, and places them in rows through the presenter. Entries that already have a
 * row go first, then the rest fill a gap, a non-overlapping row or a new row. It then creates one
 * view per entry; the base class removes old children and reFreshUI adds these views and calls the
 * data callback's finished. When a drag ends, empty rows at the bottom are removed, and coverCheck
 * tests overlap only against entries on the same row.
 */
package com.obsavel.videoeditor.timelineview.widget.effectshow;

import app.timeline.lib.core.presenter.DragInfoComparator;
import app.timeline.lib.core.presenter.EffectPresenter;
import app.timeline.drag.DragEffectView;
import app.timeline.lib.core.widget.drag.EffectDragView;
import app.timeline.util.DebugLog;

import android.content.Context;
import android.view.View;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.bean.LineDragInfo;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectScrollListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectViewCheckedListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDataCallBack;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDragEffectTimeChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 效果/声音显示的viewGroup
 */

public class EffectShowViewGroup extends SimpleEffectViewGroup<EffectPresenter> {

    /**
     * Views from the last initEffectDragInfo, in sorted order; reFreshUI copies them into
     * dragViews and coverCheck scans them.
     */
    public List<DragEffectView> effectDragViews = new ArrayList<>();

    public EffectShowViewGroup(Context context, ITimeLineDataCallBack iTimeLineDataCallBack, IDragEffectScrollListener scrollListener, IDragEffectViewCheckedListener checkedListener, ITimeLineDragEffectTimeChangeListener timeChangeListener, Category category) {
        super(context, scrollListener,checkedListener,timeChangeListener);
        this.setCategory(category);
        // mPresenter is set only after super, and every delegating method relies on it.
        mPresenter=new EffectPresenter(context, iTimeLineDataCallBack);
    }

    @Override
    public void initEffectDragInfo(Map<DragInfo.EffectType, List<DragInfo>> dragInfoMap) {
        Category category = getCategory();
        // The entries, lines and views are cleared so that calling this again does not duplicate them.
        mPresenter.dragInfos.clear();
        mPresenter.showLineEffects.clear();
        mPresenter.lineMap.clear();
        effectDragViews.clear();
        // 效果窗口取非声音的数据，声音窗口只取音乐、录音和音效
        for (Map.Entry<DragInfo.EffectType, List<DragInfo>> entry : dragInfoMap.entrySet()) {
            DragInfo.EffectType effectType = entry.getKey();
            boolean isSound = effectType == DragInfo.EffectType.MUSIC || effectType == DragInfo.EffectType.RECORD
                    || effectType == DragInfo.EffectType.SOUNDEFFECT;
            // EFFECT keeps non-sound types and SOUND keeps sound types; EDITOR matches neither
            // branch, so it gets no entries.
            if (category == Category.EFFECT ? !isSound : category == Category.SOUND && isSound) {
                mPresenter.dragInfos.addAll(entry.getValue());
            }
        }
        // Sorting first makes row placement below follow the comparator's order.
        Collections.sort(mPresenter.dragInfos, new DragInfoComparator(mPresenter));

        // 已有行号的先放到对应的行
        for (DragInfo dragInfo : mPresenter.dragInfos) {
            // Entries with a row are placed first, so the search for unassigned entries sees every
            // fixed row.
            if (dragInfo.lineNumber != -1) {
                mPresenter.addToLine(dragInfo, dragInfo.lineNumber);
            }
        }

        // 没有行号的找一个可以放下的行
        for (DragInfo dragInfo : mPresenter.dragInfos) {
            if (dragInfo.lineNumber != -1) {
                continue;
            }
            DebugLog.logInfo("zdg56", "putDragInfo==-1:" + dragInfo.lineNumber);
            // Row map and highest row number are rebuilt for each entry because earlier placements
            // may have added rows.
            Map<Integer, LineDragInfo> lineMap = new HashMap<>();
            int maxLineNumber = 0;
            for (LineDragInfo lineDragInfo : mPresenter.showLineEffects) {
                DebugLog.logInfo("zdg516", "lineDragInfo.lineNumber:" + lineDragInfo.lineNumber);
                maxLineNumber = Math.max(lineDragInfo.lineNumber, maxLineNumber);
                DebugLog.logInfo("zdg516", "maxLineNumber:" + maxLineNumber);
                lineMap.put(lineDragInfo.lineNumber, lineDragInfo);
            }
            int countLine = maxLineNumber + 1;
            DebugLog.logInfo("zdg516", "countLine:" + countLine);
            DebugLog.logInfo("zdg516", "showLineEffects.size():" + mPresenter.showLineEffects.size());
            // With no rows yet, the entry starts row 0 at the bottom of the loop.
            if (mPresenter.showLineEffects.size() > 0) {
                // A gap exists when the highest row number exceeds the row count, e.g. rows {0,
                // 2}: countLine 3 > 2, so row 1 is used.
                if (countLine > mPresenter.showLineEffects.size()) {
                    // 中间有空行，放到第一个空行
                    for (int lineNumber = 0; lineNumber < countLine; lineNumber++) {
                        if (!lineMap.containsKey(lineNumber)) {
                            mPresenter.addToLine(dragInfo, lineNumber);
                            break;
                        }
                    }
                    continue;
                }
                int newLineNumber = 0;
                boolean needNewLine = false;
                // Each row that overlaps bumps newLineNumber; if rows 0..n-1 all overlap it
                // reaches n, the row just below the last.
                for (LineDragInfo lineDragInfo : lineMap.values()) {
                    boolean overlapped = false;
                    for (DragInfo lineInfo : lineDragInfo.dragInfosByLine) {
                        boolean covered;
                        if (dragInfo.mEffectType == DragInfo.EffectType.RECORD) {
                            // 录音按照延伸到视频结尾来判断
                            int videoTotalTime = mPresenter.dataCallBack != null ? mPresenter.dataCallBack.getVideoTotalTime() : 0;
                            // A recording counts as running to the video end, e.g. video 10000,
                            // recording from 3000, row entry 5000–6000: 10000 >= 5000 and 3000 <
                            // 6000, so covered.
                            covered = videoTotalTime >= lineInfo.startTime && dragInfo.startTime < lineInfo.endTime;
                        } else {
                            // Closed ranges: touching ends overlap, so 1000–2000 and 2000–3000
                            // collide.
                            covered = dragInfo.endTime >= lineInfo.startTime && dragInfo.startTime <= lineInfo.endTime;
                        }
                        if (covered) {
                            overlapped = true;
                            break;
                        }
                    }
                    if (!overlapped) {
                        // The entry returned by withLineNumber, carrying this row's number, goes
                        // on the first row that has no overlap.
                        lineDragInfo.dragInfosByLine.add(dragInfo.withLineNumber(lineDragInfo.lineNumber));
                        break;
                    }
                    newLineNumber++;
                    needNewLine = true;
                }
                if (needNewLine) {
                    DebugLog.logInfo("zdg56", "newLine:" + newLineNumber);
                    mPresenter.addToLine(dragInfo, newLineNumber);
                }
                continue;
            }
            mPresenter.showLineEffects.add(new LineDragInfo(0, dragInfo.withLineNumber(0)));
        }
        // Called once, after every entry has been placed.
        mPresenter.refreshLines();

        for (DragInfo dragInfo : mPresenter.dragInfos) {
            // This group serves as the view's two listeners; the video total time is 0 when there
            // is no callback, and dragInfo.dragView links the entry back to its view.
            DragEffectView effectDragView = new EffectDragView(mContext, dragInfo, this, this, mPresenter.dataCallBack != null ? mPresenter.dataCallBack.getVideoTotalTime() : 0);
            effectDragView.setDragEffectTimeChangeListener(this);
            effectDragView.setDragEffectTimeCoverListener(this);
            dragInfo.dragView = effectDragView;
            effectDragViews.add(effectDragView);
        }
    }

    @Override
    public void effectTimeUpChange(View dragEffectView, DragInfo dragInfo) {
        // The parent forwards the drop to the presenter and listener before the rows are trimmed.
        super.effectTimeUpChange(dragEffectView, dragInfo);
        // 移除底部没有效果的空行
        DebugLog.logInfo("zdg46", "checkBottomNullLine:");
        // Highest non-empty row; e.g. rows 0–3 with only 0 and 1 filled gives 1, so rows 2 and 3
        // go. If every row is empty it stays 0 and row 0 is kept.
        int maxLineNumber = 0;
        for (LineDragInfo lineDragInfo : mPresenter.showLineEffects) {
            if (lineDragInfo.dragInfosByLine.size() > 0) {
                maxLineNumber = Math.max(maxLineNumber, lineDragInfo.lineNumber);
            }
        }
        // The iterator's remove is used so rows can be dropped while looping without a
        // ConcurrentModificationException.
        Iterator<LineDragInfo> iterator = mPresenter.showLineEffects.iterator();
        DebugLog.logInfo("zdg46", "hasEffectMaxLineNumber:" + maxLineNumber);
        while (iterator.hasNext()) {
            int lineNumber = iterator.next().lineNumber;
            if (lineNumber > maxLineNumber) {
                mPresenter.lineMap.remove(lineNumber);
                iterator.remove();
            }
        }
        dragEffectView.requestLayout();
    }

    @Override
    public void effectTimeMoveChange(View dragEffectView, DragInfo dragInfo) {
        super.effectTimeMoveChange(dragEffectView, dragInfo);
    }

    @Override
    public void reFreshUI() {
        // Relies on initEffectDragView having removed old children, otherwise views would be added
        // twice.
        addAllView(effectDragViews);
        dragViews.clear();
        dragViews.addAll(effectDragViews);
        requestLayout();
        invalidate();

        // Notified after the views are added and a layout has been requested.
        if (mPresenter.dataCallBack != null) {
            mPresenter.dataCallBack.finished();
        }
    }

    @Override
    public boolean coverCheck(DragInfo info, int newLineNumber) {
        boolean covered = false;
        for (DragEffectView effectDragView : effectDragViews) {
            DragInfo dragInfo = effectDragView.dragInfo;
            // Only entries on the target row count; the overlap rule is the presenter's
            // isOverlapping, and the first hit stops the scan.
            if (dragInfo.lineNumber != newLineNumber) {
                continue;
            }
            covered = mPresenter.isOverlapping(info, dragInfo);
            if (covered) {
                break;
            }
        }
        return covered;
    }
}
