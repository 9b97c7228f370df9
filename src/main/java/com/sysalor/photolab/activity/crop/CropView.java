/*
 * Places a crop frame of a fixed aspect ratio over a pannable, zoomable image. The image sits
 * inside a PlScrollView, with CropOverlayView added on top. initializeIfReady is called from every
 * setter and after each size change, and does nothing until a ratio, an image and a non-zero size
 * all exist, so the setters can be called in any order. It centres the frame, limits zoom so the
 * image always covers the frame, and maps any stored crop rect to a scale and offset. getCropRect
 * converts the frame back to image coordinates through the scroll view.
 */
package com.sysalor.photolab.activity.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sysalor.photolab.R;
import com.sysalor.photolab.common.EdgeInsets;
import com.sysalor.photolab.common.PlScrollView;

public class CropView extends FrameLayout {

  public EdgeInsets edgeInsets = new EdgeInsets(0, 0, 0, 0);
  public PlScrollView scrollView;
  public CropOverlayView overlayView;
  public ImageView imageView;

  public float ratio;
  public RectF cropRect;

  public CropView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupCustomParameters(context, attrs);
    setupSubviews();
  }

  private void setupCustomParameters(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.pl_CropView);
    if (array != null) {
      // Only the top inset is read from attributes; left, right and bottom stay 0.
      int t = array.getDimensionPixelOffset(R.styleable.pl_CropView_pl_edgeInsetTop, 0);
      array.recycle();

      //set the insets
      edgeInsets = new EdgeInsets(t, 0, 0, 0);
    }
  }

  private void setupSubviews() {
    scrollView = new PlScrollView(getContext());
    addView(scrollView);

    overlayView = new CropOverlayView(getContext());
    addView(overlayView);

    imageView = new ImageView(getContext());
    scrollView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The call is posted so it runs after layout, when the scroll view's own width and height are
    // set.
    super.onSizeChanged(w, h, oldw, oldh);
    //wait till drawn. Otherwise will be zero.
    post(this::initializeIfReady);
  }

  public void initializeIfReady() {
    //Two Scenario => 1. image set first 2. cropRect
    if (ratio == 0 || imageView.getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
      return;
    }

    Rect cropFrameRect = getCropFrameRectForRatio(ratio);

    Drawable drawable = imageView.getDrawable();

    overlayView.setCropRect(cropFrameRect);

    // The larger ratio makes the image cover the frame; a 600x400 frame on a 1200x1200 image gives
    // max(0.5, 0.333) = 0.5.
    float minScale = Math.max(
        ((float) cropFrameRect.width()) / drawable.getIntrinsicWidth(),
        ((float) cropFrameRect.height()) / drawable.getIntrinsicHeight());
    // The scroll view's insets are the gaps between the frame and its edges, so content can be
    // scrolled until its edge meets the frame edge.
    scrollView.setEdgeInsets(new EdgeInsets(
        cropFrameRect.top,
        scrollView.getHeight() - cropFrameRect.bottom,
        cropFrameRect.left,
        scrollView.getWidth() - cropFrameRect.right));

    scrollView.setMinScale(minScale);
    scrollView.setMaxScale(minScale * 3);

    if (cropRect != null) {
      // Zoom maps the stored crop to the frame: a 600px frame over a 300px-wide crop gives scale
      // 2, and the offset puts the crop's left and top at the frame's left and top.
      float s = overlayView.getCropRect().width() / cropRect.width();
      PointF offset = new PointF(
          -cropRect.left * s + scrollView.getEdgeInsets().left,
          -cropRect.top * s + scrollView.getEdgeInsets().top
      );
      scrollView.setScale(s);
      scrollView.setOffset(offset);
    } else {
      // With no stored crop, the image is shown at minimum scale and centred in the scroll view.
      scrollView.setScale(minScale);
      scrollView.setOffset(new PointF(
          -(drawable.getIntrinsicWidth() * minScale - scrollView.getWidth()) / 2,
          -(drawable.getIntrinsicHeight() * minScale - scrollView.getHeight()) / 2
      ));
    }
  }

  private Rect getCropFrameRectForRatio(float ratio) {
    int measuredWidth = getWidth() - edgeInsets.left - edgeInsets.right;
    int measuredHeight = getHeight() - edgeInsets.top - edgeInsets.bottom;

    int frameW, frameH;
    // When the free area is narrower than the ratio, width limits the frame; a 1000x1600 area at
    // ratio 1.5 gives 1000x667, with a top of 466 plus the inset.
    if (((float) measuredWidth) / measuredHeight < ratio) {
      frameW = measuredWidth;
      frameH = Math.round(frameW / ratio);
    } else {
      frameH = measuredHeight;
      frameW = Math.round(frameH * ratio);
    }

    Rect rect = new Rect(
        Math.round((measuredWidth - frameW) / 2) + edgeInsets.left,
        Math.round((measuredHeight - frameH) / 2) + edgeInsets.top,
        0, 0);
    rect.right = rect.left + frameW;
    rect.bottom = rect.top + frameH;

    return rect;
  }


  @Nullable
  public RectF getCropRect() {
    // Returns null until initializeIfReady has placed a frame.
    if (overlayView.getCropRect() == null) {
      return null;
    } else {
      return scrollView.contentRectForRect(new RectF(overlayView.getCropRect()));
    }
  }

  public void setRatio(float ratio) {
    this.ratio = ratio;
    initializeIfReady();
  }

  public void setImage(Bitmap image) {
    imageView.setImageBitmap(image);

    //Reset the cropRect to null everytime a new image is set
    //TODO: Should the last CropRect be preserved??
    this.cropRect = null;

    initializeIfReady();
  }

  public void setCropRect(RectF cropRect) {
    this.cropRect = cropRect;
    initializeIfReady();
  }

}
