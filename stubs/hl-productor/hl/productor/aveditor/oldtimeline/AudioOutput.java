/*
 * Stand-in for the native video engine's (hl.productor) audio output, a wrapper of a native
 * handle. The engine isn't here: nothing is played.
 */
package hl.productor.aveditor.oldtimeline;

public class AudioOutput {
    private long nativeAudioOutput;

    public AudioOutput(AVSyncFlinger flinger, long nativeAudioOutput) {
        this.nativeAudioOutput = nativeAudioOutput;
    }

    public void setNativeAudioOutput(long nativeAudioOutput) {
        this.nativeAudioOutput = nativeAudioOutput;
    }

    public void start() {
    }

    public void pause() {
    }

    public void flush() {
    }

    public void close() {
    }
}
