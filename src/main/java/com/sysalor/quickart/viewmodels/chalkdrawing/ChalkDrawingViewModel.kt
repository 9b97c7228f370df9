package com.sysalor.quickart.viewmodels.chalkdrawing

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.hilyfux.iphoto.IphotoManager

/** The chalk drawing of a photo: its sketch lines in white on black, as chalk on a board. */
class ChalkDrawingViewModel : ViewModel() {

    fun chalkLines(photo: Bitmap): Bitmap {
        val lines = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        IphotoManager.nativeSktch(photo, lines, 50)
        val pixels = IntArray(photo.width * photo.height)
        lines.getPixels(pixels, 0, photo.width, 0, 0, photo.width, photo.height)
        for (i in pixels.indices) {
            pixels[i] = (0xff shl 24) or (pixels[i].inv() and 0xffffff)
        }
        lines.setPixels(pixels, 0, photo.width, 0, 0, photo.width, photo.height)
        return lines
    }
}
