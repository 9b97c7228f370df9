package com.obsavel.videoeditor.timelineview.bean;

import android.graphics.drawable.Drawable;

/**
 * One thumbnail of the frame row: the time range it stands for within its fragment, and what it
 * is drawn from.
 */
public class FrameInfo {
    public int videoPosition;
    public int startTime;
    public int endTime;
    public boolean isLast;
    public Drawable drawable;
    public String path;
    public VideoFragment.VideoType type;
    public float speed = 1.0f;
    public boolean isRotate;
    public int rotate;

    public static FrameInfo copyFrameInfo(FrameInfo info) {
        FrameInfo copy = new FrameInfo();
        copy.videoPosition = info.videoPosition;
        copy.startTime = info.startTime;
        copy.endTime = info.endTime;
        copy.isLast = info.isLast;
        copy.drawable = info.drawable;
        copy.path = info.path;
        copy.type = info.type;
        copy.speed = info.speed;
        copy.isRotate = info.isRotate;
        copy.rotate = info.rotate;
        return copy;
    }
}
