/*
 * Draws the normal seek bar first, and then, only while it is pressed, a filled circle at the
 * thumb's horizontal position with the current progress as white centred text. The circle's radius
 * equals the 12sp text size and its centre sits that far down from the top, so the bubble touches
 * the top edge.
 */
package com.sysalor.quickart.view.bubbleSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that shows its value in a bubble above the thumb while it is pressed (the fusion
 * screen's strength).
 */
public class BubbleSeekBar extends AppCompatSeekBar {
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubblePaint.setColor(Color.parseColor("#FF00B5FF"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isPressed() || getThumb() == null) {
            return;
        }
        // The thumb's bounds are relative to the track, so the left padding is added and the thumb
        // offset taken off to land on the thumb's centre in view coordinates.
        float x = getPaddingLeft() + getThumb().getBounds().centerX() - getThumbOffset();
        float radius = textPaint.getTextSize();
        canvas.drawCircle(x, radius, radius, bubblePaint);
        // Putting the baseline a third of the text size below the circle's centre roughly centres
        // the digits vertically.
        canvas.drawText(String.valueOf(getProgress()), x, radius + textPaint.getTextSize() / 3, textPaint);
    }
}
