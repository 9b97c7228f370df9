/*
 * Coordinates a native audio/video sync engine with a set of mixer sources. Control runs on the
 * "avComm" worker thread: each public method hands its `_c` counterpart to that thread with
 * invokeAtFrontUninterruptibly, and `_c` methods pass per-source `_w` work to the player thread.
 * Native code reports back through postEventFromNative, which becomes a message on the comm
 * looper. Each event carries a period number, and start or seek increments the period, so events
 * from before the latest start or seek are dropped or only synced. After a start or seek, a
 * runnable polls every 10 ms until native reports all sources ready, then starts audio output and
 * the native flinger if playback is still running.
 */
package hl.productor.aveditor.oldtimeline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import hl.productor.aveditor.AVEditorEnvironment;
import hl.productor.aveditor.utils.WorkHandlerThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okio.BhXA.dHFjpHCc;

public class AVSyncFlinger {

    private final static String TAG = "AVSyncFlinger";

    static public final int kTimeJitterMs = 500;

    /**
     * Event codes that native code passes as `what`; EventHandler acts on the prepare, finish and
     * not-all-ready codes and does nothing for completion.
     */
    static public final int kAVSYNC_FLINGER_PREPARE_SOURCE = 11;
    static public final int kAVSYNC_FLINGER_COMPLETED = 10;
    static public final int kAVSYNC_FLINGER_FINISH_SOURCE = 12;
    static public final int kAVSYNC_FLINGER_PAUSED_FOR_NOT_ALLREADY = 20;

    private AVSyncTimeLine mTimeLine;

    /**
     * Holds every source made by CreateAudioSource_c; it is changed on the comm thread and also
     * iterated inside runnables queued on the player thread.
     */
    private ArrayList<AudioMixerSource> mAudioSources = new ArrayList<>();
    private AudioOutput mAudioOutput;

    private WorkHandlerThread playerThread = null;
    private WorkHandlerThread commThread = null;
    private WorkHandlerThread frameThread = null;
    /**
     * True gives the player its own "avsPlay" thread; false makes playerThread the same object as
     * commThread.
     */
    private boolean singlePlayerThread = true;

    private EventHandler mEventHandler;
    /**
     * Zero once releaseNativeFlinger has run; EventHandler checks this to drop events that arrive
     * after release.
     */
    private long nativeAVSyncFlinger;

    /**
     * Holds the flinger only weakly, so queued messages do not keep it reachable.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<AVSyncFlinger> mWeakFlinger;

        public EventHandler(AVSyncFlinger flinger, Looper looper) {
            super(looper);
            mWeakFlinger = new WeakReference<AVSyncFlinger>(flinger);
        }

        @Override
        public void handleMessage(Message msg) {
            AVSyncFlinger flinger = mWeakFlinger.get();
            if (flinger == null || flinger.nativeAVSyncFlinger == 0) {
                Log.d("AVSync", "AVSyncFlinger went away with unhandled events");
            } else {
                Log.d("AVSync", "handleMessage:" + msg.what + ",arg1 =" + msg.arg1 + ",arg2 =" + msg.arg2);
                try {
                    switch (msg.what) {
                        case kAVSYNC_FLINGER_COMPLETED:
                            break;
                        case kAVSYNC_FLINGER_PAUSED_FOR_NOT_ALLREADY:
                            // arg2 is the period the event was raised in; a not-all-ready report
                            // from an earlier period is stale and ignored.
                            if (flinger.getFlingerPeriod() == msg.arg2) {
                                flinger.HandleAudioSourcesNoReady_c();
                            }
                            break;
                        case kAVSYNC_FLINGER_PREPARE_SOURCE:
                            // A prepare event from an older period only lets the source sync its
                            // fence period; one from the current period prepares the source and
                            // seeks it to its beginning.
                            if (flinger.getFlingerPeriod() != msg.arg2) {
                                flinger.syncAudioSource_c(msg.arg1);
                            } else {
                                flinger.prepareAudioSource_c(msg.arg1);
                            }
                            break;
                        case kAVSYNC_FLINGER_FINISH_SOURCE: {
                            if (flinger.getFlingerPeriod() == msg.arg2) {
                                flinger.finishAudioSource_c(msg.arg1);
                            }
                            break;
                        }
                        default:
                            Log.d(TAG, "Unknown message type " + msg.what);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    String errStr = Log.getStackTraceString(ex);
                    Log.e(TAG, errStr);
                }

            }
        }
    }

    /**
     * When false, preparing a video source first releases the player of every other video source
     * (see prepareAudioSource_c).
     */
    private boolean conCurrentDoubleMediaCodecSupport = true;

    private boolean glesOverlay;

    public boolean isGlesOverlay() {
        return glesOverlay;
    }

    public AudioOutput GetAudioOutput() {
        return mAudioOutput;
    }

    public AVSyncTimeLine GetTimeLine() {
        return mTimeLine;
    }

    /**
     * Enables GLES overlay and display-time marking.
     */
    public AVSyncFlinger(boolean aSinglePlayerThread) {
        this(aSinglePlayerThread, true,true);
    }
    boolean enableMarkDisplayInfo = true;
    /**
     * Loads the native library before any native call, creates the threads, then creates the
     * native flinger with a weak reference back to this object and wraps its audio output and
     * timeline handles.
     */
    public AVSyncFlinger(boolean aSinglePlayerThread, boolean aGlesOverlay,boolean aEnableMarkDisplayInfo) {
        AVEditorEnvironment.loadIJKLibOnce();
        glesOverlay = aGlesOverlay;
        singlePlayerThread = aSinglePlayerThread;
        enableMarkDisplayInfo = aEnableMarkDisplayInfo;
        commThread = new WorkHandlerThread("avComm");
        frameThread = new WorkHandlerThread("avFrame");
        playerThread = singlePlayerThread ? new WorkHandlerThread("avsPlay") : commThread;

        mEventHandler = new EventHandler(this, commThread.getWorkLooper());
        nativeAVSyncFlinger = nativeAVSyncFlingerCreate(new WeakReference<AVSyncFlinger>(this));
        long nAudioOutput = nativeAVSyncFlingerGetAudioOutput(nativeAVSyncFlinger);
        mAudioOutput = new AudioOutput(this, nAudioOutput);
        long nTimeLine = nativeAVSyncFlingerGetTimeLine(nativeAVSyncFlinger);
        mTimeLine = new AVSyncTimeLine(this, nTimeLine);
    }
    /**
     * Set by checkFlingerReady once native reports all sources ready, cleared by
     * markInfoBeforeSetting at each seek; while it is false, GetDisplayMs reports
     * lastDisplayTimeMs.
     */
    boolean sourcesReady = false;
    long lastDisplayTimeMs = 0;
    /**
     * Records the shown position before a seek moves the timeline. For example, while playing at
     * 5000 ms, a seek to 8000 stores 5000, and the display holds 5000 until the sources are ready
     * again.
     */
    private void markInfoBeforeSetting(){
        if(enableMarkDisplayInfo && sourcesReady){//if reseting before sourcesReady,then keep the last display time.
            lastDisplayTimeMs = mTimeLine.GetCurrentMs();
        }
        sourcesReady = false;
    }
    /**
     * While sources are not ready, the held value is clamped to the duration: held 9000 with
     * duration 7000 gives 7000.
     */
    public long GetDisplayMs(){
        if(sourcesReady||!enableMarkDisplayInfo){
            return mTimeLine.GetCurrentMs();
        }
        return Math.min(lastDisplayTimeMs,mTimeLine.GetDurationMs());
    }
    public float GetDisplaySec(){
        return GetDisplayMs()/1000f;
    }

    /**
     * Does nothing when the value is unchanged; otherwise pushes it to each existing source on the
     * comm thread, and sources created later get it in CreateAudioSource_c.
     */
    public void SetConCurrentDoubleMediaCodecSupport(boolean aConCurrentDoubleMediaCodecSupport) {
        if (conCurrentDoubleMediaCodecSupport == aConCurrentDoubleMediaCodecSupport) {
            return;
        }
        conCurrentDoubleMediaCodecSupport = aConCurrentDoubleMediaCodecSupport;
        commThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                for (AudioMixerSource source : mAudioSources) {
                    source.setConCurrentDoubleMediaCodecSupport(conCurrentDoubleMediaCodecSupport);
                }
            }
        });
    }

    public void SetAudioDumpFile(String path) {
        nativeAVSyncFlingerSetAudioDumpFile(nativeAVSyncFlinger, path);
    }

    /**
     * Each source shares the player and frame threads and is added to mAudioSources, so
     * flinger-wide start, seek, pause and detach reach it.
     */
    private AudioMixerSource CreateAudioSource_c() {
        long nAS = nativeAVSyncFlingerCreateAudioSource(nativeAVSyncFlinger);
        AudioMixerSource audioSource = new AudioMixerSource(this, nAS, playerThread, frameThread);
        audioSource.setConCurrentDoubleMediaCodecSupport(conCurrentDoubleMediaCodecSupport);

        mAudioSources.add(audioSource);
        return audioSource;
    }

    /**
     * Two passes. The first asks each video source whether its player must be recreated at nextMs;
     * the call sits before `||`, so every source is asked even after one says yes. Only if any
     * says yes does each video source decide on release.
     */
    private void releaseUnUsedVideoPlayer_w(long nextMs){
        boolean needRelease = false;
        for (AudioMixerSource source : mAudioSources) {
            if(source.isHasVideo()){
                needRelease = source.needReCreatePlayer_w(nextMs) || needRelease;
            }
        }
        if(needRelease){
            for (AudioMixerSource source : mAudioSources) {
                if(source.isHasVideo()) {
                    source.checkIfNeedRelease_w(nextMs);
                }
            }
        }
    }
    /**
     * Reads the timeline position on the comm thread, then on the player thread frees stale video
     * players before preparing only this source at that position.
     */
    private void CheckAudioSource_c(AudioMixerSource aSource) {
        final long nextMs = mTimeLine.GetCurrentMs();
        final AudioMixerSource source = aSource;
        playerThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                releaseUnUsedVideoPlayer_w(nextMs);
                source.checkIfNeedPrepare_w(nextMs);
            }
        });
    }

    /**
     * Invalidates and finishes the source before removing it; the native detach reads
     * getNativeSource() before releaseAudioMixerSource runs.
     */
    private void DetachAudioSource_c(AudioMixerSource aSource) {
        aSource.setSourceValid(false);
        aSource.finishSource();
        mAudioSources.remove(aSource);
        nativeAVSyncFlingerDetachAudioSource(nativeAVSyncFlinger, aSource.getNativeSource());
        aSource.releaseAudioMixerSource();
    }

    /**
     * Same steps per source as DetachAudioSource_c, but the list is cleared after the loop,
     * because removing inside a for-each over an ArrayList throws ConcurrentModificationException.
     */
    private void DetachAllAudioSource_c() {
        for (AudioMixerSource source : mAudioSources) {
            source.setSourceValid(false);
            source.finishSource();
            nativeAVSyncFlingerDetachAudioSource(nativeAVSyncFlinger, source.getNativeSource());
            source.releaseAudioMixerSource();
        }
        mAudioSources.clear();
    }



    /**
     * Runs on the comm thread and returns the new source to the caller.
     */
    public AudioMixerSource CreateAudioSource() {
        return commThread.invokeAtFrontUninterruptibly(new Callable<AudioMixerSource>() {
            @Override
            public AudioMixerSource call() throws Exception {
                return CreateAudioSource_c();
            }
        });
    }

    public void CheckAudioSource(final AudioMixerSource source) {
        commThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                CheckAudioSource_c(source);
            }
        });
    }

    public void DetachAudioSource(final AudioMixerSource source) {
        commThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                DetachAudioSource_c(source);
            }
        });
    }

    public void DetachAllAudioSource() {
        commThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                DetachAllAudioSource_c();
            }
        });
    }

    /**
     * Acts on every source whose index matches; an unknown index does nothing.
     */
    private void syncAudioSource_c(int srcIndex) {
        for (AudioMixerSource source : mAudioSources) {
            if (srcIndex == source.getSourceIndex()) {
                source.syncFencePeriod();
            }
        }
    }

    /**
     * If a matching source has video and two codecs cannot run at once, the other video sources'
     * players are released on the player thread first. For example, with sources 1 and 2 holding
     * video and 3 holding audio only, preparing 1 releases only 2. The match is then prepared and
     * seeked to its beginning.
     */
    private void prepareAudioSource_c(final int srcIndex) {
        boolean hasVideo = false;
        for (AudioMixerSource source : mAudioSources) {
            if (srcIndex == source.getSourceIndex()) {
                if(source.isHasVideo()){
                    hasVideo = true;
                }
            }
        }

        if (!conCurrentDoubleMediaCodecSupport&&hasVideo) {
            playerThread.invokeAtFrontUninterruptibly(new Runnable() {
                @Override
                public void run() {
                    for (AudioMixerSource source : mAudioSources) {
                        if (srcIndex != source.getSourceIndex()) {
                            if(source.isHasVideo())
                            source.release_w(true);
                        }
                    }
                }
            });

        }
        for (AudioMixerSource source : mAudioSources) {
            if (srcIndex == source.getSourceIndex()) {
                source.prepareSourceAndSeekToBegin();
            }
        }
    }

    /**
     * Used by Start_c: frees stale video players at the next timeline position, then lets each
     * source prepare for it.
     */
    private void checkIfNeedPrepareAllAudioSource_c(long nextMs) {
        final long checkTime = nextMs;
        playerThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                releaseUnUsedVideoPlayer_w(checkTime);
                for (AudioMixerSource source : mAudioSources) {
                    source.checkIfNeedPrepare_w(checkTime);
                }
            }
        });
    }

    /**
     * Like checkIfNeedPrepareAllAudioSource_c, but pauses every source first; used when native
     * reports that not all sources were ready.
     */
    private void checkIfNeedPrepareAllAudioSourceAndPause_c(long nextMs) {
        final long checkTime = nextMs;
        playerThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                for (AudioMixerSource source : mAudioSources) {
                    source.pauseTl_w();
                }
                releaseUnUsedVideoPlayer_w(checkTime);
                for (AudioMixerSource source : mAudioSources) {
                    source.checkIfNeedPrepare_w(checkTime);
                }
            }
        });
    }

    private void finishAudioSource_c(int srcIndex) {
        for (AudioMixerSource source : mAudioSources) {
            if (srcIndex == source.getSourceIndex()) {
                source.finishSource();
            }
        }
    }

    /**
     * Finishes sources on the player thread with finishSource_w, unlike finishAudioSource_c, which
     * calls finishSource on the comm thread.
     */
    private void finishAllAudioSource_c() {
        playerThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                for (AudioMixerSource source : mAudioSources) {
                    source.finishSource_w();
                }
            }
        });
    }

    private void pauseAllAudioSource_c() {
        playerThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                for (AudioMixerSource source : mAudioSources) {
                    source.pauseTl_w();
                }
            }
        });
    }

    /**
     * Frees stale video players at the target before seeking each source there.
     */
    private void seekAllAudioSource_c(final long seekMs) {
        final long seekTime = seekMs;
        playerThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                releaseUnUsedVideoPlayer_w(seekTime);
                for (AudioMixerSource source : mAudioSources) {
                    source.seekTl_w(seekTime, false);
                }
            }
        });
    }

    /**
     * Cancels any pending readiness poll and increments the period so events from before the start
     * are dropped. It then asks the sources to prepare at the next timeline position and restarts
     * the poll, which starts output once all sources are ready.
     */
    private void Start_c() {
        commThread.removeCallbacks(checkFlingerReady);
        running = true;
        incrementFlingerPeriod();
        checkIfNeedPrepareAllAudioSource_c(mTimeLine.GetNextMs());
        commThread.post(checkFlingerReady);
    }

    /**
     * Records the display time, then pauses output, flinger and sources before incrementing the
     * period. Next it flushes audio, moves the timeline and seeks the sources, then polls
     * readiness. running is left unchanged, so playback resumes after the seek only if it was
     * running.
     */
    private void SeekTl_c(long seekMs) {
        commThread.removeCallbacks(checkFlingerReady);
        markInfoBeforeSetting();
        pauseInternal();
        pauseAllAudioSource_c();
        incrementFlingerPeriod();
        seekInternal(seekMs);
        seekAllAudioSource_c(seekMs);
        commThread.post(checkFlingerReady);
    }

    /**
     * Leaves any readiness poll queued; it may still set sourcesReady, but it will not start
     * output because running is false.
     */
    private void Pause_c(){
        running = false;
        pauseInternal();
        pauseAllAudioSource_c();
    }

    /**
     * Stops the readiness poll and closes audio output before the sources are finished on the
     * player thread.
     */
    private void Close_c() {
        commThread.removeCallbacks(checkFlingerReady);
        running = false;
        mAudioOutput.close();
        finishAllAudioSource_c();
        pauseInternal();
    }

    public void Start() {
        commThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                Start_c();
            }
        });
    }
    /**
     * Throttles seeks: a seek is skipped only when the target is within 10 ms of the last target
     * and under 100 ms have passed since the last run. For example, with last 2000 at t=500,
     * target 2005 at t=550 is skipped and at t=650 runs. Both fields update even when skipped.
     */
    Runnable SeekTlRunable = new Runnable() {
        @Override
        public void run() {
            try {
                long seekMs = pendingSeekMs;
                long now =  SystemClock.uptimeMillis();
                if(Math.abs(lastSeekMs-seekMs)>10||
                        Math.abs(now-lastDoSeekTime)>100){
                    SeekTl_c(seekMs);
                }
                lastSeekMs = seekMs;
                lastDoSeekTime = now;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                String errStr = Log.getStackTraceString(ex);
                Log.e(dHFjpHCc.vhahFYdkMuQwDe, errStr);
            }
        }
    };
    long pendingSeekMs = 0;
    /**
     * Starting at -1000 makes the first seek run; a seek to 0 differs by 1000, which is more than
     * 10.
     */
    long lastSeekMs = -1000;
    long lastDoSeekTime = -1000;
    /**
     * Does not block the caller; removing the queued runnable before posting coalesces a burst of
     * calls into one seek to the latest pendingSeekMs.
     */
    public void SeekTl(long seekMs) {
        Log.d("AVSyncFlinger","SeekTl"+seekMs);
        commThread.removeCallbacks(SeekTlRunable);
        pendingSeekMs = seekMs;
        commThread.post(SeekTlRunable);
    }

    /**
     * Cancels any coalesced seek and seeks synchronously, bypassing the throttle.
     */
    public void SeekTlForce(final long seekMs) {
        Log.d("AVSyncFlinger","SeekTlForce"+seekMs);
        commThread.removeCallbacks(SeekTlRunable);
        commThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                SeekTl_c(seekMs);
            }
        });
    }

    public void Pause() {
        commThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                Pause_c();
            }
        });
    }

    public void Close() {
        commThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                Close_c();
            }
        });
    }

    /**
     * Closes, detaches the sources and frees native before quitting the threads; playerThread is
     * quit only when it is not commThread, so the shared thread is quit once.
     */
    public void Release() {
        commThread.removeCallbacks(SeekTlRunable);
        Close();
        DetachAllAudioSource();
        releaseNativeFlinger();
        if (commThread!=null){
            commThread.quitThread();
        }
        if(playerThread!=null&&playerThread!=commThread)
            playerThread.quitThread();
        if (frameThread!=null) {
            frameThread.quitThread();
        }
    }

    public boolean isPlaying(){
        return running;
    }

    boolean running;
    /**
     * Reposts itself every 10 ms on the comm thread until native reports all sources ready; an
     * exception ends the polling because nothing is reposted.
     */
    Runnable checkFlingerReady = new Runnable() {
        @Override
        public void run() {
            try {
                if (IsSourceAllReady_c()) {
                    Log.d(TAG, "AllSourceReady");
                    sourcesReady = true;
                    if (running) {
                        startInternal();
                    }
                } else {
                    commThread.postDelayed(checkFlingerReady, 10);
                }
            }catch (Exception ex){
                ex.printStackTrace();
                String errStr = Log.getStackTraceString(ex);
                Log.e(TAG, errStr);
            }
        }
    };

    private boolean IsSourceAllReady_c() {
        return nativeAVSyncFlingerIsSourceAllReady(nativeAVSyncFlinger);
    }

    /**
     * Handles native pausing for sources that are not all ready: stops output and the flinger,
     * pauses the sources and prepares them again at the next position, and polls again only while
     * running.
     */
    private void HandleAudioSourcesNoReady_c() {
        commThread.removeCallbacks(checkFlingerReady);
        pauseInternal();
        checkIfNeedPrepareAllAudioSourceAndPause_c(mTimeLine.GetNextMs());
        if (running) {
            commThread.post(checkFlingerReady);
        }
    }

    /**
     * The zero check in releaseNativeFlinger makes this do no native release if Release already
     * ran.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.d("AVSync", this + "finalize");
        releaseNativeFlinger();
        super.finalize();
    }

    /**
     * Clears the wrappers' handles before freeing the native flinger, and zeroes the handle so a
     * second call does nothing native.
     */
    private void releaseNativeFlinger() {
        mAudioOutput.setNativeAudioOutput(0);
        mTimeLine.setNativeTimeLine(0);
        if (nativeAVSyncFlinger != 0) {
            nativeAVSyncFlingerRelease(nativeAVSyncFlinger);
            nativeAVSyncFlinger = 0;
        }
    }

    private void startInternal() {
        mAudioOutput.start();
        startFlinger();
    }

    private void pauseInternal() {
        mAudioOutput.pause();
        pauseFlinger();
    }
    private  void seekInternal(long seekMs){
        mAudioOutput.flush();
        mTimeLine.SeekMs(seekMs);
    }
    private native long nativeAVSyncFlingerCreate(Object weakThiz);

    private native long nativeAVSyncFlingerGetTimeLine(long id);

    private native long nativeAVSyncFlingerGetAudioOutput(long id);

    private native long nativeAVSyncFlingerCreateAudioSource(long id);

    private native void nativeAVSyncFlingerDetachAudioSource(long id, long aAudioSource);

    private native void nativeAVSyncFlingerRelease(long id);

    private native void nativeAVSyncFlingerSetAudioDumpFile(long id, String path);

    private native void nativeAVSyncFlingerStart(long id);

    private native void nativeAVSyncFlingerPause(long id);

    private native boolean nativeAVSyncFlingerIsPaused(long id);

    private native boolean nativeAVSyncFlingerIsSourceAllReady(long id);

    private native int nativeAVSyncFlingerGetFlingerPeriod(long id);

    private native void nativeAVSyncFlingerIncrementFlingerPeriod(long id);

    private void startFlinger() {
        nativeAVSyncFlingerStart(nativeAVSyncFlinger);
    }

    private void pauseFlinger() {
        nativeAVSyncFlingerPause(nativeAVSyncFlinger);
    }

    private boolean isFlingerPaused() {
        return nativeAVSyncFlingerIsPaused(nativeAVSyncFlinger);
    }

    private int getFlingerPeriod() {
        return nativeAVSyncFlingerGetFlingerPeriod(nativeAVSyncFlinger);
    }

    private void incrementFlingerPeriod() {
        nativeAVSyncFlingerIncrementFlingerPeriod(nativeAVSyncFlinger);
    }

    // always call in native
    private static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2) {
        // Receives the weak reference given at creation; events are dropped once the flinger has
        // been collected.
        if (weakThiz == null)
            return;

        AVSyncFlinger flinger = (AVSyncFlinger) ((WeakReference) weakThiz).get();
        if (flinger == null) {
            return;
        }
        Log.d("AVSync", "postEventFromNative:" + what + ",arg1 =" + arg1 + ",arg2 =" + arg2);
        try {
            if (flinger.mEventHandler != null) {
                // Moves the event onto the comm looper; arg1 is the source index and arg2 the
                // period.
                Message m = flinger.mEventHandler.obtainMessage(what, arg1, arg2, null);
                flinger.mEventHandler.sendMessage(m);
            }
        } catch (java.lang.Exception exp) {
            exp.printStackTrace();
        } catch (java.lang.Error err) {
        }
    }
}
