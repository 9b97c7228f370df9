// Stand-in for the image library's segmentation models (org.wysaid, native models that can't be had).
// A plain stand-in: model 0 (person) takes as foreground the pixels whose colour is far from the
// mean colour of the picture's border; model 1 (sky) takes the pixels near the mean colour of its
// top row. The mask is white where the subject is, transparent elsewhere.
package org.wysaid.myUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class CutOutModel {
    private static final CutOutModel[] MODELS = new CutOutModel[2];

    private final int type;
    private boolean initialized;

    protected CutOutModel(int type) {
        this.type = type;
    }

    public static synchronized CutOutModel getInstance(int type) {
        int index = type == 1 ? 1 : 0;
        if (MODELS[index] == null) {
            MODELS[index] = index == 1 ? new CutOutSkyMobile() : new CutOutModel(0);
        }
        return MODELS[index];
    }

    public boolean initialize(Context context) {
        initialized = true;
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getInputSize() {
        return 320;
    }

    public Bitmap segment(Bitmap input) {
        int w = input.getWidth();
        int h = input.getHeight();
        int[] pixels = new int[w * h];
        input.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w, y = i / w;
            boolean reference = type == 1 ? y == 0 : (x == 0 || y == 0 || x == w - 1 || y == h - 1);
            if (reference) {
                r += Color.red(pixels[i]);
                g += Color.green(pixels[i]);
                b += Color.blue(pixels[i]);
                n++;
            }
        }
        if (n == 0) return null;
        int[] mask = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            long d = Math.abs(Color.red(c) - r / n) + Math.abs(Color.green(c) - g / n) + Math.abs(Color.blue(c) - b / n);
            boolean near = d < 90;
            mask[i] = (type == 1) == near ? Color.WHITE : Color.TRANSPARENT;
        }
        return Bitmap.createBitmap(mask, w, h, Bitmap.Config.ARGB_8888);
    }
}
