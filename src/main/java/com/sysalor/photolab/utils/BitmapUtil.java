/*
 * Bitmap helpers: a soft blur built by stacking translucent, shifted copies of an image, and a
 * loader that scales large images down while decoding. The Uri version of loadBitmap opens a
 * read-only descriptor and hands it to the descriptor version, which reads the image bounds first
 * and then decodes with a power-of-two sample size.
 */
package com.sysalor.photolab.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtil {

    public static Bitmap blurBitmap(Bitmap bmp){
        Paint p = new Paint();
        // Drawn into a new ARGB_8888 bitmap of the same size; the input bitmap is left unchanged.
        Bitmap blurBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurBitmap);
        p.setAlpha(180);
        canvas.drawBitmap(bmp, 0, 0, p);

        int pixel = 12;
        for (int i = -pixel; i < pixel; i+=2) {
            for (int j = -pixel; j < pixel; j+=2) {
                if (i * i + j * j <= pixel * pixel) {
                    // Copies are shifted by even offsets within radius 12, and nearer shifts draw
                    // stronger: (2, 0) gets 144 / 5 * 2 = 56 with integer division, while (-12, 0)
                    // gets 0 and draws nothing.
                    p.setAlpha(pixel * pixel / (i * i + j * j + 1) * 2);
                    canvas.drawBitmap(bmp, i, j, p);
                }
            }
        }
        return blurBitmap;
    }

    @Nullable
    public static Bitmap loadBitmap(ContentResolver resolver, Uri imageUri, int maxSize) {
        ParcelFileDescriptor imageFileDescriptor;
        try {
            imageFileDescriptor = resolver.openFileDescriptor(imageUri, "r");
            Bitmap bmp = loadBitmap(imageFileDescriptor.getFileDescriptor(), maxSize);
            imageFileDescriptor.close();
            return bmp;
        } catch (FileNotFoundException e) {
            // A missing file and any other I/O error both give null.
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    public static Bitmap loadBitmap(FileDescriptor fileDescriptor, int maxSize) {
        if (maxSize <= 0){
            throw new IllegalArgumentException("maxSize should be > 0");
        }
        byte[] tmpStorage = new byte[16 * 1024];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight, without allocating pixels.
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        if (!options.mCancel) {
            int originalSize = options.outWidth;
        }
        int currSize = Math.max(options.outWidth, options.outHeight);
        // A 3000x2000 image with maxSize 1024 gives ceil(3000 / 1024) = 3, raised to sample size
        // 4, so it decodes at 750x500; rounding up keeps the longer side at or below maxSize.
        int size = (int)Math.ceil(currSize / (float)maxSize);
        options.inTempStorage = tmpStorage;
        options.inJustDecodeBounds = false;
        options.inSampleSize = Util.getMaxPowOf2(size);
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        System.gc();
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }
}
