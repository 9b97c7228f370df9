// Stand-in for the image library's matting engine (org.wysaid.nativePort.CGEFaceTracker, native).
// The matte is the segmentation mask (or the trimap's white part) at the picture's size; the
// foreground is the picture with the matte as its alpha; inpaint hands on to the app's removal.
package org.wysaid.nativePort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.hilyfux.iphoto.IphotoManager;
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap;

public class CGEFaceTracker {

    public static CGEFaceTracker createFaceTracker() {
        return new CGEFaceTracker();
    }

    public Bitmap autoMatting(Context context, Bitmap source, Bitmap segment) {
        if (segment == null) return null;
        return Bitmap.createScaledBitmap(segment, source.getWidth(), source.getHeight(), true);
    }

    /** The trimap's pixels brighter than mid-grey are the subject. */
    public Bitmap manualMatting(Context context, Bitmap source, Bitmap trimap) {
        Bitmap scaled = Bitmap.createScaledBitmap(trimap, source.getWidth(), source.getHeight(), false);
        int w = scaled.getWidth(), h = scaled.getHeight();
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int grey = (((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 3;
            pixels[i] = (c >>> 24) > 0 && grey > 127 ? 0xffffffff : 0;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getForeground(Bitmap source, Bitmap matte) {
        if (matte == null) return null;
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawBitmap(Bitmap.createScaledBitmap(matte, result.getWidth(), result.getHeight(), false), 0, 0, paint);
        return result;
    }

    /** The region of interest: the picture's content (its non-transparent part). */
    public Rect getROI(Context context, Bitmap bitmap) {
        return IphotoManager.getUsefulRect(bitmap);
    }

    /**
     * Fills the picture where the mask is white (white marks on black, both the same size), through
     * the app's on-device removal (the AI service's blemish removal, as the layered editor's
     * remove brush uses it).
     */
    public Bitmap inpaint(Bitmap image, Bitmap mask) {
        return AIServiceWrap.INSTANCE.blemishRemoval(image, mask);
    }

    public void release() {
    }
}
