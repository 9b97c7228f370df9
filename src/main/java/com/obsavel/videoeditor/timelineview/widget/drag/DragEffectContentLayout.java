/*
 * A LinearLayout that shows one dragged item. Its measured width comes from the attached
 * DragInfo's time span, and its background uses the DragInfo's color with an alpha chosen by the
 * drag status. setDragInfo must be called before setStatus, because setStatus reads
 * dragInfo.bgColor on every branch.
 */
package com.obsavel.videoeditor.timelineview.widget.drag;

import app.timeline.util.DebugLog;
import app.timeline.util.TimelineUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

/**
 * 文件功能: 拖动效果的内容布局，宽度由拖动信息的时长决定
 */
public class DragEffectContentLayout extends LinearLayout {
    /**
     * Each status picks a background alpha in setStatus: LongPressMove 128 (about half opaque),
     * Cross 77 (about 30 percent), None 255 (fully opaque).
     */
    public enum DragStatus {
        LongPressMove,
        Cross,
        None
    }
    //当前上下文
    public Context hostContext;
    //拖动状态信息
    public DragInfo dragInfo;
    /**
     * @param context 当前上下文
     */
    public DragEffectContentLayout(Context context) {
        super(context);
        setHostContext(context);
    }

    public DragEffectContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHostContext(context);
    }

    public DragEffectContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHostContext(context);
    }

    /**
     * Final because every constructor calls it; the stored context is later passed to the
     * step-to-pixel conversion in onMeasure.
     */
    public final void setHostContext(Context context){
        hostContext = context;
    }

    public DragInfo  getDragInfo(){
        return dragInfo;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLog.logInfo("zdg24,","onMeasure");
        // With drag info set, the measured width is the span endTime − startTime converted to
        // pixels. The height keeps the height measured by the layout.
        int measuredWidth = getMeasuredWidth();
        if (dragInfo != null){
            DebugLog.logInfo("zdg24,","width::"+(int)TimelineUtils.stepsToPixels(hostContext,(dragInfo.endTime - dragInfo.startTime)));
            measuredWidth = (int)TimelineUtils.stepsToPixels(hostContext,(dragInfo.endTime - dragInfo.startTime));
        }
        // Replaces only the width that LinearLayout measured from its children, so the item is as
        // wide as its time span whatever its content needs.
        setMeasuredDimension(measuredWidth,getMeasuredHeight());
    }

    /**
     * info must be non-null, since bgColor is read at once; the new span changes the width only on
     * the next measure pass.
     */
    public void setDragInfo(DragInfo info){
        dragInfo = info;
        setBackgroundColor(info.bgColor);
        DebugLog.logInfo("zdg48,","setDragInfo");
    }

    public void setStatus(DragStatus status){
        DebugLog.logInfo("zdg48","setStatus:"+status);
        // The color is set again before setAlpha on every branch, so each call starts from the
        // base color and the status alpha is not stacked on an earlier one.
        if (status == DragStatus.LongPressMove){
            setBackgroundColor(dragInfo.bgColor);
            getBackground().setAlpha(128);
        }else if (status == DragStatus.Cross){
            setBackgroundColor(dragInfo.bgColor);
            getBackground().setAlpha(77);
        }else {
            setBackgroundColor(dragInfo.bgColor);
            getBackground().setAlpha(255);
        }
    }
}
