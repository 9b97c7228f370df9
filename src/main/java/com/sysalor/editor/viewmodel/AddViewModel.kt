/*
 * Exposes blend modes and the add-function list from singleton repositories; the bitmap overload
 * passes type code 2, the same code BlendViewModel.getImageBlendModes uses.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import android.graphics.Bitmap

import com.sysalor.editor.bean.AddFunBean
import com.sysalor.editor.bean.BlendBean
import com.sysalor.editor.repository.AddRepository
import com.sysalor.editor.repository.BlendRepository

class AddViewModel(application: Application) : ICutViewModel(application) {
    fun getBlendModes(bg: Bitmap, fg: Bitmap): MutableList<BlendBean> {
        return BlendRepository.getInstance().getBlendModes(bg, fg, 2)
    }

    fun getBlendModes():MutableList<BlendBean>{
        return BlendRepository.getInstance().getBlendModes()
    }

    fun getFunList():MutableList<AddFunBean>{
        return AddRepository.getInstance().getFunList()
    }
}
