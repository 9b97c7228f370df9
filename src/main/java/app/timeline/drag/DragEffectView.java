package app.timeline.drag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.timeline.util.TimelineUtils;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.listener.DragEffectTimeChangeListener;
import com.obsavel.videoeditor.timelineview.listener.DragEffectTimeCrossListener;
import com.obsavel.videoeditor.timelineview.widget.drag.DragEffectContentLayout;

/**
 * One effect on the effect track: a block as long as the effect, with a handle on each side that
 * shows while the effect is checked. Its track lays it out in rect, handles included. Dragging a
 * handle of a checked effect moves that edge; after a long press, dragging moves the whole effect
 * in time and across lines. The track's rules (minimum length, snapping, overlaps, bounds, edge
 * scrolling) are asked through timeCrossListener, and the change is reported through
 * timeChangeListener.
 */
public class DragEffectView extends LinearLayout {

    public Context context;
    public DragInfo dragInfo;
    public DragEffectContentLayout contentLayout;
    public View leftHandle;
    public View rightHandle;
    public TextView textView;
    public Rect rect = new Rect();
    /** The width of each handle. */
    public int dragViewWidth;
    /** A shift of the whole block on its track, in pixels. */
    public int offset = 0;
    public boolean checked;
    public DragEffectTimeChangeListener timeChangeListener;
    public DragEffectTimeCrossListener timeCrossListener;
    /** Set by a long press: the next drag moves the whole effect. */
    public boolean movingWhole;
    /** The handle being dragged: -1 left, 1 right, 0 none. */
    public int draggedEdge;
    public float lastX;
    public float downY;
    public int downX;
    public boolean moved;

    public DragEffectView(Context context, DragInfo dragInfo) {
        super(context);
        this.context = context;
        this.dragInfo = dragInfo;
        setOrientation(HORIZONTAL);
        int height = context.getResources().getDimensionPixelSize(R.dimen.time_line_drag_view_height);
        dragViewWidth = context.getResources().getDimensionPixelSize(R.dimen.time_line_drag_handle_width);
        leftHandle = new View(context);
        rightHandle = new View(context);
        leftHandle.setBackgroundColor(Color.WHITE);
        rightHandle.setBackgroundColor(Color.WHITE);
        contentLayout = new DragEffectContentLayout(context);
        contentLayout.setDragInfo(dragInfo);
        contentLayout.setTag(this);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(dragInfo.text);
        contentLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(leftHandle, new LayoutParams(dragViewWidth, height));
        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        addView(rightHandle, new LayoutParams(dragViewWidth, height));
        setVisibility(dragInfo.isCheck);
    }

    /** Shows the handles while checked, and hides them otherwise. */
    public void setVisibility(boolean isChecked) {
        checked = isChecked;
        leftHandle.setVisibility(isChecked ? VISIBLE : INVISIBLE);
        rightHandle.setVisibility(isChecked ? VISIBLE : INVISIBLE);
        contentLayout.setStatus(DragEffectContentLayout.DragStatus.None);
    }

    private static boolean hit(View handle, MotionEvent ev) {
        return handle.getVisibility() == VISIBLE && ev.getX() >= handle.getLeft() && ev.getX() <= handle.getRight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                downX = (int) ev.getRawX();
                downY = ev.getRawY();
                moved = false;
                draggedEdge = checked && hit(leftHandle, ev) ? -1 : checked && hit(rightHandle, ev) ? 1 : 0;
                handled = draggedEdge != 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggedEdge != 0 || movingWhole) {
                    int dt = TimelineUtils.pixelsToSteps(context, ev.getRawX() - lastX);
                    lastX = ev.getRawX();
                    if (draggedEdge != 0) {
                        moveEdge(draggedEdge < 0, dt);
                    } else {
                        moveWhole(dt, ev);
                    }
                    moved = true;
                    if (timeChangeListener != null) {
                        timeChangeListener.effectTimeMoveChange(this, dragInfo);
                    }
                    requestLayout();
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (movingWhole && timeCrossListener != null && getParent() instanceof ViewGroup) {
                    timeCrossListener.isBorderScroll((ViewGroup) getParent(), ev, downX, null);
                }
                if (moved && timeChangeListener != null) {
                    timeChangeListener.effectTimeUpChange(this, dragInfo);
                }
                handled = draggedEdge != 0 || movingWhole;
                draggedEdge = 0;
                movingWhole = false;
                contentLayout.setStatus(DragEffectContentLayout.DragStatus.None);
                break;
        }
        if (handled && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev) || handled;
    }

    /** Moves one edge by dt, keeping the minimum length; an edge that would overlap stays put. */
    public void moveEdge(boolean isLeft, int dt) {
        int oldStart = dragInfo.startTime;
        int oldEnd = dragInfo.endTime;
        if (isLeft) {
            dragInfo.startTime += dt;
        } else {
            dragInfo.endTime += dt;
        }
        dragInfo.total = dragInfo.endTime - dragInfo.startTime;
        if (timeCrossListener == null) {
            return;
        }
        timeCrossListener.effectTotalTimeMinLimit(dragInfo, isLeft);
        timeCrossListener.isTriggerAdsorbedLeftOrRight(dragInfo, isLeft, dragInfo.lineNumber);
        if (timeCrossListener.isEffectTimeCrossLeftOrRight(dragInfo)) {
            dragInfo.startTime = oldStart;
            dragInfo.endTime = oldEnd;
        }
        timeCrossListener.effectTimeNotCross(dragInfo);
        dragInfo.total = dragInfo.endTime - dragInfo.startTime;
    }

    /** Moves the whole effect by dt and to the line under the finger, where nothing overlaps it. */
    public void moveWhole(int dt, MotionEvent ev) {
        dragInfo.startTime += dt;
        dragInfo.endTime += dt;
        if (timeCrossListener == null) {
            return;
        }
        int lineHeight = Math.max(1, getHeight());
        int newLine = Math.max(0, dragInfo.lineNumber + (int) ((ev.getRawY() - downY) / lineHeight));
        if (newLine != dragInfo.lineNumber && !timeCrossListener.isEffectTimeCover(dragInfo, newLine)) {
            dragInfo.lineNumber = newLine;
            downY = ev.getRawY();
        }
        timeCrossListener.isTriggerAdsorbedAll(dragInfo, DragEffectTimeCrossListener.AdsorbedType.ALL, dragInfo.lineNumber);
        timeCrossListener.effectTimeNotCross(dragInfo);
        if (getParent() instanceof ViewGroup) {
            // Held at a screen edge, the timeline scrolls under the effect.
            timeCrossListener.isBorderScroll((ViewGroup) getParent(), ev, downX, null);
        }
    }

    public Rect getRect() {
        return rect;
    }

    public void setDragEffectTimeChangeListener(DragEffectTimeChangeListener listener) {
        this.timeChangeListener = listener;
    }

    public void setDragEffectTimeCoverListener(DragEffectTimeCrossListener listener) {
        this.timeCrossListener = listener;
    }
}
