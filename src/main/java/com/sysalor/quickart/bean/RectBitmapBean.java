/*
 * Pairs a rectangle with a bitmap so both can be passed as one value.
 */
package com.sysalor.quickart.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class RectBitmapBean {

    public RectF rectF;
    public Bitmap bitmap;

    public RectBitmapBean(RectF rectF, Bitmap bitmap) {
        this.rectF = rectF;
        this.bitmap = bitmap;
    }
}
