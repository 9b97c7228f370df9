/*
 * Adapts a ComponentActivity into a no-argument function that returns that activity's default
 * ViewModelProvider.Factory on each call.
 */
package com.sysalor.editor.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class EditorActivityDefaultFactory(private val thisViewModels: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return thisViewModels.defaultViewModelProviderFactory
    }
}
