/*
 * Stand-in for the native video engine's (hl.productor) video clip on its video track. The renderer
 * isn't here: it keeps its file, trims, length, speed, volume and the effects put on it
 * (microseconds), and its place on the track is worked out from the clips before it.
 */
package hl.productor.aveditor;

import hl.productor.aveditor.effect.VideoAdjustEffect;
import hl.productor.aveditor.effect.VideoEffectMgr;
import hl.productor.aveditor.effect.VideoEnhanceEffect;
import hl.productor.aveditor.effect.VideoNormEffect;

public class AimaVideoClip {
    AimaVideoTrack parent;
    private String filePath;
    private float volume = 1f;
    private long trimIn, trimOut, minDuration;
    private long trackIn = -1, trackOut = -1;
    private float speed = 1f;
    private float[] variantSpeed;
    private float outAspect;
    private final VideoNormEffect normEffect = new VideoNormEffect();
    private final VideoEffectMgr videoEffectMgr = new VideoEffectMgr();
    private final VideoAdjustEffect adjustEffect = new VideoAdjustEffect();
    private final VideoEnhanceEffect enhanceEffect = new VideoEnhanceEffect();

    public AimaVideoClip() {
    }

    public AimaVideoClip(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
    public void setTrimIn(long trimIn) { this.trimIn = trimIn; }
    public long getTrimIn() { return trimIn; }
    public void setTrimOut(long trimOut) { this.trimOut = trimOut; }
    public long getTrimOut() { return trimOut; }
    /** A picture's length (it has no trims of its own). */
    public void setMinDuration(long minDuration) { this.minDuration = minDuration; }
    public void setSpeed(float speed) { this.speed = speed > 0 ? speed : 1f; }
    public float getSpeed() { return speed; }
    public void setVaraintSpeed(float[] variantSpeed) { this.variantSpeed = variantSpeed; }
    /** The slot that the clip fills in a card point template (microseconds) and its aspect. */
    public void setTrackRange(long trackIn, long trackOut) {
        this.trackIn = trackIn;
        this.trackOut = trackOut;
    }
    public void setOutApsect(float outAspect) { this.outAspect = outAspect; }
    /** The width over the height of the file's picture; 1 where it can't be read. */
    public float getVideoAspect() {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(filePath, options);
        return options.outWidth > 0 && options.outHeight > 0 ? 1f * options.outWidth / options.outHeight : 1f;
    }
    public VideoNormEffect getNormEffect() { return normEffect; }
    public VideoEffectMgr getVideoEffectMgr() { return videoEffectMgr; }
    public VideoAdjustEffect getAdjustEffect() { return adjustEffect; }
    public VideoEnhanceEffect getEnhanceEffect() { return enhanceEffect; }

    /** The clip's length on the track: its trims over its speed, or a picture's length. */
    public long getDuration() {
        if (trackOut > trackIn && trackIn >= 0) {
            return trackOut - trackIn;
        }
        long length;
        if (trimOut > trimIn) {
            length = trimOut - trimIn;
        } else if (minDuration > 0) {
            length = minDuration;
        } else {
            length = MediaSourceInfo.getMediaSourceDurationMs(filePath) * 1000;
        }
        return (long) (length / speed);
    }

    /** Where the clip begins on the track, after the transition into it. */
    public long getTrackClipInExcludeTransition() {
        return parent == null ? 0 : parent.clipStart(this) + parent.transitionBefore(this);
    }

    /** Where the clip ends on the track, before the transition out of it. */
    public long getTrackClipOutExcludeTransition() {
        return parent == null ? getDuration() : parent.clipStart(this) + getDuration() - parent.transitionAfter(this);
    }
}
