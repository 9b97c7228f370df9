package com.sysalor.quickart.view.remove;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/** A plain colour, or a picture tiled through a shader (the mosaic's shrunk picture). */
public class RemoveColor implements IRemoveColor {
    public int color;
    public Bitmap bitmap;
    public Matrix matrix;
    public Shader.TileMode tileX = Shader.TileMode.REPEAT;
    public Shader.TileMode tileY = Shader.TileMode.REPEAT;
    /** The block size the caller made the picture with. */
    public int level = 1;

    public RemoveColor(int color) {
        this.color = color;
    }

    public RemoveColor(Bitmap bitmap, Matrix matrix, Shader.TileMode tileX, Shader.TileMode tileY) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.tileX = tileX;
        this.tileY = tileY;
    }

    @Override
    public void config(IRemoveItem item, Paint paint) {
        if (bitmap == null) {
            paint.setShader(null);
            paint.setColor(color);
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, tileX, tileY);
        if (matrix != null) {
            shader.setLocalMatrix(matrix);
        }
        paint.setColor(0xFFFFFFFF);
        // Unfiltered, each pixel of the shrunk picture is a sharp block.
        paint.setFilterBitmap(false);
        paint.setShader(shader);
    }
}
