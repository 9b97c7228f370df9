/*
 * Stand-in for the native video engine's (hl.productor) encoder setting of an export: its size,
 * rate control (mode and crf) and bitrates, with the engine's defaults for a quality. The encoder
 * isn't here; the setting keeps what it is given.
 */
package hl.productor.aveditor.ffmpeg;

import hl.productor.VideoSize;
import hl.productor.mediacodec18.ExportResolutionHelper;

public class VideoEncSetting {
    public int width;
    public int height;
    public int rcmode;
    public int crf;
    public int hwbitrate;
    public int swbitrate;

    /** The given bitrate, or a default for quality 1, 2 or 3 (bits per second). */
    public static int getExportHwDefaultBitrateFromMode(int quality, int bitRate, int frameRate) {
        if (bitRate > 0) {
            return bitRate;
        }
        return quality <= 1 ? 2_000_000 : quality == 2 ? 4_000_000 : 8_000_000;
    }

    /** The software encoder's bitrate for the size and frame rate (0.1 bit a pixel a frame). */
    public static int getExportSwDefaultBitrate(int width, int height, int frameRate) {
        return (int) (width * (long) height * frameRate / 10);
    }

    /** The size of an export of the ratio (width over height) at the quality; a gif at the lowest. */
    public static VideoSize getExportSizeFromResMode(float ratio, int quality, boolean isGif) {
        return new ExportResolutionHelper(isGif ? 1 : quality, ratio, false, null).getOutSize();
    }
}
