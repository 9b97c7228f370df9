package com.sysalor.common.util;

import android.graphics.Rect;

/**
 * Rect arithmetic for the removal brushes: the area around a marked spot that a repair looks at.
 */
public class RectUtil {

    /**
     * The rect grown (or shrunk) by scale about its centre, kept within 0..maxWidth and
     * 0..maxHeight.
     */
    public static Rect scale(Rect rect, float scale, int maxWidth, int maxHeight) {
        float halfWidth = rect.width() * scale / 2f;
        float halfHeight = rect.height() * scale / 2f;
        return new Rect(
                Math.max(0, Math.round(rect.exactCenterX() - halfWidth)),
                Math.max(0, Math.round(rect.exactCenterY() - halfHeight)),
                Math.min(maxWidth, Math.round(rect.exactCenterX() + halfWidth)),
                Math.min(maxHeight, Math.round(rect.exactCenterY() + halfHeight)));
    }
}
