/*
 * Stand-in for the native video engine's (hl.productor) timeline: its video and audio tracks, the
 * managers of the effects and stickers over it, and the size of its picture. The renderer isn't
 * here; it shows nothing. Its length is its video track's.
 */
package hl.productor.aveditor;

import java.util.ArrayList;
import java.util.List;

import hl.productor.aveditor.effect.VideoEffectMgr;
import hl.productor.aveditor.effect.VideoStickerMgr;

public class Timeline {
    private VideoStickerMgr videoStickerMgr = new VideoStickerMgr();
    private VideoEffectMgr videoEffectMgr = new VideoEffectMgr();
    private final List<AimaVideoTrack> videoTracks = new ArrayList<>();
    private final List<AimaAudioTrack> audioTracks = new ArrayList<>();
    private int videoWidth, videoHeight;

    public VideoStickerMgr getVideoStickerMgr() { return videoStickerMgr; }
    public VideoEffectMgr getVideoEffectMgr() { return videoEffectMgr; }

    public AimaVideoTrack appendVideoTrack() {
        AimaVideoTrack track = new AimaVideoTrack();
        videoTracks.add(track);
        return track;
    }

    public AimaAudioTrack appendAudioTrack() {
        AimaAudioTrack track = new AimaAudioTrack();
        audioTracks.add(track);
        return track;
    }

    /** Drops the tracks (and the effects over them). */
    public void clear(boolean tracks, boolean effects) {
        if (tracks) {
            videoTracks.clear();
            audioTracks.clear();
        }
        if (effects) {
            videoStickerMgr = new VideoStickerMgr();
            videoEffectMgr = new VideoEffectMgr();
        }
    }

    public void changeVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }

    /** The length (microseconds): the longest video track. */
    public long getDuration() {
        long duration = 0;
        for (AimaVideoTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }
}
