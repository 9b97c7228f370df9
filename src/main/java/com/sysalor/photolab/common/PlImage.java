/*
 * Wraps a decoded picture as either a Bitmap or a Movie, tagged by _type, with size and content
 * accessors that read whichever field the tag selects. decodeStream peeks the first three bytes
 * for the GIF signature: GIF data is buffered fully into memory and decoded as a Movie, and
 * everything else goes through BitmapFactory. decodeFile opens a file and delegates to
 * decodeStream.
 */
package com.sysalor.photolab.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;

import androidx.annotation.Nullable;

import com.sysalor.photolab.utils.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像。
 */
public class PlImage {

    // 图片
    public static final int IMAGE = 0;

    // 视频
    public static final int VIDEO = 1;

    /**
     * Each constructor sets only one of _bitmap and _movie; the other stays null.
     */
    public Bitmap _bitmap;
    public Movie _movie;
    public int _type = IMAGE;

    //=============================================================================================

    public PlImage(Bitmap bitmap) {
        _bitmap = bitmap;
        _type = IMAGE;
    }

    public PlImage(Movie movie) {
        _movie = movie;
        _type = VIDEO;
    }

    //.............................................................................................

    public static PlImage decodeFile(File path) throws IOException {
        // decodeStream also closes its buffered wrapper, so this close runs on an already-closed
        // stream once decoding returns.
        FileInputStream is = new FileInputStream(path);
        PlImage image = PlImage.decodeStream(is);
        is.close();
        return image;
    }

    /**
     * Returns null when the decoder yields nothing or any Throwable is caught; the stream is
     * closed on each of these paths.
     */
    @Nullable
    public static PlImage decodeStream(InputStream is) throws IOException {
        PlImage image = null;
        BufferedInputStream bis = new BufferedInputStream(is);

        byte[] header = new byte[3];
        // mark/reset rewinds the peeked bytes so the decoder still sees the full data. A read of
        // fewer than 3 bytes leaves the rest as 0, which cannot match the signature.
        bis.mark(3);
        bis.read(header, 0, 3);
        bis.reset();

        try {
            // Any GIF, even a single-frame one, is tagged VIDEO.
            if (header[0] == (byte) 'G' && header[1] == (byte) 'I' && header[2] == (byte) 'F') {
                // 视频
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The whole stream is copied into memory because Movie.decodeByteArray needs all
                // the data at once.
                Util.copy(bis, os);
                os.close();
                byte[] data = os.toByteArray();
                Movie movie = Movie.decodeByteArray(data, 0, data.length);
                if (movie != null) {
                    image = new PlImage(movie);
                }
                bis.close();
            } else {
                // 图片
                Bitmap bitmap = BitmapFactory.decodeStream(bis);
                if (bitmap != null) {
                    image = new PlImage(bitmap);
                }
                bis.close();
            }
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as OutOfMemoryError from large inputs;
            // image then stays null unless it was already built.
            bis.close();
        }
        return image;
    }

    //=============================================================================================

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public int getHeight() {
        // Relies on the field matching _type being non-null, which both constructors ensure.
        return isImage() ? _bitmap.getHeight() : _movie.height();
    }

    public Object getImage() {
        return isImage() ? _bitmap : _movie;
    }

    public Movie getMovie() {
        return _movie;
    }

    public int getWidth() {
        return isImage() ? _bitmap.getWidth() : _movie.width();
    }

    public boolean isImage() {
        return _type == IMAGE;
    }

    public boolean isVideo() {
        return _type == VIDEO;
    }
}
