/*
 * Stand-in for the native video engine's (hl.productor) timeline context. The renderer isn't here;
 * flushing the audio device does nothing.
 */
package hl.productor.aveditor;

public class TimelineContext {
    public void flushADevice() {
    }
}
