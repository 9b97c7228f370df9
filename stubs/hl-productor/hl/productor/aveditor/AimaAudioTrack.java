/*
 * Stand-in for the native video engine's (hl.productor) audio track (music, sounds): the clips
 * placed on it. The renderer isn't here; it plays nothing.
 */
package hl.productor.aveditor;

import java.util.ArrayList;
import java.util.List;

public class AimaAudioTrack {
    final List<AimaAudioClip> clips = new ArrayList<>();
    private long fadeDur;

    public AimaAudioClip appendClip(String path) {
        AimaAudioClip clip = new AimaAudioClip(path);
        clip.parent = this;
        clips.add(clip);
        return clip;
    }

    public List<AimaAudioClip> getClipList() { return clips; }

    public void removeAllClips() {
        for (AimaAudioClip clip : clips) {
            clip.parent = null;
        }
        clips.clear();
    }

    public long getFadeDur() { return fadeDur; }
    public void setFadeDur(long fadeDur) { this.fadeDur = fadeDur; }
}
