// Stand-in for uCrop's crop image view (com.yalantis.ucrop, a library no registry serves): the
// crop rectangle is the largest one of the target aspect ratio centred on the (turned) picture;
// cropping turns the picture (or the file at the input path, when one is set) by the current
// angle, cuts the rectangle out, limits it to the maximum result size and writes it to the output
// Uri.
package com.yalantis.ucrop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.OnGestureCropLongPressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.io.OutputStream;

public class GestureCropImageView extends TransformImageView {
    /** A target aspect ratio of 0 keeps the picture's own. */
    public static final float SOURCE_IMAGE_ASPECT_RATIO = 0f;

    private float targetAspectRatio = SOURCE_IMAGE_ASPECT_RATIO;
    private boolean rotateEnabled = true;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private float angle;
    private String inputPath;
    OverlayView overlayView;
    UCropView.OnRectSizeChangeListener sizeListener;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final List<OnGestureCropLongPressListener> longPressListeners =
            new ArrayList<>();
    private boolean longPressed;

    /** The listener hears true when a long press starts and false when that finger lifts. */
    public void addLongPressClickListener(OnGestureCropLongPressListener listener) {
        longPressListeners.add(listener);
        setOnLongClickListener(v -> {
            longPressed = true;
            for (OnGestureCropLongPressListener l : longPressListeners) l.onLongPress(true);
            return true;
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the plain ImageView touch handling runs here, with no pinch zoom, drag or
        // two-finger rotation as in uCrop's gesture crop view, so the rotateEnabled flag is only
        // stored and read back.
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (longPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressed = false;
            for (OnGestureCropLongPressListener l : longPressListeners) l.onLongPress(false);
        }
        return handled;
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

    /**
     * The angle is only stored, taken modulo 360 with its sign kept (-450 becomes -90), and the
     * shown picture does not turn as it does in uCrop; the turn is applied only in
     * cropAndSaveImage.
     */
    public void postRotate(float degrees) {
        angle = (angle + degrees) % 360f;
        if (transformImageListener != null) transformImageListener.onRotate(angle);
    }

    public float getCurrentAngle() {
        return angle;
    }

    /** The stand-in does not animate. */
    public void cancelAllAnimations() {
    }

    /** The full-size picture to crop (while a preview is shown) and where the result goes. */
    public void setImageUri2(Uri inputUri, Uri outputUri) {
        inputPath = inputUri == null ? null : inputUri.getPath();
        this.outputUri = outputUri;
    }

    public void setmImageInputPath(String path) {
        inputPath = path;
    }

    public void setmImageOutputPath(String path) {
        outputUri = path == null ? null : Uri.fromFile(new File(path));
    }

    public String getImageOutputPath() {
        return outputUri == null ? null : outputUri.getPath();
    }

    public Bitmap getViewBitmap() {
        return image;
    }

    private boolean quarterTurned() {
        return Math.round(Math.abs(angle)) % 180 == 90;
    }

    /** The crop rectangle in the (turned) picture's pixels. */
    public RectF getCropRect() {
        if (image == null) return new RectF();
        return cropRectFor(quarterTurned() ? image.getHeight() : image.getWidth(),
                quarterTurned() ? image.getWidth() : image.getHeight());
    }

    private RectF cropRectFor(float w, float h) {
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
        // uCrop moves and zooms the picture until it covers the crop rectangle; here the picture
        // stays where FIT_CENTER put it, and the rectangle is worked out again and mapped onto it.
        if (image == null || overlayView == null || getWidth() == 0) return;
        float fit = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        Matrix toView = new Matrix();
        toView.setScale(fit, fit);
        toView.postTranslate((getWidth() - image.getWidth() * fit) / 2f, (getHeight() - image.getHeight() * fit) / 2f);
        RectF rect = getCropRect();
        toView.mapRect(rect);
        overlayView.setCropViewRect(rect);
        if (sizeListener != null) {
            int[] size = getCropedSize();
            sizeListener.size(size[0], size[1]);
        }
    }

    public void reset() {
        angle = 0f;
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

    /**
     * Runs on the calling thread and calls back before it returns, whereas uCrop crops in a
     * background task.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        if (image == null || outputUri == null) {
            callback.onCropFailure(new IllegalStateException("no picture to crop"));
            return;
        }
        Bitmap source = inputPath != null ? BitmapFactory.decodeFile(inputPath) : image;
        if (source == null) {
            callback.onCropFailure(new IllegalStateException("cannot decode " + inputPath));
            return;
        }
        if (angle != 0f) {
            Matrix turn = new Matrix();
            turn.setRotate(angle);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), turn, true);
        }
        RectF rect = cropRectFor(source.getWidth(), source.getHeight());
        float scale = resultScale(rect);
        int[] size = {Math.round(rect.width() * scale), Math.round(rect.height() * scale)};
        try (OutputStream out = new FileOutputStream(outputUri.getPath())) {
            Bitmap cropped = Bitmap.createBitmap(source, Math.round(rect.left), Math.round(rect.top),
                    Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height())));
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, size[0]), Math.max(1, size[1]), true);
            result.compress(format, quality, out);
            callback.onBitmapCropped(outputUri, Math.round(rect.left), Math.round(rect.top), result.getWidth(), result.getHeight());
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }
}
