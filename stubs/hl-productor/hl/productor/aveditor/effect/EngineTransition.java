/*
 * Stand-in for the native video engine's (hl.productor) transition between two clips of its video
 * track (built in, or drawn by its effect engine). The renderer isn't here: it keeps the clip it
 * follows, its length (microseconds) and its material (EngineEffect).
 */
package hl.productor.aveditor.effect;

public class EngineTransition extends EngineEffect {
    private final int clipIndex;
    private long transitionDuration;

    public EngineTransition(int clipIndex, int engineType) {
        this.clipIndex = clipIndex;
        this.engineType = engineType;
    }

    public int getClipIndex() { return clipIndex; }
    public void setTransitionDuration(long duration) { this.transitionDuration = duration; }
    public long getTransitionDuration() { return transitionDuration; }
}
