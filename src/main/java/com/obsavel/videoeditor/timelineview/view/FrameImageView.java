/*
 * Draws frameBitmap over whatever the ImageView itself shows. super.onDraw paints the image first,
 * then the bitmap is scaled from a centred crop to fill the whole view. Setting the bitmap does
 * not redraw the view, so a new frame appears only at the next draw.
 */
package com.obsavel.videoeditor.timelineview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A thumbnail of the frame row: the loaded frame, cropped to the view, over the fragment's first
 * frame.
 */
public class FrameImageView extends AppCompatImageView {

    public Bitmap frameBitmap;

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    public void setFrameBitmap(Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, and a zero height would make the view ratio infinite.
        if (frameBitmap != null && !frameBitmap.isRecycled() && getWidth() > 0 && getHeight() > 0) {
            // Centre crop: the largest part of the bitmap with the view's aspect.
            float viewRatio = getWidth() * 1f / getHeight();
            int srcWidth = frameBitmap.getWidth();
            int srcHeight = frameBitmap.getHeight();
            // When the source is wider than the view, its height is kept and its width cut. For
            // example, a 1920x1080 frame in a 100x100 view keeps a 1080x1080 square.
            if (srcWidth * 1f / srcHeight > viewRatio) {
                srcWidth = (int) (srcHeight * viewRatio);
            } else {
                srcHeight = (int) (srcWidth / viewRatio);
            }
            // The surplus is split evenly on both sides so the crop is centred; in that example,
            // left is (1920 - 1080) / 2 = 420.
            int left = (frameBitmap.getWidth() - srcWidth) / 2;
            int top = (frameBitmap.getHeight() - srcHeight) / 2;
            canvas.drawBitmap(frameBitmap, new Rect(left, top, left + srcWidth, top + srcHeight),
                    new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
