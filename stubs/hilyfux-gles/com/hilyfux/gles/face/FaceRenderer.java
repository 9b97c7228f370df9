// Stand-in for the GL image library's face renderer interface (com.hilyfux.gles): the OpenGL
// face-reshaping engine is a renderer and is not rebuilt; the app's renderer implements this.
package com.hilyfux.gles.face;

public interface FaceRenderer extends FaceInterface {
    void onSurfaceCreated();
    int onDrawFrame(byte[] bytes, int photoTexId, int photoWidth, int photoHeight);
    int onDrawFrame(int photoTexId, int photoWidth, int photoHeight);
    void onSurfaceDestroyed();
    void onSurfaceRestore();
}
