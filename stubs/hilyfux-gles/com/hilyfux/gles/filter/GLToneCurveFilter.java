// Stand-in for the GL image library's tone-curve filter (com.hilyfux.gles): maps each channel
// through straight lines between the control points (x and y in 0..1).
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class GLToneCurveFilter extends GLFilter {
    private PointF[] rgb;
    private PointF[] red;
    private PointF[] green;
    private PointF[] blue;

    public void setRgbCompositeControlPoints(PointF[] points) { rgb = points; }

    public void setRedControlPoints(PointF[] points) { red = points; }

    public void setGreenControlPoints(PointF[] points) { green = points; }

    public void setBlueControlPoints(PointF[] points) { blue = points; }

    static int[] table(PointF[] points) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            float x = i / 255f;
            float y = x;
            if (points != null && points.length > 0) {
                if (x <= points[0].x) {
                    y = points[0].y;
                } else if (x >= points[points.length - 1].x) {
                    y = points[points.length - 1].y;
                } else {
                    for (int p = 1; p < points.length; p++) {
                        PointF a = points[p - 1];
                        PointF b = points[p];
                        if (x <= b.x) {
                            // The library's filter fits a smooth spline through the points; this
                            // stub joins neighbours with straight lines and reads them in the
                            // given order, so they must be sorted by x.
                            y = b.x == a.x ? b.y : a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
                            break;
                        }
                    }
                }
            }
            t[i] = Math.max(0, Math.min(255, Math.round(y * 255f)));
        }
        return t;
    }

    @Override
    public Bitmap apply(Bitmap input) {
        if (rgb == null && red == null && green == null && blue == null) return input;
        int[] all = table(rgb);
        int[] r = table(red);
        int[] g = table(green);
        int[] b = table(blue);
        for (int i = 0; i < 256; i++) {
            r[i] = all[r[i]];
            g[i] = all[g[i]];
            b[i] = all[b[i]];
        }
        return applyTables(input, r, g, b);
    }
}
