/*
 * Stand-in for the native video engine's (hl.productor) choice of an export's size: the short side
 * is 480, 720 or 1080 for quality 1, 2 or 3, the long side follows the ratio.
 */
package hl.productor.mediacodec18;

import hl.productor.VideoSize;

public class ExportResolutionHelper {
    public final VideoSize outSize;

    public ExportResolutionHelper(int quality, double ratio, boolean isSupport4K, Object setting) {
        int shortSide = quality <= 1 ? 480 : quality == 2 ? 720 : 1080;
        int longSide = (int) Math.round(shortSide * (ratio >= 1 ? ratio : 1 / ratio));
        outSize = ratio >= 1 ? new VideoSize(longSide, shortSide) : new VideoSize(shortSide, longSide);
    }

    public VideoSize getOutSize() {
        return outSize;
    }
}
