package com.sysalor.quickart.util;

import android.content.Intent;
import android.graphics.Bitmap;

import com.sysalor.quickart.App;

import java.io.File;

/**
 * The crop screen's request: the intent that EditPhotoMainActivity fills (output path, component)
 * and the picture to crop, which travels here rather than in the intent.
 */
public class CropIntent {
    public static Bitmap inputBitmap;

    private static final CropIntent INSTANCE = new CropIntent();

    public Intent intent = new Intent();

    public static CropIntent getInstance() {
        return INSTANCE;
    }

    /** Starts a fresh request and deletes the crop screen's earlier output images. */
    public void clear() {
        intent = new Intent();
        File[] outputs = new File(App.getContext().getFilesDir(), "crop/output").listFiles();
        if (outputs != null) {
            for (File output : outputs) {
                output.delete();
            }
        }
    }
}
