/*
 * Draws the effect row from dragInfos alone. onDraw maps each effect's start and end times through
 * TimelineUtils.stepsToPixels to x positions and stacks effect lines down the view. Nothing is
 * drawn until dragInfos is set, and a change to the list shows only after the view is redrawn.
 */
package com.obsavel.videoeditor.timelineview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.timeline.EffectDragInfoList;
import app.timeline.util.TimelineUtils;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

import java.util.List;

/**
 * The effect row in EDITOR: every effect as a thin bar in its colour, at its time, one line each
 * effect line.
 */
public class EditorShowView extends View {

    public Context context;
    public EffectDragInfoList effectDragInfoList;
    public List<DragInfo> dragInfos;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EditorShowView(Context context) {
        this(context, null);
    }

    public EditorShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dragInfos == null) {
            return;
        }
        // Bars are 3dp tall; at density 2 that is 6px.
        float barHeight = 3 * getResources().getDisplayMetrics().density;
        for (DragInfo info : dragInfos) {
            paint.setColor(info.bgColor);
            float top = Math.max(0, info.lineNumber) * barHeight * 2;
            canvas.drawRect(TimelineUtils.stepsToPixels(context, info.startTime), top,
                    TimelineUtils.stepsToPixels(context, info.endTime), top + barHeight, paint);
        }
    }
}
