// Stand-in for the GL image library's image view (com.hilyfux.gles): an image view that shows its
// picture through its filter, rendered on the bitmap at each render request.
package com.hilyfux.gles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.hilyfux.gles.face.FaceRenderer;
import com.hilyfux.gles.filter.GLFilter;
import com.hilyfux.gles.interfaces.OnLongPressListener;

public class GLImageView extends AppCompatImageView {
    private final GLImage glImage;
    private final FaceRenderer renderer;
    private OnLongPressListener onLongPressListener;
    private boolean looping;

    public GLImageView(Context context) {
        this(context, null);
    }

    public GLImageView(Context context, FaceRenderer renderer) {
        super(context);
        this.glImage = new GLImage(context);
        this.renderer = renderer;
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** The library's scale-type code; every code shows the whole picture here. */
    public void setScaleType(int scaleType) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        glImage.setImage(bitmap);
        requestRender();
    }

    public void setFilter(GLFilter filter) {
        glImage.setFilter(filter);
        requestRender();
    }

    public GLFilter getFilter() {
        return glImage.getFilter();
    }

    public GLImage getGLImage() {
        return glImage;
    }

    public void requestRender() {
        Bitmap image = glImage.getImage();
        if (image == null || image.isRecycled()) return;
        Bitmap out = glImage.getFilter().apply(image);
        post(() -> setImageBitmap(out));
    }

    public void onResume() {
        requestRender();
    }

    public void onPause() {
    }

    /** Continuous rendering on or off. */
    public void loop(boolean loop) {
        looping = loop;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        onLongPressListener = listener;
        setOnLongClickListener(v -> {
            if (onLongPressListener != null) onLongPressListener.onLongPress(this);
            return true;
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (onLongPressListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            onLongPressListener.onUpOrCancel(this);
        }
        return super.onTouchEvent(event);
    }
}
