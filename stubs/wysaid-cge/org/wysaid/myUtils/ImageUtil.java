// Stand-in for the image library's bitmap helpers (org.wysaid.myUtils.ImageUtil): the called members.
package org.wysaid.myUtils;

import android.graphics.Bitmap;

public class ImageUtil {
    public static Bitmap createClippedBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return Bitmap.createBitmap(bitmap, Math.max(0, x), Math.max(0, y),
                Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()));
    }
}
