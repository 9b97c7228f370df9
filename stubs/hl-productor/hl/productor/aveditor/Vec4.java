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

    /** An ARGB colour as (r, g, b, a), each 0..1. */
    public static Vec4 argb2Vec4(int argb) {
        return new Vec4(((argb >> 16) & 0xff) / 255f, ((argb >> 8) & 0xff) / 255f, (argb & 0xff) / 255f,
                ((argb >>> 24) & 0xff) / 255f);
    }
}
