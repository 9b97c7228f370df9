/*
 * Stand-in for the native video engine's (hl.productor) ffmpeg job that plays a part of a video
 * backwards into a new file (AmJobRunner: it can't run here).
 */
package hl.productor.aveditor.ffmpeg;

public class AmAVReverser extends AmJobRunner {
    public final VideoEncSetting setting;

    public AmAVReverser(AmJobDesc desc, VideoEncSetting setting) {
        super(desc);
        this.setting = setting;
    }
}
