/*
 * Shows a PlImage by switching between two children created at construction: an ImageView for
 * bitmaps and an AnimationGifView for movies. setImage makes the matching child visible, hands it
 * the content and forces a new layout pass. onMeasure copies this view's own layout-param size,
 * minus padding, into both children's params, measures them, and takes the largest child size
 * unless a dimension is EXACTLY; onLayout then centers every child.
 */
package com.sysalor.photolab.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 视图。
 */
public class PlImageView extends ViewGroup {

    public PlImage _image;
    public ImageView _imageView;
    public AnimationGifView _movieView;

    //=============================================================================================

    public PlImageView(Context context) {
        super(context);
        createSubviews(context);
    }

    public PlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSubviews(context);
    }

    public PlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createSubviews(context);
    }

    /**
     * Child order is fixed: index 0 is the image view and index 1 the movie view; both start GONE
     * until setImage picks one.
     */
    private void createSubviews(Context context) {
        _imageView = new ImageView(context);
        _imageView.setScaleType(ImageView.ScaleType.FIT_START);
        _imageView.setVisibility(GONE);
        // FIT_START with adjustViewBounds lets the image view resize to the bitmap's aspect ratio
        // instead of padding around it.
        _imageView.setAdjustViewBounds(true);
        addView(_imageView);

        _movieView = new AnimationGifView(context);
        _movieView.setVisibility(GONE);
        addView(_movieView);
    }

    //=============================================================================================

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers each child in this view, ignoring padding; e.g. a 200x100 child in a 400x300
        // view is placed at (100, 100).
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = (getWidth() - w) / 2;
            int y = (getHeight() - h) / 2;
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wModel = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);

        int hModel = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // 子视图
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Negative values are MATCH_PARENT or WRAP_CONTENT and pass through unchanged; a fixed
            // 300 px width with 10 px padding on each side gives the child 280. Children's params
            // are overwritten on every pass.
            child.getLayoutParams().width = getLayoutParams().width < 0 ? getLayoutParams().width
                    : getLayoutParams().width - getPaddingLeft() - getPaddingRight();
            child.getLayoutParams().height = getLayoutParams().height < 0 ? getLayoutParams().height
                    : getLayoutParams().height - getPaddingTop() - getPaddingBottom();
            // measureChild also subtracts this view's padding from the parent spec.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        int width = 0;
        int height = 0;

        // Every child is counted here regardless of visibility.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }

        // Under AT_MOST or UNSPECIFIED the largest child size is used as is, without clamping to
        // the spec or adding padding.
        width = (wModel == MeasureSpec.EXACTLY) ? wSize : width;
        height = (hModel == MeasureSpec.EXACTLY) ? hSize : height;

        setMeasuredDimension(width, height);
    }

    //=============================================================================================

    public void setImage(PlImage image) {
        // image must be non-null; the child not chosen keeps any earlier content but stays GONE.
        _image = image;
        _imageView.setVisibility((_image.isImage() ? VISIBLE : GONE));
        _movieView.setVisibility((_image.isVideo() ? VISIBLE : GONE));
        if (_image.isImage()) {
            _imageView.setImageBitmap(_image.getBitmap());
        } else {
            _movieView.setMovie(_image.getMovie());
        }
        // forceLayout drops the cached measurement so the next pass re-measures even though this
        // view's own params did not change.
        forceLayout();
        requestLayout();
    }
}
