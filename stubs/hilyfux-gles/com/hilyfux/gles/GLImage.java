// Stand-in for the GL image library's off-screen image (com.hilyfux.gles): holds a picture and a
// filter and renders the filter on the bitmap when saved.
package com.hilyfux.gles;

import android.content.Context;
import android.graphics.Bitmap;

import com.hilyfux.gles.face.FaceRenderer;
import com.hilyfux.gles.filter.GLFilter;

public class GLImage {
    private Bitmap image;
    private GLFilter filter = new GLFilter();

    public GLImage(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /** Lets go of the picture (the GL texture in the library). */
    public void deleteImage() {
        image = null;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setFilter(GLFilter filter) {
        this.filter = filter == null ? new GLFilter() : filter;
    }

    public GLFilter getFilter() {
        return filter;
    }

    /** The picture with the filter applied, as a new bitmap; null with no picture. */
    public Bitmap save() {
        return save(image, filter, null);
    }

    public Bitmap save(Bitmap bitmap, GLFilter filter, FaceRenderer renderer) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        Bitmap out = filter == null ? bitmap : filter.apply(bitmap);
        return out == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : out;
    }
}
