/*
 * Exposes adjust functions, colour channels and colours. Each call goes straight to a repository
 * singleton, and the view model holds no state or cached lists of its own.
 */
package com.sysalor.editor.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.sysalor.editor.bean.AdjustFunBean
import com.sysalor.editor.bean.ColorBean
import com.sysalor.editor.bean.ColorChannelBean
import com.sysalor.editor.repository.AdjustRepository
import com.sysalor.editor.repository.ColorRepository

class AdjustViewModel(application: Application) : AndroidViewModel(application) {
    fun getAdjustFunList(): List<AdjustFunBean> =
        AdjustRepository.getInstance().getAdjustFunList()

    fun getColorChannels(): List<ColorChannelBean> =
        AdjustRepository.getInstance().getColorChannels()

    fun getColors(): List<ColorBean> =
        ColorRepository.getInstance().getColors()

}
