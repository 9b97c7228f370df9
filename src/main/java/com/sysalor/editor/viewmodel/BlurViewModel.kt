/*
 * Returns the blur function list from the BlurRepository singleton on each call, without caching.
 */
package com.sysalor.editor.viewmodel

import android.app.Application

import com.sysalor.editor.bean.BlurFunBean
import com.sysalor.editor.repository.BlurRepository

class BlurViewModel(application: Application) : ICutViewModel(application) {
    fun getFunList(): List<BlurFunBean> {
        return BlurRepository.getInstance().getFunList()
    }
}
