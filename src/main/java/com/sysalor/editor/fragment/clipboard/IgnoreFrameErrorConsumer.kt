/*
 * RxJava error consumer that does nothing, so frame errors passed to it are dropped.
 */
package com.sysalor.editor.fragment.clipboard

import io.reactivex.functions.Consumer

private object IgnoreFrameErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
