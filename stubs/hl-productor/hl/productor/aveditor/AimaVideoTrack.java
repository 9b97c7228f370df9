/*
 * Stand-in for the native video engine's (hl.productor) video track: the clips placed on it.
 * The renderer isn't here; it shows nothing.
 */
package hl.productor.aveditor;

import java.util.ArrayList;
import java.util.List;

public class AimaVideoTrack {
    private final List<AimaVideoClip> clips = new ArrayList<>();

    public List<AimaVideoClip> getClipList() { return clips; }
}
