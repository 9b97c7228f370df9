/*
 * RxJava progress callback for material downloads; each progress value it receives is ignored.
 */
package com.sysalor.editor.fragment.photomask

import io.reactivex.functions.Consumer

internal object DownloadProgressConsumer : Consumer<Int> {
    override fun accept(integer: Int) {

    }
}
