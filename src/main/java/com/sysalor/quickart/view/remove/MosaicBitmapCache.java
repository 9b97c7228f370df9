package com.sysalor.quickart.view.remove;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.WeakHashMap;

/** The mosaic's shrunk pictures, per remove view and block size. */
public class MosaicBitmapCache {
    public static final Map<RemoveView, Map<Integer, Bitmap>> cache = new WeakHashMap<>();
}
