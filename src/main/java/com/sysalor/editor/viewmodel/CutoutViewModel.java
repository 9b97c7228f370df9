/*
 * Cutout view model that hands refinement, edge smoothing and erasing to the AIServiceWrap
 * singleton, and keeps stroke bitmaps in steps. smartErase reads colours from the source bitmap
 * around the touch point into the shared pixels list. getPixelOrZero turns off-bitmap coordinates
 * into 0, and those reads are dropped. The average of the kept colours then goes, with the touch
 * data, to the service's erase on the mask bitmap.
 */
package com.sysalor.editor.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Path;

import androidx.annotation.NonNull;

import com.sysalor.common.util.ColorUtil;
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

public class CutoutViewModel extends ICutViewModel {

    /**
     * Scratch list for smartErase, cleared at the start of each call, so after a call it holds
     * only that call's samples.
     */
    public List<Integer> pixels = new ArrayList<>();

    /** The cutout's pictures, one a finished stroke. */
    public final List<Bitmap> steps = new ArrayList<>();

    public CutoutViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Keeps a picture of the cutout as a step.
     */
    public void saveStep(Bitmap bitmap, boolean isNew) {
        // Null bitmaps are dropped, so steps never holds null.
        if (bitmap != null) {
            steps.add(bitmap);
        }
    }

    public Single<Bitmap> manualRefine(float rectRadio,
                                    Bitmap fgBitmapCopy,
                                    Bitmap maskBitmapCopy,
                                    Path points,
                                    Bitmap originalBitmapCopy) {
        return AIServiceWrap.INSTANCE.manualRefine(rectRadio, fgBitmapCopy, maskBitmapCopy, points, originalBitmapCopy);
    }

    public void edgeBlur(Bitmap bitmap) {
        AIServiceWrap.INSTANCE.edgeSmooth(bitmap);
    }

    /**
     * Samples the 9x9 block centred on the touch point in source, averages the non-zero pixels
     * into one colour, then hands that colour to the erase on mask.
     */
    public void smartErase(Bitmap source, Bitmap mask, float x, float y, int type, int radius, int blurHardness) {
        int length = 4;
        // The casts truncate toward zero, e.g. x = 10.7 becomes 10, so the sampled columns run
        // from 6 to 14.
        int startX = (int) x;
        int startY = (int) y;
        pixels.clear();
        // Collect the non-empty pixels around the touch point in all four directions
        for (int i = 0; i <= length; i++) {
            for (int j = 0; j <= length; j++) {
                // With i and j both 0, all four reads hit the centre pixel; with only one of them
                // 0, two reads coincide. So the centre counts up to four times in the average, and
                // the rest of its row and column twice.
                int pixelOrZero1 = getPixelOrZero(source, startX + j, startY + i);
                // A 0 means either a coordinate off the bitmap or a fully transparent black pixel,
                // and both are left out.
                if (pixelOrZero1 != 0) {
                    pixels.add(pixelOrZero1);
                }
                int pixelOrZero2 = getPixelOrZero(source, startX - j, startY - i);
                if (pixelOrZero2 != 0) {
                    pixels.add(pixelOrZero2);
                }
                int pixelOrZero3 = getPixelOrZero(source, startX + j, startY - i);
                if (pixelOrZero3 != 0) {
                    pixels.add(pixelOrZero3);
                }
                int pixelOrZero4 = getPixelOrZero(source, startX - j, startY + i);
                if (pixelOrZero4 != 0) {
                    pixels.add(pixelOrZero4);
                }

            }
        }

        int blurColor = ColorUtil.avgColorValue(pixels);

        AIServiceWrap.INSTANCE.smartErase(mask, blurColor, x, y, type, radius, blurHardness);
    }

    /**
     * Bounds-checked read: for a touch near the left edge, e.g. startX = 2, columns -2 and -1
     * return 0 instead of throwing.
     */
    public final int getPixelOrZero(Bitmap bitmap, int x, int y) {
        if (x < 0
                || x >= bitmap.getWidth()
                || y < 0
                || y >= bitmap.getHeight()
        ) {
            return 0;
        }
        return bitmap.getPixel(x, y);
    }
}
