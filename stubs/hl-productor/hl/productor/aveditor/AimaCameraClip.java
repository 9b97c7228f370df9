/*
 * Stand-in for the native video engine's (hl.productor) camera clip: a clip of its video track fed
 * by the camera. The renderer and the camera aren't here: it has no surface and keeps its size.
 */
package hl.productor.aveditor;

import android.graphics.SurfaceTexture;

public class AimaCameraClip extends AimaVideoClip {
    private int width, height;

    public SurfaceTexture getSurfaceTexture() { return null; }

    public void setCameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
