/*
 * Stand-in for the native video engine's (hl.productor) effect that places a clip on the canvas: its
 * turn, mirror, scale and place, and the background around it (0 blurred picture, 1 colour, 3 a
 * picture). The renderer isn't here; the effect keeps what it is given.
 */
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.Vec3;
import hl.productor.aveditor.Vec4;

public class VideoNormEffect {
    public int rotateDegree;
    public boolean hMirror;
    public Vec2 scale = new Vec2(1, 1);
    public Vec3 position = new Vec3(0.5f, 0.5f, 0f);
    public int backGroundMode;
    public int backGroundBlurLevel;
    public String backGroundImage;
    public Vec4 backGroundColor;

    public void setRotateDegree(int degree) {
        this.rotateDegree = degree;
    }
    public void setHMirror(boolean hMirror) { this.hMirror = hMirror; }
    public void setScale(Vec2 scale) {
        this.scale = new Vec2(scale.x, scale.y);
    }
    public void setPosition(Vec3 position, boolean flag) { this.position = position; }
    public void setBackGroundMode(int mode) { this.backGroundMode = mode; }
    public void setBackGroundBlurLevel(int level) { this.backGroundBlurLevel = level; }
    public void setBackGroundImage(String path) { this.backGroundImage = path; }
    public void setBackGroundColor(Vec4 color) { this.backGroundColor = color; }

    /**
     * The scale that lets a clip of the video's aspect fill (mode 1) or fit in (else) a frame of the
     * out aspect, times (1 + extra).
     */
    public static float calNoncustomLayoutScale(float outAspect, float videoAspect, int mode, float extra) {
        if (outAspect <= 0 || videoAspect <= 0) {
            return 1f;
        }
        float ratio = videoAspect / outAspect;
        float fill = Math.max(ratio, 1 / ratio);
        return (mode == 1 ? fill : 1f) * (1 + extra);
    }
}
