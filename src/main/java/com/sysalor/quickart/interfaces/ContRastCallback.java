package com.sysalor.quickart.interfaces;

/**
 * The contrast screen as its colour panel (QuickArtContRastFragment) sees it: the panel's
 * colours, gradient direction (1 to 8) and colour-stop position (0 to 100, 50 even) rebuild the
 * gradient laid over the photo.
 */
public interface ContRastCallback {
    void updateGradient(int start, int end, int mode, float colorStopPosition);
}
