package com.sysalor.quickart.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysalor.common.util.BitmapUtil;
import com.sysalor.quickart.bean.GalleryImage;

/**
 * The photo editor's shared picture: the gallery image that EditPhotoMainActivity was opened with,
 * and the bitmap that each tool reads and writes back.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
    public static GalleryImage galleryImage;

    /**
     * Decodes galleryImage afresh (its uri, else its bundled resource, else its path); null when
     * there is none.
     */
    public static Bitmap decodeBitmap(Context context) {
        GalleryImage image = galleryImage;
        if (image == null) {
            return null;
        }
        if (image.getUri() != null) {
            return BitmapUtil.getDecodeBitmap(context, image.getUri());
        }
        if (image.getResId() != 0) {
            return BitmapUtil.decodeResource(context, image.getResId());
        }
        if (image.path != null) {
            return BitmapUtil.decodeFile(context, image.path);
        }
        return null;
    }
}
