// Stand-in for CGE's org.wysaid.common.Common (GL helpers of a native renderer that the registry
// does not serve): the texture upload that the app calls. No GL context exists here, so it hands
// out a new texture name for each bitmap and keeps the bitmap under that name (weakly), for the
// filters that name a texture ("@blend <mode> [texture,width,height] <strength>").
package org.wysaid.common;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Common {
    private static int lastTexture;
    private static final Map<Integer, WeakReference<Bitmap>> textures = new HashMap<>();

    public static synchronized int genNormalTextureWithBitmap(Bitmap bitmap, int filter, int wrap) {
        textures.values().removeIf(reference -> reference.get() == null);
        textures.put(++lastTexture, new WeakReference<>(bitmap));
        return lastTexture;
    }

    /** The bitmap uploaded under a texture name, or null once it is gone. */
    public static synchronized Bitmap textureBitmap(int texture) {
        WeakReference<Bitmap> reference = textures.get(texture);
        return reference == null ? null : reference.get();
    }
}
