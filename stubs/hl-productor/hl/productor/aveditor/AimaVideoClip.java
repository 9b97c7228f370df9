/*
 * Stand-in for the native video engine's (hl.productor) video clip on its video track; it keeps
 * its volume. The renderer isn't here.
 */
package hl.productor.aveditor;

public class AimaVideoClip {
    private float volume = 1f;

    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
}
