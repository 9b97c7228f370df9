/*
 * Draws a row of thumbnails, one slot per FrameInfo. setFrameInfos fixes the list and the slot
 * width, setFrameBitmap fills a slot by its FrameInfo key, and onDraw places each loaded bitmap at
 * its index times frameWidth. Slots whose bitmap is missing or recycled stay blank.
 */
package com.obsavel.videoeditor.timelineview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.FrameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The speed editor's row of thumbnails, drawn side by side as each one loads.
 */
public class SpeedFrameView extends View {

    public Context context;
    public List<FrameInfo> frameInfos;
    public Map<FrameInfo, Bitmap> bitmaps = new HashMap<>();
    public int frameWidth;
    public int frameHeight;

    public SpeedFrameView(Context context) {
        this(context, null);
    }

    public SpeedFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Slots start square at the trim frame height until there is a width to divide.
        frameHeight = context.getResources().getDimensionPixelSize(R.dimen.time_line_trim_frame_height);
        frameWidth = frameHeight;
    }

    public void setFrameInfos(List<FrameInfo> frameInfos) {
        this.frameInfos = frameInfos;
        if (frameInfos != null && !frameInfos.isEmpty() && getWidth() > 0) {
            // The width is shared out evenly: 600px over 8 frames gives 75px slots. The floor of 1
            // keeps slots from collapsing when frames outnumber pixels.
            frameWidth = Math.max(1, getWidth() / frameInfos.size());
        }
        // Bitmaps loaded for the previous list are dropped, so none of them is drawn in the new
        // row.
        bitmaps.clear();
        invalidate();
    }

    public void setFrameBitmap(FrameInfo frameInfo, Bitmap bitmap) {
        bitmaps.put(frameInfo, bitmap);
        // postInvalidate rather than invalidate, so this may be called from a thread other than
        // the main one.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (frameInfos != null && !frameInfos.isEmpty()) {
            // Covers a list set before layout, when getWidth was still zero. Integer division can
            // leave a gap at the right: 600 / 7 = 85 leaves 5px empty.
            frameWidth = Math.max(1, w / frameInfos.size());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameInfos == null) {
            return;
        }
        for (int i = 0; i < frameInfos.size(); i++) {
            Bitmap bitmap = bitmaps.get(frameInfos.get(i));
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, new Rect(i * frameWidth, 0, (i + 1) * frameWidth, frameHeight), null);
            }
        }
    }
}
