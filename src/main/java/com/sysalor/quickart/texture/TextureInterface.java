package com.sysalor.quickart.texture;

import android.content.Context;
import android.graphics.Bitmap;

/** What a texture item shows in the list (getTexture: what Glide loads) and blends (getBitmap). */
public interface TextureInterface {
    Object getTexture(Context context);

    Bitmap getBitmap(Context context);
}
