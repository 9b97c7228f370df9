/*
 * Replaces ScrollView scrolling with a Matrix that zooms and pans its single child: pinch and
 * double-tap change scale, drag changes translation. Every touch event feeds a
 * GestureDetectorCompat and a ScaleGestureDetector, whose listeners edit the matrix through
 * scaleMatrix or translateMatrix; correctOffsets then adjusts the translation so content that fits
 * is centered inside edgeInsets and larger content is bounded by them. dispatchDraw concatenates
 * the matrix before drawing children, and children are measured with unbounded specs so they keep
 * their natural size. Scale is read from MSCALE_X alone, so the matrix is expected to hold only
 * uniform scale and translation.
 */
package com.sysalor.photolab.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ScrollView;

import com.sysalor.photolab.utils.Util;

import androidx.core.view.GestureDetectorCompat;

/**
 * 滚动视图。
 */
public class PlScrollView extends ScrollView {

    //插图
    public EdgeInsets edgeInsets = new EdgeInsets(0, 0, 0, 0);

    // 矩阵
    public Matrix matrix = new Matrix();

    // 最大比例
    public float maxScale = 1.f;

    // 最小缩放
    public float minScale = 1.f;

    // 探测
    public GestureDetectorCompat mDetector;

    // 缩放探测
    public ScaleGestureDetector mScaleDetector;

    // 进行中滚动
    public boolean scrollInProgress = false;

    //=============================================================================================

    public PlScrollView(Context context) {
        super(context);
        setup();
    }

    public PlScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public PlScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    // -------------------------------------------------------------

    /**
     * 更正偏移
     */
    private void correctOffsets() {
        // Needs a child at index 0, since content size comes from its measured size. Available
        // area is the view size minus the insets.
        int layoutWidth = getWidth() - edgeInsets.left - edgeInsets.right;
        int layoutHeight = getHeight() - edgeInsets.top - edgeInsets.bottom;

        // 原始偏移
        float values[] = new float[9];
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        float y = values[Matrix.MTRANS_Y];

        // 中心偏移
        float contentWidth = getContentWidth();
        if (contentWidth < layoutWidth) {
            // Content narrower than the area is centered: view 1000 wide with no insets and
            // content 500 gives x = 250.
            x = (layoutWidth - contentWidth) / 2f + edgeInsets.left;
        } else {
            // Wider content gets bounds: view 1000, content 2000 and no insets pass x with the
            // range -1000 to 0 to Util.boundValue.
            x = Util.boundValue(x, layoutWidth + edgeInsets.left - contentWidth, edgeInsets.left);
        }

        // 中心偏移
        float contentHeight = getContentHeight();
        if (contentHeight < layoutHeight) {
            y = (layoutHeight - contentHeight) / 2f + edgeInsets.top;
        } else {
            y = Util.boundValue(y, layoutHeight + edgeInsets.top - contentHeight, edgeInsets.top);
        }

        // 更正
        values[Matrix.MTRANS_X] = x;
        values[Matrix.MTRANS_Y] = y;
        matrix.setValues(values);
    }

    /**
     * 内容高度
     */
    private float getContentHeight() {
        return getOriginalContentHeight() * getScale();
    }

    /**
     * 内容视图
     */
    private View getContentView() {
        return this.getChildAt(0);
    }

    /**
     * 内容宽度
     */
    private float getContentWidth() {
        return getOriginalContentWidth() * getScale();
    }

    /**
     * 原始内容高度
     */
    private float getOriginalContentHeight() {
        return getContentView().getMeasuredHeight();
    }

    /**
     * 原始内容宽度
     */
    private float getOriginalContentWidth() {
        return getContentView().getMeasuredWidth();
    }

    /**
     * 缩放矩阵
     */
    private void scaleMatrix(float scale, float centerX, float centerY) {
        float oldScale = getScale();
        // Clamps the resulting total scale, then turns it back into a factor. Example: old 2.5,
        // factor 2, max 3 gives min(5, 3) = 3, so the factor becomes 1.2.
        scale = Math.min(Math.max(minScale, scale * oldScale), maxScale) / oldScale;
        // Translate, scale, translate back scales about the focus point, so the point under the
        // fingers stays put before the offsets are adjusted.
        matrix.postTranslate(-centerX, -centerY);
        matrix.postScale(scale, scale);
        matrix.postTranslate(centerX, centerY);
        correctOffsets();
    }

    private void setup() {
        // Clears the flag that would let the framework skip drawing this view.
        setWillNotDraw(false);

        // 手势探测器
        GestureListener mGestureListener = new GestureListener();
        mDetector = new GestureDetectorCompat(getContext(), mGestureListener);
        // One listener handles both scroll and double-tap callbacks.
        mDetector.setOnDoubleTapListener(mGestureListener);

        // 缩放手势检测器
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener());
    }

    /**
     * 转换矩阵
     */
    private void translateMatrix(float distanceX, float distanceY) {
        // Gesture distances are previous minus current position, so they are negated to move
        // content with the finger.
        matrix.postTranslate(-distanceX, -distanceY);
        correctOffsets();
    }

    //=============================================================================================

    /** 内容矩形  */
    public RectF contentRectForRect(RectF rect) {
        RectF out =new RectF();
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, inverse stays identity and the rect is copied
        // unchanged.
        matrix.invert(inverse);
        inverse.mapRect(out, rect);
        return out;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Children draw in content coordinates, transformed by the current matrix.
        canvas.concat(matrix);

        super.dispatchDraw(canvas);

        canvas.restore();
    }

    /** 边缘插图  */
    public EdgeInsets getEdgeInsets() {
        return edgeInsets;
    }

    /** 最大缩放 */
    public float getMaxScale() {
        return maxScale;
    }

    /** 最小缩放  */
    public float getMinScale() {
        return minScale;
    }

    /** 获取缩放 */
    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the x scale is read; setScale writes both x and y to keep them equal.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Each child is measured UNSPECIFIED with the parent size as a hint, ignoring margins and
        // used space, so content can exceed the view and be panned.
        child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentWidthMeasureSpec), MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Content sizes are known only after layout, so the offsets are adjusted again here.
        correctOffsets();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both detectors see every event; always returning true keeps ScrollView's own scrolling
        // from running.
        mDetector.onTouchEvent(ev);
        mScaleDetector.onTouchEvent(ev);
        if (mScaleDetector.isInProgress() || scrollInProgress) {
            // While pinching or panning wide content between its edges, the parent is asked not to
            // take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scrollInProgress = false;
        }

        return true;
    }

    /**
     * 边缘插图
     */
    public void setEdgeInsets(EdgeInsets edgeInsets) {
        // Stores the given object itself; offsets are adjusted at once for the new margins.
        this.edgeInsets = edgeInsets;
        correctOffsets();
        invalidate();
    }

    /**
     * 最大缩放
     */
    public void setMaxScale(float maxScale) {
        // Applies from the next scaleMatrix call; the current matrix is left as it is, and
        // setScale does not check these limits.
        this.maxScale = maxScale;
    }

    /**
     * 最小缩放
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * 偏移
     */
    public void setOffset(PointF offset) {
        float[] values = new float[9];
        matrix.getValues(values);

        // Absolute translation, still subject to correctOffsets afterwards.
        values[Matrix.MTRANS_X] = offset.x;
        values[Matrix.MTRANS_Y] = offset.y;

        matrix.setValues(values);
        correctOffsets();
        invalidate();
    }

    /**
     * 缩放
     */
    public void setScale(float scale) {
        float[] values = new float[9];
        matrix.getValues(values);

        // Overwrites scale while keeping translation, so the zoom is about the content origin
        // rather than the center.
        values[Matrix.MSCALE_X] = scale;
        values[Matrix.MSCALE_Y] = scale;

        matrix.setValues(values);
        correctOffsets();
        invalidate();
    }

    //=============================================================================================
    //
    // GestureListener
    //

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private GestureListener() {}

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Exact float compare: at minScale it zooms 2x about the tap, limited by maxScale (no
            // change at the default 1); at any other scale it resets to minScale.
            if (getScale() == minScale) {
                // scale to double
                scaleMatrix(2.0f, e.getX(), e.getY());
            } else {
                // back to minimum scale
                setScale(minScale);
            }
            correctOffsets();
            invalidate();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Pans first, then checks whether horizontal scrolling should keep the gesture from
            // the parent.
            translateMatrix(distanceX, distanceY);
            invalidate();

            float values[] = new float[9];
            matrix.getValues(values);
            float x = values[Matrix.MTRANS_X];

            float contentWidth = getContentWidth();
            // Example: view 1000, content 2000, x = -300 lies strictly between -1000 and 0, so the
            // flag is set; at either edge it stays false and the parent may take the swipe.
            if (contentWidth > getWidth()) {
                if (x < 0) {
                    if (x > getWidth() - contentWidth) {
                        scrollInProgress = true;
                    }
                }
            }
            return true;
        }
    }

    //=============================================================================================
    //
    // ScaleGestureListener
    //

    public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleGestureListener() {}

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is relative to the previous scale event, so factors compound while
            // scaleMatrix keeps the total within the limits.
            scaleMatrix(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            correctOffsets();
            invalidate();
            return true;
        }
    }
}
