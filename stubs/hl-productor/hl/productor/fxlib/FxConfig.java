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

    /** Whether the pictures of a project move and zoom (a theme that moves them). */
    public static boolean USE_PICTURE_ANIMATION = false;
    /** Whether the GPU renders into video textures (where not, the background is a plain colour). */
    public static boolean VTEX_RENDER_TARGET_SUPPORT_OR_NOT = true;
    /** The colour of the player's view around the picture. */
    public static int openglview_background_color = 0xFF000000;
    //the background's kind (1 white, 2 black, 3 blurred) and whether it is blurred
    private static int backgroundColor = 2;
    private static boolean gauseBackgroundState;

    public static int getBackgroundColor() { return backgroundColor; }
    public static void setBackgroundColor(int color) { backgroundColor = color; }
    public static boolean getGauseBackgroundState() { return gauseBackgroundState; }
    public static void setGauseBackgroundState(boolean state) { gauseBackgroundState = state; }
}
