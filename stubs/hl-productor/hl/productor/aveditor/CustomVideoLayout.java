/*
 * Stand-in for the native video engine's (hl.productor) layout of a clip on the canvas: it works out
 * the clip's place, scale and layout mode and hands them to the clip's norm effect. The renderer
 * isn't here: the place and scale given are kept as they are (a crop puts the clip in the middle,
 * unscaled).
 */
package hl.productor.aveditor;

import hl.productor.aveditor.effect.VideoNormEffect;

public class CustomVideoLayout {
    private final VideoNormEffect normEffect;
    public Vec2 position = new Vec2(0.5f, 0.5f);
    public float scale = 1f;
    public int mode;

    public CustomVideoLayout(VideoNormEffect normEffect) {
        this.normEffect = normEffect;
    }

    public void setParameter(float viewAspect, float videoAspect, Vec2 position, float scale, int rotation, int mode) {
        this.position = new Vec2(position.x, position.y);
        this.scale = scale;
        this.mode = mode;
        apply(rotation);
    }

    public void setOldParameter(float viewAspect, float videoAspect, int left, int top, int width, int height,
                                int picWidth, int picHeight, int rotation) {
        position = new Vec2(0.5f, 0.5f);
        scale = 1f;
        mode = 1;
        apply(rotation);
    }

    public Vec2 getPosition() { return position; }
    public float getScale() { return scale; }
    public int getMode() { return mode; }

    private void apply(int rotation) {
        normEffect.setRotateDegree(rotation);
        normEffect.setScale(new Vec2(scale, scale));
        normEffect.setPosition(new Vec3(position.x, position.y, 0f), false);
    }
}
