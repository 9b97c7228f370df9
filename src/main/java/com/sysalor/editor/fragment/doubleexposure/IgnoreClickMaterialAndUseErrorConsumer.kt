/*
 * Error handler that discards every throwable it receives, with no logging.
 */
package com.sysalor.editor.fragment.doubleexposure

import io.reactivex.functions.Consumer

internal object IgnoreClickMaterialAndUseErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
