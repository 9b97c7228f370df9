/*
 * Dims the area outside a crop rectangle with the fog colour and outlines the rectangle with a
 * 2-pixel white stroke. Nothing is drawn until setCropRect has supplied both the rect and its
 * path.
 */
package com.sysalor.photolab.activity.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.Nullable;

import com.sysalor.photolab.R;

public class CropOverlayView extends View {

  public Rect cropRect;
  public Path cropPath;

  public Paint framePaint;
  public Paint fogPaint;

  public CropOverlayView(Context context) {
    super(context);

    //The fog.
    fogPaint = new Paint();
    fogPaint.setColor(context.getResources().getColor(R.color.pl_crop_fog));

    //Border of cut
    framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    framePaint.setColor(Color.WHITE);
    framePaint.setStyle(Paint.Style.STROKE);
    framePaint.setStrokeWidth(2);
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (cropRect != null && cropPath != null) {
      // The top and bottom bands span the full width, while the left and right bands only cover
      // the rect's rows, so the four fog areas never overlap.
      canvas.drawRect(0, 0, getWidth(), cropRect.top, fogPaint);
      canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), fogPaint);
      canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, fogPaint);
      canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, fogPaint);
      canvas.drawPath(cropPath, framePaint);
    }
  }

  @Nullable
  public Rect getCropRect() {
    return cropRect;
  }

  public void setCropRect(Rect crop) {
    this.cropRect = crop;
    cropPath = new Path();
    // The path is rebuilt on each call and the view is invalidated so the new frame is redrawn.
    cropPath.addRect(new RectF(crop), Path.Direction.CW);
    invalidate();
  }
}
