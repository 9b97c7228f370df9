package com.obsavel.libenjoyvideoeditor.database.entity;

import android.media.MediaMetadataRetriever;

/**
 * The size, rotation and length of a media file, read from its metadata; -1 when they can't be read.
 * Written in Java so that Kotlin callers may read it both as properties and through its getters.
 */
public class MediaInfoHelper {
    private int width = -1;
    private int height = -1;
    private int rotation = 0;
    private long durationMs = -1L;

    public MediaInfoHelper(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), -1);
            height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), -1);
            rotation = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? -1L : Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int toInt(String value, int fallback) {
        return value == null ? fallback : Integer.parseInt(value);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRotation() { return rotation; }
    public long getDurationMs() { return durationMs; }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void release() {
    }
}
