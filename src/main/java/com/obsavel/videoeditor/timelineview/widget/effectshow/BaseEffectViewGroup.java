/*
 * Lays out draggable timeline clip views in rows and handles tapping them. Each child's horizontal
 * span comes from its start and end times converted to pixels, and its vertical position is its
 * row number times the row height. Subclasses supply initEffectDragInfo, reFreshUI, coverCheck and
 * scrollUpdateAdsorbedList. initEffectDragView calls them in a fixed order: build the data and
 * views, remove the old children, then refresh so the new views are added back. Outside the EDITOR
 * category, a click or long click calls setVisibility(false) on every view in dragViews and
 * setVisibility(true) on the tapped one, brings it to front and reports its DragInfo to the
 * checked listener.
 */
package com.obsavel.videoeditor.timelineview.widget.effectshow;

import app.timeline.drag.DragEffectView;
import app.timeline.util.DebugLog;
import app.timeline.util.TimelineUtils;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.listener.DragEffectTimeChangeListener;
import com.obsavel.videoeditor.timelineview.listener.DragEffectTimeCrossListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectScrollListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectViewCheckedListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDragEffectTimeChangeListener;
import com.obsavel.videoeditor.timelineview.widget.drag.DragEffectContentLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 效果/声音拖动控件的viewGroup基类
 */

public abstract class BaseEffectViewGroup extends ViewGroup implements View.OnLongClickListener, View.OnClickListener,
        DragEffectTimeChangeListener, DragEffectTimeCrossListener {
    /**
     * 当前显示的全部拖动控件
     */
    public List<DragEffectView> dragViews = new ArrayList<>();

    /**
     * The view last picked by onClick or onLongClick; its DragInfo is what the checked listener
     * receives.
     */
    public DragEffectView currentDragView;

    /**
     * Map from the last initEffectDragView call, stored before it is turned into views.
     */
    public Map<DragInfo.EffectType, List<DragInfo>> dragInfoMaps;

    /**
     * 滚动监听（左右越界自动滚动）
     */
    public IDragEffectScrollListener mIDragEffectScrollListener;

    /**
     * 控件选中的监听
     */
    public IDragEffectViewCheckedListener mIDragEffectViewCheckedListener;

    /**
     * 时间变更的监听
     */
    public ITimeLineDragEffectTimeChangeListener mTimeLineDragEffectTimeChangeListener;

    /**
     * EDITOR turns off click and long-click handling here; subclasses also read it to choose which
     * entries to show.
     */
    public Category mCategory;

    public Context mContext;

    /**
     * 用于区分效果窗口的具体类型
     */
    public Category getCategory() {
        return mCategory;
    }

    public enum Category {
        SOUND, EDITOR, EFFECT;

        Category() {
        }
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public abstract void reFreshUI();

    /**
     * 重新更新一遍吸附线的值
     */
    public abstract void scrollUpdateAdsorbedList();

    /**
     * Stores the listeners and context; mPresenter in subclasses is not touched here, so it may
     * still be null during this constructor.
     */
    public BaseEffectViewGroup(Context context, IDragEffectScrollListener scrollListener, IDragEffectViewCheckedListener checkedListener, ITimeLineDragEffectTimeChangeListener timeChangeListener) {
        super(context);

        this.mIDragEffectScrollListener = scrollListener;
        this.mIDragEffectViewCheckedListener = checkedListener;
        this.mTimeLineDragEffectTimeChangeListener = timeChangeListener;
        this.mContext = context;
        removeAllViews();
    }

    public abstract void initEffectDragInfo(Map<DragInfo.EffectType, List<DragInfo>> dragInfoMap);

    /**
     * 将实体数据转成视图
     */
    public void initEffectDragView(Map<DragInfo.EffectType, List<DragInfo>> dragInfoMap) {
        // Order matters: store the map, let the subclass build its views, drop old children, then
        // reFreshUI adds the new views.
        dragInfoMaps = dragInfoMap;

        //拿到数据转成视图
        initEffectDragInfo(dragInfoMap);

        // Without this, children from an earlier call would stay and the refresh would add a
        // second copy.
        removeAllViews();

        reFreshUI();
    }

    /**
     * Appends each view (index -1) with wrap_content params through addViewInLayout, which does
     * not itself request a layout, so the caller must request one afterwards.
     */
    public void addAllView(List<DragEffectView> dragViews) {
        for (DragEffectView childView : dragViews) {
            addViewInLayout(childView, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean addViewInLayout(View child, int index, LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }

    /**
     * 检测 DragInfo 是否有覆盖的
     */
    public abstract boolean coverCheck(DragInfo info, int lineNumber);

    /**
     * 视图测量
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DebugLog.logInfo("zdg21", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured first so getMeasuredHeight below is valid.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 最大高度
        int maxHeight = 0;
        // 最大行号
        int maxLineNumber = 0;

        for (int i = 0; i < getChildCount(); i++) {
            // 获取其中一个子View
            View child = getChildAt(i);
            if (child instanceof DragEffectView) {
                // Row count comes from the largest lineNumber; the row height is taken from the
                // tallest child.
                maxLineNumber = Math.max(maxLineNumber, ((DragEffectView) child).dragInfo.lineNumber);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        DebugLog.logInfo("zdg21", "lineRows:" + maxLineNumber);

        // 行数乘以行高，再多留半行
        int height = Math.max((maxLineNumber + 1) * maxHeight + (maxHeight / 2), getSuggestedMinimumHeight());
        // 保存ViewGroup的宽度和高度
        setMeasuredDimension(resolveSizeAndState(0, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
        DebugLog.logInfo("zdg21", "maxHeight:" + height);

    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    /**
     * 视图布局
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only DragEffectView children that are not GONE are placed; others keep no position from
        // this method.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (!(v instanceof DragEffectView)) {
                continue;
            }
            final DragEffectView child = (DragEffectView) v;

            if (child.getVisibility() != GONE) {
                DebugLog.logInfo("zdg1315", "getMeasuredHeight:" + child.getHeight());
                int lineHeight = child.getMeasuredHeight();

                DebugLog.logInfo("zdg22", "calculateRect:");
                // 计算view的实际位置
                int startTimePixel = child.offset + (int) TimelineUtils.stepsToPixels(child.context, child.dragInfo.startTime);
                // Both edges include the child's offset, and the rect is widened by dragViewWidth
                // on each side; e.g. offset 10, start 100 px, dragViewWidth 20 gives left = 90.
                int endTimePixel = child.offset + (int) TimelineUtils.stepsToPixels(child.context, child.dragInfo.endTime);
                // Row 2 with height 40 spans 80 to 120, the same row layout onMeasure sized for.
                int top = child.dragInfo.lineNumber * lineHeight;
                child.rect.left = startTimePixel - child.dragViewWidth;
                child.rect.right = endTimePixel + child.dragViewWidth;

                child.rect.top = top;
                child.rect.bottom = top + lineHeight;

                // Lays the child out using the rect filled in just above.
                child.layout(child.getRect().left, child.getRect().top, child.getRect().right, child.getRect().bottom);
                DebugLog.logInfo("zdg1315", "height:" + (child.getRect().bottom - child.getRect().top));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // EDITOR ignores long presses but still returns true.
        if (mCategory != Category.EDITOR) {
            if (dragViews != null) {
                for (DragEffectView dragEffectView : dragViews) {
                    dragEffectView.setVisibility(false);
                }
            }
            DebugLog.logInfo("zdg47", "onLongClick");
            // The tapped view's tag must hold its DragEffectView; the selected view is marked
            // checked and switched to LongPressMove status.
            if (v.getTag() instanceof DragEffectView) {
                currentDragView = (DragEffectView) v.getTag();
                currentDragView.setVisibility(true);
                currentDragView.bringToFront();
                currentDragView.checked = true;
                currentDragView.contentLayout.setStatus(DragEffectContentLayout.DragStatus.LongPressMove);
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }

            if (mIDragEffectViewCheckedListener != null) {
                mIDragEffectViewCheckedListener.checked(currentDragView.dragInfo);
            }
        }
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mCategory != Category.EDITOR) {
            if (dragViews != null) {
                for (DragEffectView dragEffectView : dragViews) {
                    dragEffectView.setVisibility(false);
                }
            }
            // Unlike onLongClick, the tag is cast without a type check.
            currentDragView = (DragEffectView) v.getTag();

            currentDragView.setVisibility(true);
            currentDragView.bringToFront();
            if (mIDragEffectViewCheckedListener != null) {
                mIDragEffectViewCheckedListener.checked(currentDragView.dragInfo);
            }
        }
    }
}
