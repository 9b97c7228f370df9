package com.sysalor.quickartlib

import android.graphics.Bitmap
import com.hilyfux.iphoto.IphotoManager

/** The colour-sketch effect: draws the sketch of source into result at the given strength. */
class SketchProcessor {
    fun process(source: Bitmap, result: Bitmap, intensity: Int) {
        IphotoManager.nativeColorSktch(source, result, intensity)
    }
}
