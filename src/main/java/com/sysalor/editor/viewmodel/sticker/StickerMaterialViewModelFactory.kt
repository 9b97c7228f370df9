/*
 * Creates each StickerMaterialViewModel with the stored tab bean and application. It ignores
 * modelClass and casts the result to T without checking.
 */
package com.sysalor.editor.viewmodel.sticker

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.sysalor.editor.bean.sticker.StickerTabBean

class StickerMaterialViewModelFactory(
    var stickerTabBean: StickerTabBean,
    var application: Application
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return StickerMaterialViewModel(stickerTabBean, application) as T
    }
}
