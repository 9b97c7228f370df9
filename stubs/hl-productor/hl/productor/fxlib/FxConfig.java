/*
 * Stand-in for the native video engine's (hl.productor) settings: the limits and switches that the
 * project model reads. The renderer isn't here; the values are plain defaults, the export's
 * time logs off.
 */
package hl.productor.fxlib;

public class FxConfig {
    public static boolean video_hw_encode_enable = true;
    public static boolean video_hw_decode_enable = true;
    public static boolean video_hw_encode_enable_bak = true;
    public static boolean video_hw_decode_enable_bak = true;
    public static int MAX_INPUT_VIDEO_WIDTH = 4096;
    public static int MAX_INPUT_VIDEO_HEIGHT = 4096;
    public static int MIN_4K_VIDEO_WH = 1088;
    public static int MAX_4K_VIDEO_PLAY_SUPPORT_NUM = 1;
    public static int MAX_1080P_VIDEO_PLAY_SUPPORT_NUM = 4;
    public static boolean IS_OPEN_EXPORT_1080P = true;
    public static boolean isDoublePlayMode = false;
    public static boolean is_support_multi_audio_volume = true;

    /** Whether an export logs (or reports) the time that each of its steps takes; off. */
    public static boolean getOutPutDisplayMoreTimeInfo(android.content.Context context) {
        return false;
    }

    public static boolean getOutPutDisplayMoreTimeInfoToUmeng(android.content.Context context) {
        return false;
    }

    /** The long (true) or short side of a cached picture. */
    public static int getDefaultCachePictrueMaxWH(boolean isMax) {
        return isMax ? 1920 : 1080;
    }
}
