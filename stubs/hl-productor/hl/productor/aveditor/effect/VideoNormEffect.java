/*
 * Stand-in for the native video engine's (hl.productor) effect that turns and scales a clip on the
 * canvas. The renderer isn't here; the effect keeps the rotation and scale it is given.
 */
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Vec2;

public class VideoNormEffect {
    public int rotateDegree;
    public Vec2 scale = new Vec2(1, 1);

    public void setRotateDegree(int degree) {
        this.rotateDegree = degree;
    }

    public void setScale(Vec2 scale) {
        this.scale = new Vec2(scale.x, scale.y);
    }
}
