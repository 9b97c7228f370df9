// Stand-in for CGE's org.wysaid.common.Common (GL helpers of a native renderer that the registry
// does not serve): the texture upload that the app calls. No GL context exists here, so it hands
// out a new texture name for each bitmap and uploads nothing.
package org.wysaid.common;

import android.graphics.Bitmap;

public class Common {
    private static int lastTexture;

    public static synchronized int genNormalTextureWithBitmap(Bitmap bitmap, int filter, int wrap) {
        return ++lastTexture;
    }
}
