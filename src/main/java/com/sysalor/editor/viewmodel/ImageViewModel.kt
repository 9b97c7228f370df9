/*
 * Gives the image editor its list of functions, read synchronously from the ImageRepository
 * singleton with no caching or filtering.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sysalor.editor.bean.ImageFunBean
import com.sysalor.editor.repository.ImageRepository

class ImageViewModel(application: Application) : AndroidViewModel(application) {

    fun getFunList(): List<ImageFunBean> {
        return ImageRepository.getInstance().getFunList()
    }

}
