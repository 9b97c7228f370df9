// Stand-in for the native photo library's entry points (com.hilyfux.iphoto.IphotoManager): the
// called members, done plainly on the bitmap's pixels.
package com.hilyfux.iphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class IphotoManager {

    /** The smallest rectangle holding every pixel that isn't fully transparent (empty if none). */
    public static Rect getUsefulRect(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Rect rect = new Rect(w, h, 0, 0);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] >>> 24) != 0) {
                rect.union(i % w, i / w);
            }
        }
        if (rect.left > rect.right) return new Rect();
        rect.right++;
        rect.bottom++;
        return rect;
    }

    /** Softening of the cutout's edges: left as it is (plain stand-in). */
    public static void nativeEdgeBlur(Bitmap bitmap, int radius, int strength) {
    }

    /**
     * Smart eraser: clears each pixel within radius of (x, y) whose colour is within diff (sum of
     * the channel differences) of the colour; the brush size (innerRadius) is not used here.
     */
    public static void nativeSmartEreasr(Bitmap bitmap, int color, int radius, int x, int y, int diff, int innerRadius) {
        for (int px = Math.max(0, x - radius); px <= Math.min(bitmap.getWidth() - 1, x + radius); px++) {
            for (int py = Math.max(0, y - radius); py <= Math.min(bitmap.getHeight() - 1, y + radius); py++) {
                if ((px - x) * (px - x) + (py - y) * (py - y) > radius * radius) continue;
                int c = bitmap.getPixel(px, py);
                int distance = Math.abs(((c >> 16) & 0xff) - ((color >> 16) & 0xff))
                        + Math.abs(((c >> 8) & 0xff) - ((color >> 8) & 0xff)) + Math.abs((c & 0xff) - (color & 0xff));
                if (distance <= diff) bitmap.setPixel(px, py, 0);
            }
        }
    }

    // ---- quick-art effects (art-effects part): plain pixel arithmetic on ARGB_8888 bitmaps ----

    private static int[] pixels(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] p = new int[w * h];
        bitmap.getPixels(p, 0, w, 0, 0, w, h);
        return p;
    }

    private static void put(Bitmap bitmap, int[] p) {
        bitmap.setPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private static int luma(int c) {
        return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /** Box blur of a grey plane, radius r. */
    private static int[] blur(int[] g, int w, int h, int r) {
        int[] tmp = new int[g.length], out = new int[g.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0, n = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) { sum += g[y * w + k]; n++; }
                tmp[y * w + x] = sum / n;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0, n = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(h - 1, y + r); k++) { sum += tmp[k * w + x]; n++; }
                out[y * w + x] = sum / n;
            }
        }
        return out;
    }

    /** Colour-dodge of the grey image by its blurred negative: the pencil-sketch lines. */
    private static int[] dodge(Bitmap src, int intensity) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        int[] g = new int[p.length], inv = new int[p.length];
        for (int i = 0; i < p.length; i++) { g[i] = luma(p[i]); inv[i] = 255 - g[i]; }
        int[] b = blur(inv, w, h, 1 + Math.max(1, intensity) * Math.max(w, h) / 2000);
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            out[i] = b[i] >= 255 ? 255 : clamp(g[i] * 255 / (255 - b[i]));
        }
        return out;
    }

    /** Grey sketch of src into dst; a higher intensity draws wider, darker strokes. */
    public static void nativeSktch(Bitmap src, Bitmap dst, int intensity) {
        if (src == null || dst == null) return;
        int[] v = dodge(src, intensity);
        int[] p = pixels(src);
        for (int i = 0; i < v.length; i++) v[i] = (p[i] & 0xff000000) | (v[i] * 0x010101);
        put(dst, v);
    }

    /** Colour sketch: the sketch lines over the photo's colours, lightened toward paper white. */
    public static void nativeColorSktch(Bitmap src, Bitmap dst, int intensity) {
        if (src == null || dst == null) return;
        int[] v = dodge(src, intensity);
        int[] p = pixels(src);
        for (int i = 0; i < v.length; i++) {
            int c = p[i];
            int r = (((c >> 16) & 0xff) + 255) / 2 * v[i] / 255;
            int g = (((c >> 8) & 0xff) + 255) / 2 * v[i] / 255;
            int b = ((c & 0xff) + 255) / 2 * v[i] / 255;
            v[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        put(dst, v);
    }

    /** Pencil drawing: the sketch lines pressed harder (gamma by intensity) on a paper-white ground. */
    public static void nativePencil(Bitmap src, Bitmap dst, int intensity) {
        if (src == null || dst == null) return;
        int[] v = dodge(src, 2);
        int[] p = pixels(src);
        double gamma = 1 + Math.max(1, intensity) / 25.0;
        for (int i = 0; i < v.length; i++) {
            int g = clamp((int) Math.round(255 * Math.pow(v[i] / 255.0, gamma)));
            v[i] = (p[i] & 0xff000000) | (g << 16) | (g << 8) | Math.min(255, g + 6);
        }
        put(dst, v);
    }

    /** Back-light repair: lifts the shadows by a curve whose strength is the intensity (the steps 1..5). */
    public static void nativeBlRescue(Bitmap src, Bitmap dst, int intensity) {
        if (src == null || dst == null) return;
        int[] p = pixels(src);
        double k = Math.min(5, Math.max(0, intensity)) / 5.0;
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            double l = luma(c) / 255.0;
            double gain = 1 + k * (1 - l) * 1.5;
            p[i] = (c & 0xff000000) | (clamp((int) (((c >> 16) & 0xff) * gain)) << 16)
                    | (clamp((int) (((c >> 8) & 0xff) * gain)) << 8) | clamp((int) ((c & 0xff) * gain));
        }
        put(dst, p);
    }

    /** Emoji cut: keeps the pixels that differ from the border's mean colour, the rest goes transparent. */
    public static void nativeCreateEmoji(Bitmap src, Bitmap dst) {
        if (src == null || dst == null) return;
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < p.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                r += (p[i] >> 16) & 0xff; g += (p[i] >> 8) & 0xff; b += p[i] & 0xff; n++;
            }
        }
        int mr = (int) (r / n), mg = (int) (g / n), mb = (int) (b / n);
        for (int i = 0; i < p.length; i++) {
            int d = Math.abs(((p[i] >> 16) & 0xff) - mr) + Math.abs(((p[i] >> 8) & 0xff) - mg) + Math.abs((p[i] & 0xff) - mb);
            if (d < 60) p[i] = 0;
        }
        put(dst, p);
    }

    /** Erodes the alpha of the bitmap by the radius: a pixel keeps the least alpha around it. */
    public static void nativeErode(Bitmap bitmap, int radius) {
        if (bitmap == null) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] p = pixels(bitmap), out = p.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 255;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = x + dx, yy = y + dy;
                        int pa = (xx < 0 || yy < 0 || xx >= w || yy >= h) ? 0 : p[yy * w + xx] >>> 24;
                        a = Math.min(a, pa);
                    }
                }
                out[y * w + x] = (a << 24) | (p[y * w + x] & 0xffffff);
            }
        }
        put(bitmap, out);
    }

    /** Emoji adjustment: posterizes the colours into fewer levels as the progress grows (0..100). */
    public static void nativeAdjustEmoji(Bitmap src, Bitmap dst, int progress) {
        if (src == null || dst == null) return;
        int[] p = pixels(src);
        int levels = Math.max(2, 16 - Math.max(0, Math.min(100, progress)) * 14 / 100);
        int step = 255 / (levels - 1);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            int o = c & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                o |= clamp((((c >> shift) & 0xff) + step / 2) / step * step) << shift;
            }
            p[i] = o;
        }
        put(dst, p);
    }

    /** Colour transfer: src's pixels moved to ref's per-channel mean and spread, into out. */
    public static void nativeColorMatch(Bitmap src, Bitmap ref, Bitmap out) {
        if (src == null || ref == null || out == null) return;
        int[] p = pixels(src), q = pixels(ref);
        double[] ms = new double[3], ss = new double[3], mr = new double[3], sr = new double[3];
        stats(p, ms, ss);
        stats(q, mr, sr);
        for (int i = 0; i < p.length; i++) {
            int c = p[i], o = c & 0xff000000;
            for (int ch = 0; ch < 3; ch++) {
                int v = (c >> (16 - 8 * ch)) & 0xff;
                double t = ss[ch] < 1e-6 ? mr[ch] : (v - ms[ch]) * sr[ch] / ss[ch] + mr[ch];
                o |= clamp((int) Math.round(t)) << (16 - 8 * ch);
            }
            p[i] = o;
        }
        put(out, p);
    }

    private static void stats(int[] p, double[] mean, double[] sd) {
        for (int c : p) for (int ch = 0; ch < 3; ch++) mean[ch] += (c >> (16 - 8 * ch)) & 0xff;
        for (int ch = 0; ch < 3; ch++) mean[ch] /= p.length;
        for (int c : p) for (int ch = 0; ch < 3; ch++) { double d = ((c >> (16 - 8 * ch)) & 0xff) - mean[ch]; sd[ch] += d * d; }
        for (int ch = 0; ch < 3; ch++) sd[ch] = Math.sqrt(sd[ch] / p.length);
    }
}
