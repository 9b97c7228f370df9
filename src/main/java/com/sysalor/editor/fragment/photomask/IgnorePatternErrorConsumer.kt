/*
 * RxJava error consumer that discards every Throwable, null included.
 */
package com.sysalor.editor.fragment.photomask

import io.reactivex.functions.Consumer

object IgnorePatternErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
        // Errors are ignored
    }
}
