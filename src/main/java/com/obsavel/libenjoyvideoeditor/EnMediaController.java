package com.obsavel.libenjoyvideoeditor;

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.manager.EnEffectManager;

import hl.productor.aveditor.AimaAudioTrack;
import hl.productor.aveditor.AimaCameraClip;
import hl.productor.aveditor.AimaVideoTrack;
import hl.productor.aveditor.AmLiveWindow;
import hl.productor.aveditor.Timeline;
import hl.productor.aveditor.TimelineContext;

/**
 * The player of a project: the engine's timeline with its video, music and sound tracks, the
 * registry of the effects placed on them, and the project that it plays. The managers of
 * database/mediamanager refresh these when the project changes.
 */
public class EnMediaController {
    //how a clip fills a card point theme's slot: "crop" scales it to fill the slot
    public static String CLIP_CROP_MODE = "crop";
    private MediaDatabase fxMediaDatabase;
    public TimelineContext timelineContext = new TimelineContext();
    public AimaVideoTrack aimaVideoTrack = new AimaVideoTrack();
    public AimaAudioTrack musicAudioTrack = new AimaAudioTrack();
    public AimaAudioTrack soundAudioTrack = new AimaAudioTrack();
    //the sounds of the fx effects
    public AimaAudioTrack fxSoundAudioTrack = new AimaAudioTrack();
    //the camera's clip, while the player shows the camera
    public AimaCameraClip cameraClip;
    public ICameraListener iCameraListener;
    public IExportListener iExportListener;
    //the view that shows the player's picture
    public AmLiveWindow amLiveWindow;
    //set while one effect (not the whole project) is being refreshed
    public boolean singleEffectRefresh;
    //which kinds of effects the next bind rebuilds from the project (EnMediaDateOperate.restoreEffect)
    public boolean isRestoreFx, isRestoreText, isRestoreSticker, isRestoreDraw, isRestoreGif, isRestoreVideo,
            isRestoreMark, isRestoreMosaic, isRestoreMusic, isRestoreSound, isRestoreFilter, isRestoreTrans,
            isReStoreBackground;
    //where a captured frame goes: handed over as a picture, or saved to framePath and its path handed over
    public FrameBitmapCallback frameBitmapCallback;
    public FrameCallback frameCallback;
    public String framePath;
    private boolean released;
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
        //the editor's player: its size is the editor's (MediaDatabase fits the cached pictures to it)
        EnVideoEditor.INSTANCE.setWidth(glViewWidth);
        EnVideoEditor.INSTANCE.setHeight(glViewHeight);
    }

    /** A player that exports the project: it tells the export's listener how the export goes. */
    public EnMediaController(int glViewWidth, int glViewHeight, IExportListener iExportListener) {
        this.glViewWidth = glViewWidth;
        this.glViewHeight = glViewHeight;
        this.iExportListener = iExportListener;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public void setRenderTime(long renderTime) {
        this.renderTime = renderTime;
        timelineContext.seek(renderTime * 1000);
    }

    /** The project's length in the player, in milliseconds. */
    public int getTotalDuration() {
        return (int) (timeline.getDuration() / 1000);
    }

    public boolean isPlaying() {
        return timelineContext.isPlaying();
    }

    public void play() {
        timelineContext.play();
    }

    public void pause() {
        timelineContext.pause();
    }

    public boolean isReleased() {
        return released;
    }

    /** Lets the player go: nothing is played, refreshed or exported through it any more. */
    public void release() {
        timelineContext.pause();
        timelineContext.abortExport();
        released = true;
    }

    /** Lets the player go after an export. */
    public void releaseExport() {
        release();
    }

    /** Where a captured frame is handed over as a picture (null when it could not be captured). */
    public interface FrameBitmapCallback {
        void onBack(android.graphics.Bitmap bitmap);
    }

    /** Where the path of a saved captured frame is handed over (null when it could not be captured). */
    public interface FrameCallback {
        void onBack(String path);
    }

    public MediaDatabase getFxMediaDatabase() {
        return fxMediaDatabase;
    }

    public void setFxMediaDatabase(MediaDatabase fxMediaDatabase) {
        this.fxMediaDatabase = fxMediaDatabase;
    }
}
