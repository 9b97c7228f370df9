/*
 * Adapts a ComponentActivity into a no-argument function returning its ViewModelStore, read from
 * the activity on every call.
 */
package com.sysalor.editor.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class EditorActivityViewModelStoreProvider(private val thisViewModels: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return thisViewModels.viewModelStore
    }
}
