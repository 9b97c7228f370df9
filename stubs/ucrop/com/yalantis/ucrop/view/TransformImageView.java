// Stand-in for uCrop's image view (com.yalantis.ucrop, a library no registry serves): loads the
// picture from a file or content Uri and shows it whole.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import java.io.InputStream;

import androidx.appcompat.widget.AppCompatImageView;

public class TransformImageView extends AppCompatImageView {
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected TransformImageListener transformImageListener;
    protected Bitmap image;
    protected Uri outputUri;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    public void setImageUri(Uri imageUri, Uri outputUri) {
        this.outputUri = outputUri;
        image = imageUri == null ? null : decode(imageUri);
        if (image == null) {
            if (transformImageListener != null) {
                transformImageListener.onLoadFailure(new IllegalArgumentException("cannot decode " + imageUri));
            }
            return;
        }
        setImageBitmap(image);
        onImageLoaded();
        if (transformImageListener != null) transformImageListener.onLoadComplete();
    }

    /** A file uri is read from its path, any other (a content uri) through the content resolver. */
    private Bitmap decode(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return BitmapFactory.decodeFile(uri.getPath());
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The shown picture is also the one that is cropped unless an input path is set. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        super.setImageBitmap(bitmap);
    }

    protected void onImageLoaded() {
    }
}
