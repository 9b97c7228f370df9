/*
 * Exposes the list of ColorBean values, fetched from the ColorRepository singleton each time
 * colors is read.
 */
package com.sysalor.editor.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.sysalor.editor.bean.ColorBean
import com.sysalor.editor.repository.ColorRepository

class ColorViewModel(application: Application) : AndroidViewModel(application) {
    val colors: List<ColorBean>
        get() = ColorRepository.getInstance().getColors()
}
