// Stand-in for uCrop's crop view (com.yalantis.ucrop, a library no registry serves): the crop
// image view with the overlay on top.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {
    public interface OnCropRectChangeListener {
        void rect(RectF rectF);
    }

    public interface OnRectChangeListener {
        void size();
    }

    /** Told the result's width and height whenever the crop frame is fitted again. */
    public interface OnRectSizeChangeListener {
        void size(int width, int height);
    }

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;
    private OnRectChangeListener rectChangeListener;

    public UCropView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set is passed to the frame but no styled attributes are read, and both
     * children are built in code, unlike uCrop, which inflates them from its layout and styles
     * them from those attributes.
     */
    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        cropImageView.overlayView = overlayView;
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    public void setCropRectChangeListener(OnCropRectChangeListener listener) {
        overlayView.cropRectChangeListener = rect -> {
            listener.rect(rect);
            if (rectChangeListener != null) rectChangeListener.size();
        };
    }

    public void setRectChangeListener(OnRectChangeListener listener) {
        rectChangeListener = listener;
    }

    public void setRectChangeListener(OnRectSizeChangeListener listener) {
        cropImageView.sizeListener = listener;
    }
}
