/*
 * Stand-in for the native video engine's (hl.productor) video track: the clips placed on it end to
 * end, the transitions between them (each overlaps the two clips it joins), the track's volume and
 * a template's range. The renderer isn't here; it shows nothing.
 */
package hl.productor.aveditor;

import java.util.ArrayList;

import hl.productor.aveditor.effect.EngineEffect;
import hl.productor.aveditor.effect.EngineTransition;
import hl.productor.aveditor.effect.VideoEffectMgr;

public class AimaVideoTrack {
    private final ArrayList<AimaVideoClip> clips = new ArrayList<>();
    //the transition after each clip, by the clip
    private final java.util.Map<AimaVideoClip, EngineTransition> transitions = new java.util.HashMap<>();
    private final VideoEffectMgr templates = new VideoEffectMgr();
    private float volume = 1f;
    private long timelineIn, timelineOut;

    public ArrayList<AimaVideoClip> getClipList() { return clips; }

    public AimaVideoClip getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public AimaVideoClip appendClip(String path) {
        return insertClip(path, clips.size(), 0, 0);
    }

    public AimaVideoClip insertClip(String path, int index, long trimIn, long trimOut) {
        AimaVideoClip clip = new AimaVideoClip(path);
        clip.setTrimIn(trimIn);
        clip.setTrimOut(trimOut);
        return add(clip, index);
    }

    public AimaCameraClip addCameraClip() {
        return add(new AimaCameraClip(), clips.size());
    }

    private <T extends AimaVideoClip> T add(T clip, int index) {
        clip.parent = this;
        clips.add(Math.max(0, Math.min(index, clips.size())), clip);
        return clip;
    }

    public void removeClip(int index) {
        if (index >= 0 && index < clips.size()) {
            AimaVideoClip clip = clips.remove(index);
            transitions.remove(clip);
            clip.parent = null;
        }
    }

    /** Cuts a clip in two at a time of its own; false where the time is outside it. */
    public boolean splitClip(int index, long timeUs) {
        AimaVideoClip clip = getClipByIndex(index);
        if (clip == null || timeUs <= 0 || timeUs >= clip.getDuration()) {
            return false;
        }
        long cut = clip.getTrimIn() + (long) (timeUs * clip.getSpeed());
        //an untrimmed clip (a picture) ends where its length ends
        long end = clip.getTrimOut() > clip.getTrimIn() ? clip.getTrimOut()
                : clip.getTrimIn() + (long) (clip.getDuration() * clip.getSpeed());
        AimaVideoClip second = insertClip(clip.getFilePath(), index + 1, cut, end);
        clip.setTrimOut(cut);
        return second != null;
    }

    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
    public void setVolume(double volume) { this.volume = (float) volume; }
    public long getTimelineIn() { return timelineIn; }
    public void setTimelineIn(long timelineIn) { this.timelineIn = timelineIn; }
    public long getTimelineOut() { return timelineOut; }
    public void setTimelineOut(long timelineOut) { this.timelineOut = timelineOut; }

    /** A template of effect engine 3 over the whole track (card point themes). */
    public EngineEffect addEngVideoTemplate(int engineType) {
        return templates.addEngineEffect(0, engineType);
    }

    /** A transition of the engine's own after the clip at the index (none for an unknown key). */
    public EngineTransition addBuiltInTransition(String key, int index) {
        if (key == null) {
            return null;
        }
        EngineTransition transition = addEngineTransition(index, 0);
        if (transition != null) {
            transition.setEng1HLFilter(key);
        }
        return transition;
    }

    /** A transition drawn by effect engine 1, 2 or 3 after the clip at the index (it joins the next one). */
    public EngineTransition addEngineTransition(int index, int engineType) {
        AimaVideoClip clip = getClipByIndex(index);
        if (clip == null) {
            return null;
        }
        EngineTransition transition = new EngineTransition(index, engineType);
        transitions.put(clip, transition);
        return transition;
    }

    public EngineTransition getTransition(int index) {
        AimaVideoClip clip = getClipByIndex(index);
        return clip == null ? null : transitions.get(clip);
    }

    public void removeTransition(int index) {
        AimaVideoClip clip = getClipByIndex(index);
        if (clip != null) {
            transitions.remove(clip);
        }
    }

    public void removeAllTransition() {
        transitions.clear();
    }

    /** The overlap of the transition after the clip (none after the last clip). */
    long transitionAfter(AimaVideoClip clip) {
        EngineTransition transition = clips.indexOf(clip) < clips.size() - 1 ? transitions.get(clip) : null;
        return transition == null ? 0 : Math.min(transition.getTransitionDuration(), clip.getDuration());
    }

    long transitionBefore(AimaVideoClip clip) {
        int index = clips.indexOf(clip);
        return index > 0 ? transitionAfter(clips.get(index - 1)) : 0;
    }

    /** Where the clip begins: the clips before it end to end, less the transitions between them. */
    long clipStart(AimaVideoClip clip) {
        long start = 0;
        for (AimaVideoClip c : clips) {
            if (c == clip) {
                break;
            }
            start += c.getDuration() - transitionAfter(c);
        }
        return start;
    }

    /** The track's length (microseconds). */
    public long getDuration() {
        if (clips.isEmpty()) {
            return timelineOut - timelineIn;
        }
        AimaVideoClip last = clips.get(clips.size() - 1);
        return clipStart(last) + last.getDuration();
    }
}
