/*
 * Gives the activity's ViewModel store as a function object, read on each call.
 */
package com.sysalor.editor.replacesky.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ReplaceSkyActivityViewModelStore(private val activity: ComponentActivity) :
    () -> ViewModelStore {

    override fun invoke() = activity.viewModelStore
}
