package com.sysalor.quickart.texture;

import android.content.Context;
import android.graphics.Bitmap;

/** A texture item that is a ready picture (the original picture, no texture blended over it). */
public class FilterTexture implements TextureInterface {
    public Bitmap bitmap;

    public FilterTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Object getTexture(Context context) {
        return bitmap;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        return bitmap;
    }
}
