/*
 * Stand-in for the native video engine's (hl.productor) four-float vector (an RGBA colour).
 */
package hl.productor.aveditor;

public class Vec4 {
    public float x;
    public float y;
    public float z;
    public float w;

    public Vec4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
