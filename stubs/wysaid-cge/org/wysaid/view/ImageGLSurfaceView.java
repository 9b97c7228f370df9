// Stand-in for CGE's (android-gpuimage-plus) ImageGLSurfaceView, a native GL renderer that the
// registry does not serve: a GLSurfaceView that clears each frame. It keeps the image and the
// filter settings that it is given; of the filters it applies only "@adjust lut <name>" (a colour
// lookup picture of 8x8 tiles of 64x64, loaded through CGENativeLibrary's image loader) to the
// result that it hands back, which is otherwise a copy of the image. Queued events run at once and the surface-created callback runs once the view
// is attached. Only the members that the app calls.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.nativePort.CGENativeLibrary;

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

    /** Hands back a copy of the image with its LUT filter applied, or null when there is none. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Bitmap image = imageBitmap;
        if (image == null || image.isRecycled()) {
            callback.get(null);
            return;
        }
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        String config = filterConfig == null ? "" : filterConfig.trim();
        if (config.startsWith("@adjust lut ")) {
            Bitmap lut = CGENativeLibrary.loadImage(config.substring("@adjust lut ".length()).trim());
            if (lut != null) {
                applyLut(result, lut);
            }
        }
        callback.get(result);
    }

    /** Looks each pixel up in the LUT: blue picks the tile, red and green the place in it. */
    private static void applyLut(Bitmap bitmap, Bitmap lut) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float scaleX = lut.getWidth() / 512f;
        float scaleY = lut.getHeight() / 512f;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int blue = (p & 0xFF) * 63 / 255;
            int x = (blue % 8) * 64 + ((p >> 16) & 0xFF) * 63 / 255;
            int y = (blue / 8) * 64 + ((p >> 8) & 0xFF) * 63 / 255;
            int looked = lut.getPixel(Math.min((int) (x * scaleX), lut.getWidth() - 1),
                    Math.min((int) (y * scaleY), lut.getHeight() - 1));
            pixels[i] = (p & 0xFF000000) | (looked & 0x00FFFFFF);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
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
