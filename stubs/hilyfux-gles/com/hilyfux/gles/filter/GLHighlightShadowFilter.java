// Stand-in for the GL image library's highlight-and-shadow filter (com.hilyfux.gles): lifts the shadows (0 to 1) and lowers the highlights (1 is unchanged).
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLHighlightShadowFilter extends GLFilter {
    private float highlights = 1f;
    private float shadows;

    public void setHighlights(float highlights) { this.highlights = highlights; }

    public void setShadows(float shadows) { this.shadows = shadows; }

    @Override
    public Bitmap apply(Bitmap input) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            float v = i / 255f;
            float shadow = shadows * (1 - v) * (1 - v) * v;
            float highlight = (highlights - 1) * v * v * (1 - v);
            table[i] = Math.max(0, Math.min(255, Math.round(255f * (v + shadow + highlight))));
        }
        return applyTables(input, table, table, table);
    }
}
