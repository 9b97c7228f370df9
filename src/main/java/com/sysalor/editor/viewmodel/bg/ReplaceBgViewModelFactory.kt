/*
 * Factory that builds the background-replacement view model with its data interface.
 */
package com.sysalor.editor.viewmodel.bg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysalor.editor.repository.bg.ReplaceBgDataInterface

class ReplaceBgViewModelFactory(var replaceBgDataInterface: ReplaceBgDataInterface) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass; the cast to T is unchecked.
        return ReplaceBgDataViewModel(replaceBgDataInterface) as T
    }
}
