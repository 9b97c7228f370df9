// Stand-in for the GL image library's mask filter (the sky view's feathering): keeps the picture
// where the mask is opaque; the mask's alpha becomes the picture's.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class MaskFilter extends GLFilter {
    private Bitmap mask;

    public void setBitmap(Bitmap mask) {
        this.mask = mask;
    }

    @Override
    public Bitmap apply(Bitmap input) {
        if (mask == null) return input;
        Bitmap out = input.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(out).drawBitmap(mask, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        return out;
    }
}
