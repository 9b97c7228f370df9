/*
 * Logs a failed material load through Timber and leaves the list's load-more state unchanged.
 */
package com.sysalor.editor.fragment.doubleexposure

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object LoadMaterialErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }
}
