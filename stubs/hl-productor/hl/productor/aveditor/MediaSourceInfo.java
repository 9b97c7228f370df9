/*
 * Stand-in for the native video engine's (hl.productor) reader of a media source's length; it reads
 * the file's metadata through Android.
 */
package hl.productor.aveditor;

import android.media.MediaMetadataRetriever;

public class MediaSourceInfo {
    private final String path;

    public MediaSourceInfo(String path) {
        this.path = path;
    }

    /** The source's length in ms, or 0 when it can't be read. */
    public long durationMs() {
        return getMediaSourceDurationMs(path);
    }

    /** The length in ms, or 0 when it can't be read. */
    public static long getMediaSourceDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try { retriever.release(); } catch (Exception e) { }
        }
    }
}
