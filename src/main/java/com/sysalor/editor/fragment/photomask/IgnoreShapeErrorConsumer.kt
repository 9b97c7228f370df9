/*
 * RxJava error consumer that discards every Throwable, null included.
 */
package com.sysalor.editor.fragment.photomask

import io.reactivex.functions.Consumer

object IgnoreShapeErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        // Errors are ignored
    }
}
