// Stand-in for uCrop's crop image view (com.yalantis.ucrop, a library no registry serves): the
// crop rectangle is the largest one of the target aspect ratio centred on the picture; cropping
// cuts it out, limits it to the maximum result size and writes it to the output Uri.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class GestureCropImageView extends TransformImageView {
    /** A target aspect ratio of 0 keeps the picture's own. */
    public static final float SOURCE_IMAGE_ASPECT_RATIO = 0f;

    private float targetAspectRatio = SOURCE_IMAGE_ASPECT_RATIO;
    private boolean rotateEnabled = true;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    OverlayView overlayView;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
    }

    public void setMaxResultImageSizeX(int size) {
        maxResultImageSizeX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        maxResultImageSizeY = size;
    }

    /** The crop rectangle in the picture's pixels. */
    public RectF getCropRect() {
        if (image == null) return new RectF();
        float w = image.getWidth();
        float h = image.getHeight();
        float ratio = targetAspectRatio > 0f ? targetAspectRatio : w / h;
        float cw = w;
        float ch = w / ratio;
        if (ch > h) {
            ch = h;
            cw = h * ratio;
        }
        return new RectF((w - cw) / 2f, (h - ch) / 2f, (w + cw) / 2f, (h + ch) / 2f);
    }

    /** Width and height of the result, after the maximum size. */
    public int[] getCropedSize() {
        RectF rect = getCropRect();
        float scale = resultScale(rect);
        return new int[]{Math.round(rect.width() * scale), Math.round(rect.height() * scale)};
    }

    private float resultScale(RectF rect) {
        float scale = 1f;
        if (maxResultImageSizeX > 0 && rect.width() > maxResultImageSizeX) scale = maxResultImageSizeX / rect.width();
        if (maxResultImageSizeY > 0 && rect.height() * scale > maxResultImageSizeY) scale = maxResultImageSizeY / rect.height();
        return scale;
    }

    /** Fits the crop rectangle to the target ratio again and shows it on the overlay. */
    public void setImageToWrapCropBounds() {
        if (image == null || overlayView == null || getWidth() == 0) return;
        float fit = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        Matrix toView = new Matrix();
        toView.setScale(fit, fit);
        toView.postTranslate((getWidth() - image.getWidth() * fit) / 2f, (getHeight() - image.getHeight() * fit) / 2f);
        RectF rect = getCropRect();
        toView.mapRect(rect);
        overlayView.setCropViewRect(rect);
    }

    public void reset() {
        setImageToWrapCropBounds();
    }

    @Override
    protected void onImageLoaded() {
        post(this::setImageToWrapCropBounds);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageToWrapCropBounds();
    }

    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        if (image == null || outputUri == null) {
            callback.onCropFailure(new IllegalStateException("no picture to crop"));
            return;
        }
        RectF rect = getCropRect();
        int[] size = getCropedSize();
        try (OutputStream out = new FileOutputStream(outputUri.getPath())) {
            Bitmap cropped = Bitmap.createBitmap(image, Math.round(rect.left), Math.round(rect.top),
                    Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height())));
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, size[0]), Math.max(1, size[1]), true);
            result.compress(format, quality, out);
            callback.onBitmapCropped(outputUri, Math.round(rect.left), Math.round(rect.top), result.getWidth(), result.getHeight());
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }
}
