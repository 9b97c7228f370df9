/*
 * Supplies the activity's default ViewModel factory as a function object, reading it again on each
 * invoke.
 */
package com.sysalor.editor.replacesky.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ReplaceSkyActivityDefaultFactory(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {

    override fun invoke() = activity.defaultViewModelProviderFactory
}
