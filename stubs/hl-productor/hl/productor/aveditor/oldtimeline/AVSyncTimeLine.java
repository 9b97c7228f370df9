/*
 * Stand-in for the native video engine's (hl.productor) play timeline, a wrapper of a native
 * handle. The engine isn't here: the timeline stays at 0.
 */
package hl.productor.aveditor.oldtimeline;

public class AVSyncTimeLine {
    private long nativeTimeLine;

    public AVSyncTimeLine(AVSyncFlinger flinger, long nativeTimeLine) {
        this.nativeTimeLine = nativeTimeLine;
    }

    public void setNativeTimeLine(long nativeTimeLine) {
        this.nativeTimeLine = nativeTimeLine;
    }

    public long GetCurrentMs() {
        return 0;
    }

    public long GetNextMs() {
        return 0;
    }

    public long GetDurationMs() {
        return 0;
    }

    public void SeekMs(long seekMs) {
    }
}
