/*
 * Download-error handler that does nothing with the throwable it receives.
 */
package com.sysalor.editor.fragment.doubleexposure

import io.reactivex.functions.Consumer

internal object DownloadErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
