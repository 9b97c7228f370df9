/*
 * Download-progress handler that discards each progress value it receives.
 */
package com.sysalor.editor.fragment.doubleexposure

import io.reactivex.functions.Consumer

internal object DownloadProgressConsumer : Consumer<Int> {
    override fun accept(integer: Int) {
    }
}
