/*
 * Stand-in for the native video engine's (hl.productor) mixer source, one media source of the
 * player, a wrapper of a native handle. The engine isn't here: the source keeps its handle and
 * validity (its index is its handle), has no video and decodes nothing.
 */
package hl.productor.aveditor.oldtimeline;

import hl.productor.aveditor.utils.WorkHandlerThread;

public class AudioMixerSource {
    private long nativeSource;
    private boolean sourceValid = true;
    private boolean conCurrentDoubleMediaCodecSupport;

    public AudioMixerSource(AVSyncFlinger flinger, long nativeSource, WorkHandlerThread playerThread,
                            WorkHandlerThread frameThread) {
        this.nativeSource = nativeSource;
    }

    public long getNativeSource() {
        return nativeSource;
    }

    public int getSourceIndex() {
        return (int) nativeSource;
    }

    public void setSourceValid(boolean valid) {
        sourceValid = valid;
    }

    public void setConCurrentDoubleMediaCodecSupport(boolean support) {
        conCurrentDoubleMediaCodecSupport = support;
    }

    public boolean isHasVideo() {
        return false;
    }

    public boolean needReCreatePlayer_w(long nextMs) {
        return false;
    }

    public void checkIfNeedRelease_w(long nextMs) {
    }

    public void checkIfNeedPrepare_w(long nextMs) {
    }

    public void prepareSourceAndSeekToBegin() {
    }

    public void syncFencePeriod() {
    }

    public void seekTl_w(long seekMs, boolean accurate) {
    }

    public void pauseTl_w() {
    }

    public void release_w(boolean keepSource) {
    }

    public void finishSource() {
    }

    public void finishSource_w() {
    }

    public void releaseAudioMixerSource() {
        nativeSource = 0;
    }
}
