/*
 * Stand-in for the native video engine's (hl.productor) three-float vector (a position or an RGB
 * colour).
 */
package hl.productor.aveditor;

import org.json.JSONArray;

public class Vec3 {
    public float x;
    public float y;
    public float z;

    public Vec3() {
    }

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Takes the first three numbers of the array; a null or shorter array leaves the rest as they are. */
    public void setFromJsonArray(JSONArray array) {
        if (array == null) {
            return;
        }
        if (array.length() > 0) x = (float) array.optDouble(0, x);
        if (array.length() > 1) y = (float) array.optDouble(1, y);
        if (array.length() > 2) z = (float) array.optDouble(2, z);
    }
}
