/*
 * Shows an image on a GL surface and turns touches into a transform matrix: one finger drags, two
 * fingers pinch-scale and rotate. Each gesture starts from a snapshot (savedMatrix) and rebuilds
 * matrix from it on every move. Scale and rotation are centred on pivot shifted by the committed
 * drag offset. After each touch event the matrix goes to a MatrixCallback through setImageMatrix.
 * On the first call while the app-wide needInitMatrix flag is set, an initial scale is also
 * applied there. The surface's GL clear colour is kept in fields and set when the surface is
 * created.
 */
package com.sysalor.quickart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;

import com.sysalor.quickart.App;
import android.graphics.PointF;

import org.wysaid.view.ImageGLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CustomImageGLSurfaceView extends ImageGLSurfaceView {
    /**
     * Receives the live matrix instance after each touch event; the view keeps mutating that same
     * object afterwards.
     */
    public MatrixCallback callback;
    /**
     * Clear colour as 0..1 RGBA floats, opaque white by default.
     */
    public float clearRed = 1.0f;
    public float clearGreen = 1.0f;
    public float clearBlue = 1.0f;
    public float clearAlpha = 1.0f;

    public CustomImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlendSetRenderCallback(MatrixCallback callback) {
        this.callback = callback;
    }

    private void setImageMatrix(Matrix matrix) {
        if (null != callback) {
            // One-time initial scaling: it is applied only with a non-null matrix and pivot, and
            // clearing the flag stops later calls from scaling again.
            if (App.getApp().needInitMatrix) {
                if (null == matrix) {
                    return;
                }
                if (null == pivot) {
                    return;
                }
                matrix.postScale(scaleX, scaleY, pivot.x + committedX, pivot.y + committedY);
                savedMatrix.set(matrix);
                App.getApp().needInitMatrix = false;
            }
            callback.onMatrixUpdate(matrix);
        }
    }

    /**
     * transX/transY hold the running drag offset, and scaleX/scaleY are used only for the initial
     * scaling in setImageMatrix.
     */
    public float transX;
    public float transY;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    /**
     * matrix is the live transform and savedMatrix is its snapshot at the last gesture boundary.
     */
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_DRAG = 1;
    private static final int TOUCH_MODE_ZOOM = 2;

    /**
     * Centre for scaling and rotation, which is shifted by the committed offset so it follows the
     * dragged image.
     */
    public PointF pivot;
    public PointF imageSize;

    public PointF touchStart = new PointF();

    /**
     * Drag offset frozen at the last gesture boundary; a drag sets transX to committedX plus the
     * move distance.
     */
    public float committedX;
    public float committedY;

    public int touchMode = TOUCH_MODE_NONE;
    /**
     * Finger spacing and angle when the second finger lands, used as the base for scale and
     * rotation.
     */
    public float startSpacing = 1.0f;
    public float startAngle = 0.0f;

    /**
     * Distance between pointers 0 and 1, so the event must carry at least two pointers.
     */
    public final float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle of the line between the two pointers, in degrees from -180 to 180.
     */
    public final float calcRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 提交偏移
     */
    public final void commitOffset() {
        committedX = transX;
        committedY = transY;
    }

    public void updateMatrix() {
        if (imageSize != null && matrix != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            float tx = values[Matrix.MTRANS_X];
            float ty = values[Matrix.MTRANS_Y];
            // Rescales the translation by pivot/imageSize. For example, tx 100 with imageSize.x
            // 1000 and pivot.x 500 becomes 50, applied as postTranslate(-50).
            tx = tx / imageSize.x * pivot.x;
            ty = ty / imageSize.y * pivot.y;
            matrix.postTranslate(tx - values[Matrix.MTRANS_X], ty - values[Matrix.MTRANS_Y]);
        }
        setImageMatrix(matrix);
    }

    public void restoreSavedMatrix() {
        // Resends the snapshot taken at the last gesture boundary to the callback.
        setImageMatrix(savedMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture snapshots the matrix and offset so that moves apply relative to
                // this state.
                savedMatrix.set(matrix);
                commitOffset();
                touchStart.set(event.getX(), event.getY());
                touchMode = TOUCH_MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                // Zoom mode starts only when the fingers are more than 10 px apart; the start
                // angle is recorded either way.
                if (startSpacing > 10f) {
                    savedMatrix.set(matrix);
                    commitOffset();
                    PointF mid = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    touchMode = TOUCH_MODE_ZOOM;
                }
                startAngle = calcRotation(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_DRAG) {
                    // The matrix is rebuilt from the snapshot on each move, so deltas never
                    // compound. For example, committedX 30 plus a 15 px drag gives transX 45.
                    matrix.set(savedMatrix);
                    float dx = event.getX() - touchStart.x;
                    float dy = event.getY() - touchStart.y;
                    matrix.postTranslate(dx, dy);
                    transX = committedX + dx;
                    transY = committedY + dy;

                } else if (touchMode == TOUCH_MODE_ZOOM && event.getPointerCount() == 2) {
                    float scaleSpacing = spacing(event);
                    float rotation = calcRotation(event);
                    matrix.set(savedMatrix);
                    if (scaleSpacing > 20f) {
                        // Scale is the current spacing over the start spacing, so 150 px against
                        // 100 px gives 1.5. Spacing of 20 px or less leaves the scale unchanged.
                        float scale = scaleSpacing / startSpacing;
                        if (pivot != null) {
                            matrix.postScale(scale, scale, pivot.x + committedX, pivot.y + committedY);
                        } else {
                            matrix.postScale(scale, scale);
                        }
                    }
                    // Rotation under 5 degrees from the start angle is ignored, which keeps pure
                    // pinches from turning.
                    if (Math.abs(rotation - startAngle) > 5f) {
                        if (pivot != null) {
                            matrix.postRotate(rotation - startAngle, pivot.x + committedX, pivot.y + committedY);
                        } else {
                            matrix.postRotate(rotation - startAngle);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                System.out.println(event.getActionIndex());
                savedMatrix.set(matrix);
                commitOffset();
                // Restarts the drag from the finger that stays down so the image does not jump. If
                // a pointer past the second lifts, touchStart stays as it is.
                if (event.getActionIndex() == 0) {
                    touchStart.set(event.getX(1), event.getY(1));
                } else if (event.getActionIndex() == 1) {
                    touchStart.set(event.getX(0), event.getY(0));
                }
                touchMode = TOUCH_MODE_DRAG;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = TOUCH_MODE_NONE;
                savedMatrix.set(matrix);
                commitOffset();
                break;
        }
        // Runs after every event, and returning true keeps the whole gesture stream on this view.
        setImageMatrix(matrix);
        return true;
    }


    /**
     * Receives the transform after each touch event and on restoreSavedMatrix.
     */
    public interface MatrixCallback {
        void onMatrixUpdate(Matrix matrix);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // The stored colour is applied after the superclass sets up the surface, so within this
        // class a new colour takes effect when the surface is next created.
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
    }

    public void setGlClearColor(@ColorInt final int color) {
        // Converts each 0..255 channel to 0..1; for example, 0xFF808080 gives about 0.502 for red,
        // green and blue and 1.0 for alpha.
        setGlClearColor(new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f});
    }

    /**
     * Expects at least four values in red, green, blue, alpha order.
     */
    public void setGlClearColor(final float[] colorArray) {
        clearRed = colorArray[0];
        clearGreen = colorArray[1];
        clearBlue = colorArray[2];
        clearAlpha = colorArray[3];
    }
}
