/*
 * Stand-in for the native video engine's (hl.productor) timeline context: the player and exporter
 * of a timeline. The renderer isn't here: it keeps the play state, the playhead and its listeners,
 * draws into no window, and an export ends at once in an error (there is nothing to encode with).
 */
package hl.productor.aveditor;

import android.graphics.Bitmap;

import hl.productor.aveditor.ffmpeg.VideoEncSetting;

public class TimelineContext {
    private boolean subtitleMode;
    private boolean playing;
    private boolean drawPaused;
    private long position;
    private AmLiveWindow window;
    private EditorListener editorListener;
    private ExporterListener exporterListener;

    public interface EditorListener {
        void onEndTlPlay();
        void onUpdateCurTlPosition(long duration, long position);
        void onCapturedFrame(int captureId, Bitmap bitmap);
        void onChangeTlDur(long duration);
    }

    public interface ExporterListener {
        void onHwVideoEncodeError();
        void onExportEnd();
        void onUpdateCurExportPosition(long duration, long position);
        void onExportError(String error);
    }

    /** What an export writes: its size, frame rate, encoder, file and whether it is a gif. */
    public static class ExportSettings {
        public final VideoEncSetting videoEncSetting = new VideoEncSetting();
        public final int fps;
        public boolean hwEncoder;
        public boolean gifMode;
        public String path;

        public ExportSettings(int width, int height, int fps) {
            videoEncSetting.width = width;
            videoEncSetting.height = height;
            this.fps = fps;
        }

        public ExportSettings setHwEncoder(boolean hwEncoder) {
            this.hwEncoder = hwEncoder;
            return this;
        }

        public ExportSettings setPath(String path) {
            this.path = path;
            return this;
        }

        public ExportSettings setGIFMode(boolean gifMode) {
            this.gifMode = gifMode;
            return this;
        }
    }

    public void flushADevice() {
    }
    public void setSubtileMode(boolean subtitleMode) { this.subtitleMode = subtitleMode; }
    public boolean getSubtileMode() { return subtitleMode; }

    public void connectWindow(AmLiveWindow window) { this.window = window; }
    public AmLiveWindow getWindow() { return window; }
    public void play() { playing = true; }
    public void pause() { playing = false; }
    public boolean isPlaying() { return playing; }
    public void pauseDraw(boolean pause) { drawPaused = pause; }
    public boolean isDrawPaused() { return drawPaused; }
    public void seek(long position) { this.position = position; }
    public long getPosition() { return position; }
    public void setEditorListener(EditorListener listener) { this.editorListener = listener; }
    public void setExportListener(ExporterListener listener) { this.exporterListener = listener; }

    public void export(ExportSettings settings) {
        if (exporterListener != null) {
            exporterListener.onExportError("no video encoder");
        }
    }

    public void abortExport() {
    }
}
