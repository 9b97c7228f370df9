/*
 * Gives a screen plain public methods to set the surface's clear colour, to request the result
 * bitmap and to release the view, each passing straight to the GL image view it extends. The clear
 * colour takes effect only inside onSurfaceCreated, after the base setup has run.
 */
package com.sysalor.quickart.view;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import org.wysaid.view.ImageGLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The photo editor's GL preview: CGE's image view with a clear colour (RGBA, 0..1) applied when the
 * surface is created.
 */
public class EditGLSurfaceView extends ImageGLSurfaceView {
    public float[] clearColor = {0f, 0f, 0f, 1f};

    public EditGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the array itself, not a copy, and it needs at least four values. This class reads it
     * only in onSurfaceCreated, so a change made after the surface exists shows only once the
     * surface is created again.
     */
    public void setGlClearColor(float[] colorArray) {
        clearColor = colorArray;
    }

    public void requestResultBitmap(QueryResultBitmapCallback callback) {
        getResultBitmap(callback);
    }

    public void releaseSurface() {
        release();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
    }
}
