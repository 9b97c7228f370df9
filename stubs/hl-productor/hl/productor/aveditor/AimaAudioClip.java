/*
 * Stand-in for the native video engine's (hl.productor) audio clip on the engine's timeline (music, sounds).
 * The renderer isn't here; it keeps its times (microseconds), loop and volume, and plays nothing.
 */
package hl.productor.aveditor;

public class AimaAudioClip {
    AimaAudioTrack parent;
    private String path;
    private long trackIn, trackOut, trimIn, trimOut;
    private boolean loop;
    private float volume = 1f;

    public AimaAudioClip(String path) {
        this.path = path;
    }

    public String getPath() { return path; }
    public void setFilePath(String path) { this.path = path; }
    public long getTrackIn() { return trackIn; }
    public void setTrackIn(long trackIn) { this.trackIn = trackIn; }
    public long getTrackOut() { return trackOut; }
    public void setTrackOut(long trackOut) { this.trackOut = trackOut; }
    public long getTrimIn() { return trimIn; }
    public void setTrimIn(long trimIn) { this.trimIn = trimIn; }
    public long getTrimOut() { return trimOut; }
    public void setTrimOut(long trimOut) { this.trimOut = trimOut; }
    public boolean isLoop() { return loop; }
    public void setLoop(boolean loop) { this.loop = loop; }
    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }

    /** Takes the clip off its track. */
    public void removeFromParent() {
        if (parent != null) {
            parent.clips.remove(this);
            parent = null;
        }
    }
}
