/*
 * Stand-in for the native video engine's (hl.productor) encoder setting: the bitrate of an export.
 */
package hl.productor.aveditor.ffmpeg;

public class VideoEncSetting {
    /** The given bitrate, or a default for quality 1, 2 or 3 (bits per second). */
    public static int getExportHwDefaultBitrateFromMode(int quality, int bitRate, int frameRate) {
        if (bitRate > 0) {
            return bitRate;
        }
        return quality <= 1 ? 2_000_000 : quality == 2 ? 4_000_000 : 8_000_000;
    }
}
