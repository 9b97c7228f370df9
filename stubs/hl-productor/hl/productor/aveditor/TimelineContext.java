/*
 * Stand-in for the native video engine's (hl.productor) timeline context. The renderer isn't here;
 * flushing the audio device does nothing; it keeps the subtitle mode.
 */
package hl.productor.aveditor;

public class TimelineContext {
    private boolean subtitleMode;

    public void flushADevice() {
    }

    public void setSubtileMode(boolean subtitleMode) { this.subtitleMode = subtitleMode; }
    public boolean getSubtileMode() { return subtitleMode; }
}
