/*
 * Stand-in for the native video engine's (hl.productor) GL helpers: the one called turns an angle
 * into 0 to 359 degrees.
 */
package hl.productor.aveditor.opengl;

public class GlUtil {
    public static int rotateNormal(int degree) {
        return ((degree % 360) + 360) % 360;
    }
}
