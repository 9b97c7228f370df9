package com.obsavel.libenjoyvideoeditor;

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.manager.EnEffectManager;

import hl.productor.aveditor.AimaAudioTrack;
import hl.productor.aveditor.AimaVideoTrack;
import hl.productor.aveditor.Timeline;
import hl.productor.aveditor.TimelineContext;

/**
 * The player of a project: the engine's timeline with its video, music and sound tracks, the
 * registry of the effects placed on them, and the project that it plays. The managers of
 * database/mediamanager refresh these when the project changes.
 */
public class EnMediaController {
    private MediaDatabase fxMediaDatabase;
    public TimelineContext timelineContext = new TimelineContext();
    public AimaVideoTrack aimaVideoTrack = new AimaVideoTrack();
    public AimaAudioTrack musicAudioTrack = new AimaAudioTrack();
    public AimaAudioTrack soundAudioTrack = new AimaAudioTrack();
    public EnEffectManager enEffectManager = new EnEffectManager();
    public IMediaListener iMediaListener;
    public Timeline timeline = new Timeline();
    //the size of the player's view, in pixels
    public int glViewWidth;
    public int glViewHeight;
    //the playhead, in milliseconds
    private long renderTime;
    //the length (us) of the clip put before the project's own (a cover), by which effects are shifted
    public long appendTime;
    //set while the player's effects are being refreshed
    public boolean mutex_init_data;

    public EnMediaController() {
    }

    public EnMediaController(int glViewWidth, int glViewHeight, IMediaListener iMediaListener) {
        this.glViewWidth = glViewWidth;
        this.glViewHeight = glViewHeight;
        this.iMediaListener = iMediaListener;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public void setRenderTime(long renderTime) {
        this.renderTime = renderTime;
    }

    public MediaDatabase getFxMediaDatabase() {
        return fxMediaDatabase;
    }

    public void setFxMediaDatabase(MediaDatabase fxMediaDatabase) {
        this.fxMediaDatabase = fxMediaDatabase;
    }
}
