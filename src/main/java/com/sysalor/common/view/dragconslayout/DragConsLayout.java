/*
 * A ConstraintLayout whose first child is a drag handle and second child a panel kept directly
 * below it, so dragging the handle slides the panel with it. ViewDragHelper clamps the handle
 * inside the layout, and on release it settles the handle at the top (expanded) or bottom
 * (collapsed) while computeScroll drives the animation frames. setExpand does the same settle from
 * code, and both paths update the expand flag and notify the listener.
 */
package com.sysalor.common.view.dragconslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.customview.widget.ViewDragHelper;

public class DragConsLayout extends ConstraintLayout {


    /**
     * Created in init from the callback below; it handles capture, dragging and settling of the
     * handle.
     */
    private ViewDragHelper viewDragHelper;

    private View handleView;
    private View colorPickerView;
    /**
     * True while the handle is settled at the top; onTouchEvent reads it to decide whether touches
     * on non-handle areas are consumed.
     */
    private boolean expand = false;

    private OnExpandListener listener;
    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the child fully inside horizontally: with layout width 1080 and child width
            // 200, left is limited to 0..880.
            if (left < 0) {
                left = 0;
            } else if (left > getMeasuredWidth() - child.getMeasuredWidth()) {
                left = getMeasuredWidth() - child.getMeasuredWidth();
            }
            return left;
        }

        // Same clamp vertically, from 0 to the layout height minus the child height, which are
        // also the two settle targets.
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (top < 0) {
                top = 0;
            } else if (top > getMeasuredHeight() - child.getMeasuredHeight()) {
                top = getMeasuredHeight() - child.getMeasuredHeight();
            }
            return top;
        }

        public int getViewHorizontalDragRange(@NonNull View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        public int getViewVerticalDragRange(@NonNull View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }


        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (changedView == handleView) {
                // Places the panel under the handle at the same left edge on every move, so the
                // two move as one block.
                colorPickerView.layout(left, top + handleView.getMeasuredHeight(), left + colorPickerView.getMeasuredWidth(), top + handleView.getMeasuredHeight() + colorPickerView.getMeasuredHeight());
            }
        }

        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Negative y velocity means an upward fling, which expands to the top; zero or
            // downward velocity collapses to the bottom.
            if (yvel < 0) {
                viewDragHelper.smoothSlideViewTo(handleView, 0, 0);
            } else {
                viewDragHelper.smoothSlideViewTo(handleView, 0, getMeasuredHeight() - handleView.getMeasuredHeight());
            }
            // Starts the frame loop that computeScroll continues until settling ends.
            postInvalidateOnAnimation();
            expand = yvel < 0;
            if (listener != null) {
                listener.onExpand(expand);
            }
        }

        public boolean tryCaptureView(View child, int pointerId) {
            // Only the handle can be dragged, and not while it is INVISIBLE.
            return child == handleView && handleView.getVisibility() != View.INVISIBLE;
        }
    };

    public DragConsLayout(Context context) {
        this(context, null);
    }

    public DragConsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragConsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        viewDragHelper = ViewDragHelper.create(this, callback);
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the settle by one step and asks for another frame until the helper reports it
        // has stopped.
        if (viewDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Relies on child order: the first child declared in the layout is the handle, the second
        // the panel, so at least two children are needed.
        handleView = getChildAt(0);
        colorPickerView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures both children after the ConstraintLayout pass so the measured sizes used for
        // clamping and settle targets are set.
        measureChild(handleView, widthMeasureSpec, heightMeasureSpec);
        measureChild(colorPickerView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        viewDragHelper.processTouchEvent(event);
        // Only a down press outside the handle while collapsed falls through to normal handling;
        // every other event is consumed so the helper keeps receiving the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN && viewDragHelper.findTopChildUnder((int) event.getX(), (int) event.getY()) != handleView && !expand) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Settles the handle to the top when expanding or to the bottom when collapsing, then notifies
     * the listener, mirroring onViewReleased.
     */
    public void setExpand(boolean expand) {
        Log.e("setExpand", "" + expand);
        this.expand = expand;
        if (expand) {
            viewDragHelper.smoothSlideViewTo(handleView, 0, 0);
        } else {
            viewDragHelper.smoothSlideViewTo(handleView, 0, getMeasuredHeight() - handleView.getMeasuredHeight());
        }
        postInvalidateOnAnimation();
        if (listener != null) {
            listener.onExpand(expand);
        }
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }
}
