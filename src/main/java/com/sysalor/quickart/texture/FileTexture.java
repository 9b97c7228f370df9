/*
 * Wraps a picture file path: the list loads the path itself, and blending decodes the file at full
 * size on each getBitmap call.
 */
package com.sysalor.quickart.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A downloaded texture: the picture file of a material. */
public class FileTexture implements TextureInterface {
    public final String path;

    public FileTexture(String path) {
        this.path = path;
    }

    @Override
    public Object getTexture(Context context) {
        return path;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        // decodeFile returns null if the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
