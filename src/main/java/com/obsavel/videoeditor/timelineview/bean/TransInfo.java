package com.obsavel.videoeditor.timelineview.bean;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The transition mark between two fragments: its icon, where it is drawn, and the transition's
 * duration.
 */
public class TransInfo {
    public Bitmap bitmap;
    public Rect rect;
    public RectF rectF;
    public float duration;

    public TransInfo(float duration) {
        this.duration = duration;
    }

    public TransInfo(Bitmap bitmap, Rect rect, RectF rectF) {
        this.bitmap = bitmap;
        this.rect = rect;
        this.rectF = rectF;
    }
}
