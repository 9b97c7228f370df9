// Stand-in for the GL image library's vignette filter (com.hilyfux.gles): darkens the picture
// towards its corners in the vignette colour, from the start distance on.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class GLVignetteFilter extends GLFilter {
    private float[] color = {0f, 0f, 0f};
    private PointF center = new PointF(0.5f, 0.5f);
    private float start = 0.75f;

    public void setVignetteColor(float[] color) { this.color = color; }

    public void setVignetteCenter(PointF center) { this.center = center; }

    public void setVignetteStart(float start) { this.start = start; }

    @Override
    public Bitmap apply(Bitmap input) {
        if (start >= 0.75f) return input;
        Bitmap out = input.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        float radius = (float) Math.hypot(w, h) / 2;
        int edge = android.graphics.Color.argb(255, Math.round(color[0] * 255), Math.round(color[1] * 255), Math.round(color[2] * 255));
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(center.x * w, center.y * h, radius,
                new int[]{0, 0, edge}, new float[]{0f, Math.max(0f, Math.min(0.99f, start)), 1f}, Shader.TileMode.CLAMP));
        new Canvas(out).drawRect(0, 0, w, h, paint);
        return out;
    }
}
