/*
 * Stand-in for the native video engine's (hl.productor) two-float vector (a position or a scale).
 */
package hl.productor.aveditor;

public class Vec2 {
    public float x;
    public float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
