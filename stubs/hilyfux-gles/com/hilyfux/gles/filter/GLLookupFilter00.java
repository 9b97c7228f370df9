// Stand-in for the GL image library's lookup-table filter (com.hilyfux.gles): maps each pixel
// through a 512x512 table of 8x8 blue slices, mixed with the original by the intensity.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;

public class GLLookupFilter00 extends GLFilter {
    private Bitmap table;
    private float intensity = 1f;

    public void setBitmap(Bitmap table) { this.table = table; }

    public void setIntensity(float intensity) { this.intensity = intensity; }

    public float getIntensity() { return intensity; }

    @Override
    public Bitmap apply(Bitmap input) {
        if (table == null || table.isRecycled() || table.getWidth() < 512 || table.getHeight() < 512) {
            return input;
        }
        int w = input.getWidth();
        int h = input.getHeight();
        int[] pixels = new int[w * h];
        input.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] lut = new int[512 * 512];
        table.getPixels(lut, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // The library's shader blends the two blue slices around each blue value; this stub
            // takes only the lower one (blue 130 gives slice 32), so gradients can band.
            int slice = b * 63 / 255;
            int x = (slice % 8) * 64 + r * 63 / 255;
            int y = (slice / 8) * 64 + g * 63 / 255;
            int t = lut[y * 512 + x];
            int nr = Math.round(r + (((t >> 16) & 0xff) - r) * intensity);
            int ng = Math.round(g + (((t >> 8) & 0xff) - g) * intensity);
            int nb = Math.round(b + ((t & 0xff) - b) * intensity);
            pixels[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
