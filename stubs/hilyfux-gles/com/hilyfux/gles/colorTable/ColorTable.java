// Stand-in for the GL image library's bundled colour tables (com.hilyfux.gles): each table is the
// 512x512 lookup form that GLLookupFilter reads (8x8 slices of 64x64, blue by slice, red across,
// green down), computed here from the tone that its name gives.
package com.hilyfux.gles.colorTable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public final class ColorTable {
    private interface Tone {
        int map(int r, int g, int b);
    }

    private ColorTable() {
    }

    /** Shadows pushed to teal and blue, highlights to magenta. */
    public static Bitmap getCyberpunkColorTable(Context context) {
        return table((r, g, b) -> {
            int l = luma(r, g, b);
            return Color.rgb(clamp(l + (l - 128) / 2 + 40), clamp(g * 3 / 4), clamp(b / 2 + 120 - l / 4 + l / 3));
        });
    }

    /** Warm colours turned gold, all else grey. */
    public static Bitmap getBGoldColorTable(Context context) {
        return table((r, g, b) -> keepHue(r, g, b, 20, 70, 215, 175, 60));
    }

    /** Reds and oranges kept as orange, all else grey. */
    public static Bitmap getBOrangeColorTable(Context context) {
        return table((r, g, b) -> keepHue(r, g, b, 0, 50, 235, 120, 30));
    }

    /** Greens turned teal-green and warm colours orange, contrast raised. */
    public static Bitmap getGOrangeColorTable(Context context) {
        return table((r, g, b) -> {
            float[] hsv = new float[3];
            Color.RGBToHSV(r, g, b, hsv);
            if (hsv[0] >= 60 && hsv[0] < 200) hsv[0] = 150;
            else if (hsv[0] < 60 || hsv[0] >= 330) hsv[0] = 28;
            hsv[1] = Math.min(1f, hsv[1] * 1.3f);
            return Color.HSVToColor(hsv) & 0xffffff;
        });
    }

    private static int keepHue(int r, int g, int b, float from, float to, int tr, int tg, int tb) {
        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        int l = luma(r, g, b);
        if (hsv[0] >= from && hsv[0] <= to && hsv[1] > 0.2f) {
            return Color.rgb(clamp(tr * l / 255 + l / 3), clamp(tg * l / 255 + l / 4), clamp(tb * l / 255));
        }
        return Color.rgb(l * 3 / 4, l * 3 / 4, l * 3 / 4);
    }

    private static Bitmap table(Tone tone) {
        int[] pixels = new int[512 * 512];
        for (int slice = 0; slice < 64; slice++) {
            int b = slice * 255 / 63;
            for (int gy = 0; gy < 64; gy++) {
                int g = gy * 255 / 63;
                for (int rx = 0; rx < 64; rx++) {
                    int r = rx * 255 / 63;
                    int x = (slice % 8) * 64 + rx;
                    int y = (slice / 8) * 64 + gy;
                    pixels[y * 512 + x] = 0xff000000 | (tone.map(r, g, b) & 0xffffff);
                }
            }
        }
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        table.setPixels(pixels, 0, 512, 0, 0, 512, 512);
        return table;
    }

    private static int luma(int r, int g, int b) {
        return (r * 299 + g * 587 + b * 114) / 1000;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
