// Stand-in for CGE's (android-gpuimage-plus) ImageGLSurfaceView, a native GL renderer that the
// registry does not serve: a GLSurfaceView that clears each frame. It keeps the image and the
// filter settings that it is given; it renders no filter, so the result that it hands back is a
// copy of the image. Queued events run at once and the surface-created callback runs once the view
// is attached. Only the members that the app calls.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ImageGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    protected Bitmap imageBitmap;
    protected String filterConfig = "";
    protected int displayMode;
    private OnSurfaceCreatedCallback surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (surfaceCreatedCallback != null) {
                surfaceCreatedCallback.surfaceCreated();
            }
        });
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
    }

    public void setFilterIntensity(float intensity) {
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /** Hands back a copy of the image, or null when there is none. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Bitmap image = imageBitmap;
        callback.get(image == null || image.isRecycled() ? null : image.copy(Bitmap.Config.ARGB_8888, true));
    }

    public void release() {
        imageBitmap = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
