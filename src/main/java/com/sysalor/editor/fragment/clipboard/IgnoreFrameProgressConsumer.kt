/*
 * A stateless RxJava Consumer of Int whose accept does nothing with its argument.
 */
package com.sysalor.editor.fragment.clipboard

import io.reactivex.functions.Consumer

private object IgnoreFrameProgressConsumer : Consumer<Int> {
    /**
     * Discards every emitted value.
     */
    override fun accept(t: Int) {

    }
}
