/*
 * Returns blend-mode lists from BlendRepository. The image, text and sticker variants differ only
 * in the integer code they pass with the two bitmaps: 2, 0 and 1. The no-argument overload passes
 * no bitmaps.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.AndroidViewModel

import com.sysalor.editor.bean.BlendBean
import com.sysalor.editor.repository.BlendRepository

class BlendViewModel(application: Application) : AndroidViewModel(application) {

    fun getImageBlendModes(bg: Bitmap, fg: Bitmap): MutableList<BlendBean> {
        return BlendRepository.getInstance().getBlendModes(bg, fg, 2)
    }

    fun getTextBlendModes(bg: Bitmap, fg: Bitmap): MutableList<BlendBean> {
        return BlendRepository.getInstance().getBlendModes(bg, fg, 0)
    }

    fun getStickerBlendModes(bg: Bitmap, fg: Bitmap): MutableList<BlendBean> {
        return BlendRepository.getInstance().getBlendModes(bg, fg, 1)
    }

    fun getBlendModes(): MutableList<BlendBean> {
        return BlendRepository.getInstance().getBlendModes()
    }
}
