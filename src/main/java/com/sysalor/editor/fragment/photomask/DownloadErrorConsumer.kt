/*
 * RxJava error callback for material downloads; it receives the throwable and does nothing with
 * it.
 */
package com.sysalor.editor.fragment.photomask

import io.reactivex.functions.Consumer

internal object DownloadErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
