/*
 * Draws a trim-range selector over a timeline strip: dimmed areas outside a left/right pixel
 * range, a bitmap drag handle beside each edge, a white border around the range and a thin
 * playhead bar. Touch input sorts each press into grabbing the left handle, the right handle or
 * neither, then moves that edge or the playhead by the finger's horizontal delta and reports times
 * to the listener. Pixels and milliseconds convert as itemWidth pixels per timeStep milliseconds,
 * offset by twice horizontalPadding, so setItemWidth and setStep must be called before any time
 * conversion. onSizeChanged sets the vertical band and default edges from the size found in
 * onMeasure.
 */
package com.obsavel.videoeditor.timelineview.widget.editor;

import app.timeline.util.DebugLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.listener.IVideoTimeTrimListener;


public class TrimIndicatorView extends View {

    /**
     * Pixel x-coordinates of the selection's left edge, right edge and the playhead; a zero left
     * or right edge is replaced by the padded bound in onSizeChanged.
     */
    public int leftPosition = 0;
    public int rightPosition = 0;
    public int currentPosition = 0;

    /**
     * Milliseconds covered by one itemWidth of pixels; timeToPx and pxToTime divide by it, so it
     * must be nonzero once set.
     */
    public int timeStep = 0;

    /**
     * Twice horizontalPadding is the track inset on each side; verticalPadding is computed in init
     * and sets the top and bottom of the band.
     */
    public int horizontalPadding = 0;
    public int verticalPadding = 0;
    public Paint linePaint;
    public int viewWidth;
    public int viewHeight;
    public DisplayMetrics displayMetrics;
    public Bitmap leftThumb, rightThumb;
    public Paint bitmapPaint;
    /**
     * Set on ACTION_DOWN and read by the MOVE and UP events of the same gesture.
     */
    public ThumbType thumbType;
    /**
     * X of the previous touch event; MOVE subtracts the new x from it to get the step.
     */
    public float lastX;
    public int itemWidth = 0;
    /**
     * While true, handles are hidden, a tap does not move the playhead, and onDraw ends playback
     * near the right edge.
     */
    public boolean playing = false;
    /**
     * Vertical extent of everything drawn, from verticalPadding down to viewHeight minus
     * verticalPadding.
     */
    public int top, bottom;
    public IVideoTimeTrimListener listener;

    public TrimIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public TrimIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrimIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Draw order matters: shades, then handles, then the border and playhead on top, all sharing
     * linePaint, whose color and style are reset before each part.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setStrokeWidth(2 * displayMetrics.density);
        //绘制左侧阴影
        linePaint.setColor(Color.parseColor("#80000000"));
        linePaint.setStyle(Paint.Style.FILL);
        // Shade from the left inset up to the left edge, outside the selection.
        Rect leftRect = new Rect();
        leftRect.left = horizontalPadding * 2;
        leftRect.right = leftPosition;
        leftRect.top = top;
        leftRect.bottom = bottom;
        canvas.drawRect(leftRect, linePaint);

        //绘制右侧背景
        linePaint.setColor(Color.parseColor("#80000000"));
        linePaint.setStyle(Paint.Style.FILL);
        // Shade from the right edge to the right inset.
        Rect rightRect = new Rect();
        rightRect.left = rightPosition;
        rightRect.right = viewWidth - horizontalPadding * 2;
        rightRect.top = top;
        rightRect.bottom = bottom;
        canvas.drawRect(rightRect, linePaint);

        //绘制左侧拖动手柄
        if (!playing) {

            // Handles scale to the band height: ratio is band height over bitmap height, so a 40px
            // bitmap in an 80px band is drawn at twice its width. The left handle ends half a dp
            // left of leftPosition.
            Rect sharedSrcRect = new Rect(0, 0, leftThumb.getWidth(), leftThumb.getHeight());
            float ratio = (bottom - top) * 1.0f / leftThumb.getHeight() * 1.0f;

            RectF leftDstRect = new RectF();
            leftDstRect.left = leftPosition - leftThumb.getWidth() * ratio - 0.5f * displayMetrics.density;
            leftDstRect.right = leftPosition - 0.5f * displayMetrics.density;
            leftDstRect.top = top;
            leftDstRect.bottom = bottom;
            canvas.drawBitmap(leftThumb, sharedSrcRect, leftDstRect, bitmapPaint);
        }

        //绘制右侧拖动手柄
        if (!playing) {
            Rect sharedSrcRect = new Rect(0, 0, rightThumb.getWidth(), rightThumb.getHeight());
            float ratio = (bottom - top) * 1.0f / leftThumb.getHeight() * 1.0f;

            RectF rightDstRect = new RectF();
            // The right handle starts half a dp right of rightPosition and extends by its scaled
            // width.
            rightDstRect.left = rightPosition + 0.5f * displayMetrics.density;
            rightDstRect.right = rightPosition + rightThumb.getWidth() * ratio + 0.5f * displayMetrics.density;
            rightDstRect.top = top;
            rightDstRect.bottom = bottom;
            canvas.drawBitmap(rightThumb, sharedSrcRect, rightDstRect, bitmapPaint);
            DebugLog.logInfo("zdg120", "drawRightThumb:" + rightPosition);
        }

        //绘制选择框的边框
        //空心
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        // Border spans exactly the selected range with 2dp rounded corners.
        RectF thumbBorderRect = new RectF();
        thumbBorderRect.left = this.leftPosition;
        thumbBorderRect.right = this.rightPosition;
        thumbBorderRect.top = top;
        thumbBorderRect.bottom = bottom;
        canvas.drawRoundRect(thumbBorderRect, 2 * displayMetrics.density, 2 * displayMetrics.density, linePaint);

        //实心
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(2 * displayMetrics.density);
        // Playhead is a 2dp-wide bar centred on currentPosition, reaching a fifth of
        // verticalPadding (integer division) above and below the band.
        RectF timerThumb = new RectF(currentPosition - 1 * displayMetrics.density, top - verticalPadding / 5, currentPosition + 1 * displayMetrics.density, bottom + verticalPadding / 5);
        canvas.drawRoundRect(timerThumb, 2 * displayMetrics.density, 2 * displayMetrics.density, linePaint);

        // Within 7px of the right edge counts as the end of playback: playing turns off, the
        // playhead jumps back to the left edge, the listener gets that time, and the redraw shows
        // the handles again.
        if (currentPosition >= rightPosition || Math.abs(currentPosition-rightPosition)<=7) {
            if (playing) {
                playing = false;
                currentPosition = leftPosition;
                if (listener != null) {
                    listener.playStop(pxToTime(currentPosition));
                }
                invalidate();
            }
            //play completed
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量宽度
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only EXACTLY and AT_MOST give a size; any other mode gives 0 for that axis.
        switch (modeWidth) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                viewWidth = sizeWidth;
                break;
            default:
                viewWidth = 0;//非正确的模式
        }
        //测量高度
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        switch (modeHeight) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                viewHeight = sizeHeight;
                break;
            default:
                viewHeight = 0;//非正确的模式
        }
        this.setMeasuredDimension(viewWidth, viewHeight);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                // Hit zones sit outside the selection: from one unscaled bitmap width left of
                // leftPosition up to it, and from just past rightPosition to one bitmap width
                // beyond; anything else, inside the range included, is None.
                if (event.getX() >= leftPosition - leftThumb.getWidth() && event.getX() < leftPosition) {
                    DebugLog.logInfo("zdg112", "Type.Left");
                    thumbType = ThumbType.Left;
                } else if (event.getX() > rightPosition && event.getX() <= rightPosition + rightThumb.getWidth()) {
                    DebugLog.logInfo("zdg112", "Type.Right");
                    thumbType = ThumbType.Right;
                } else {
                    DebugLog.logInfo("zdg112", "Type.None");
                    thumbType = ThumbType.None;
                }

                lastX = event.getX();
                //左右侧按钮控制，或者播放时不允许设置时间戳
                if (thumbType == ThumbType.None && playing == false) {
                    float x = event.getX() < leftPosition ? leftPosition : event.getX();
                    currentPosition = (int) (x > rightPosition ? rightPosition : x);
                    invalidate();
                    if (listener != null) {
                        listener.onChange(ThumbType.None, pxToTime(currentPosition));
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currenX = event.getX();
                // Offset is positive when the finger moves left, so subtracting it moves an edge
                // with the finger.
                float offset = lastX - currenX;

                // Steps under 0.1px are consumed without redraw, only updating lastX.
                if (Math.abs(offset) < 0.1f) {
                    lastX = event.getX();
                    return true;
                }

                if (thumbType == ThumbType.Left) {
                    leftPosition = leftPosition - (int) offset;
                    // The left edge cannot pass the left inset.
                    if (leftPosition < horizontalPadding * 2) {
                        leftPosition = horizontalPadding * 2;
                    }
                    //限制最小长度:200ms
                    if (pxToTime(rightPosition) - pxToTime(leftPosition) < 200) {
                        leftPosition = rightPosition - (int) (itemWidth * 200 * 1.0f / (timeStep) * 1.0f);
                    }
                    // Playhead follows the dragged edge; the listener then gets the edge time, the
                    // playhead time and the new selected duration.
                    currentPosition = leftPosition;
                    if (listener != null) {
                        listener.onChange(ThumbType.Left, pxToTime(leftPosition));
                        listener.onChange(ThumbType.None, pxToTime(currentPosition));
                        listener.onTimeTotal(pxToTime(rightPosition) - pxToTime(leftPosition));
                    }
                } else if (thumbType == ThumbType.Right) {
                    rightPosition = rightPosition - (int) offset;
                    // The right edge cannot pass the right inset.
                    if (rightPosition > viewWidth - horizontalPadding * 2) {
                        rightPosition = viewWidth - horizontalPadding * 2;
                    }
                    //限制最小长度:200ms
                    if (pxToTime(rightPosition) - pxToTime(leftPosition) < 200) {
                        // Same 200 ms rule, pushing the right edge forward from the left edge.
                        rightPosition = leftPosition + (int) (itemWidth * 200 * 1.0f / (timeStep) * 1.0f);
                    }
                    currentPosition = rightPosition;
                    if (listener != null) {
                        listener.onChange(ThumbType.Right, pxToTime(rightPosition));
                        listener.onChange(ThumbType.None, pxToTime(currentPosition));
                        listener.onTimeTotal(pxToTime(rightPosition) - pxToTime(leftPosition));
                    }
                } else {
                    // Dragging away from the handles scrubs the playhead, clamped to the
                    // selection, even while playing.
                    float x = currenX < leftPosition ? leftPosition : currenX;
                    currentPosition = (int) (x > rightPosition ? rightPosition : x);
                    if (listener != null) {
                        listener.onChange(ThumbType.None, pxToTime(currentPosition));
                    }
                }
                invalidate();
                lastX = event.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // After a right-handle drag the playhead returns to the left edge and is reported
                // as a Left change.
                if (thumbType == ThumbType.Right) {
                    currentPosition = leftPosition;
                    if (listener != null) {
                        listener.onChange(ThumbType.Left, pxToTime(currentPosition));
                    }
                }
                invalidate();
                break;
            }
        }

        return true;
    }


    ////////////////////////Public Method//////////////////////////


    public int getCurrentTime() {
        // Playhead time in ms through pxToTime.
        return pxToTime(this.currentPosition);
    }

    public int getEndTime() {
        return pxToTime(this.rightPosition);
    }

    public int getStartTime() {
        return pxToTime(this.leftPosition);
    }

    /**
     * Runs after onMeasure, so viewWidth and viewHeight are set. Edges already placed keep their
     * pixels across resizes; only a zero edge is reset to its padded bound, and the playhead goes
     * to the left edge.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DebugLog.logInfo("zdg120", "onSizeChanged");
        top = verticalPadding;
        bottom = viewHeight - verticalPadding;
        //恢复初始状态
        leftPosition = leftPosition == 0 ? horizontalPadding * 2 : leftPosition;
        rightPosition = rightPosition == 0 ? viewWidth - horizontalPadding * 2 : rightPosition;
        currentPosition = leftPosition;
    }

    public void setCurrentTime(int time) {
        // Clamped into the selection; a time before the start leaves the playhead on the left
        // edge.
        currentPosition = timeToPx(time);
        currentPosition = currentPosition < leftPosition ? leftPosition : currentPosition;
        currentPosition = currentPosition > rightPosition ? rightPosition : currentPosition;
        invalidate();
    }


    public void setIVideoTimeTrimListener(IVideoTimeTrimListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * The redraw hides or shows the handles and may end playback if the playhead is at the right
     * edge.
     */
    public void setPlay(boolean play) {
        this.playing = play;
        invalidate();
    }

    public void setStep(int step) {
        this.timeStep = step;
    }


    /**
     * Left and Right mark a grabbed handle; None means the gesture moves the playhead.
     */
    public enum ThumbType {
        Left, Right, None
    }

    public final int timeToPx(int ms) {
        DebugLog.logInfo("zdg120", "time2px:itemWidth:" + itemWidth);
        DebugLog.logInfo("zdg120", "time2px:step:" + timeStep);
        DebugLog.logInfo("zdg120", "time2px:timems:" + ms);
        // px = itemWidth * ms / timeStep + 2 * horizontalPadding; with itemWidth 100, timeStep
        // 1000 and padding 10, 2500 ms gives 250 + 20 = 270.
        return (int) (itemWidth * 1.0f * ms / (timeStep * 1.0f)) + horizontalPadding * 2;
    }

    public final int pxToTime(int px) {
        // Inverse of timeToPx: 270px gives 1000 / 100 * (270 - 20) = 2500 ms, truncated to int.
        return (int) (timeStep * 1.0f / (itemWidth) * 1.0f * (px - horizontalPadding * 2));
    }

    public final void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * displayMetrics.density);
        linePaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // Handle bitmaps are decoded once; their unscaled widths set the touch zones and their
        // scaled widths the drawn size.
        leftThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_timeline_left);
        rightThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_timeline_right);
        horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.time_line_trim_padding);
        // Half the difference between the trim view height and frame height dimensions, so the
        // band is centred vertically.
        verticalPadding = (context.getResources().getDimensionPixelSize(R.dimen.time_line_videotrim_height) - context.getResources().getDimensionPixelSize(R.dimen.time_line_trim_frame_height)) / 2;

    }
}
