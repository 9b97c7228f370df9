package com.sysalor.quickart.view.remove;

/** Frees what the remove tools keep beyond a screen (the mosaic's shrunk pictures). */
public class ReleaseManager {

    public static class Holder {
        public static final ReleaseManager INSTANCE = new ReleaseManager();
    }

    public void release() {
        MosaicBitmapCache.cache.clear();
    }
}
