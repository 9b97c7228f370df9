/*
 * Error handler for the free-date update that discards every throwable, with no logging.
 */
package com.sysalor.editor.fragment.doubleexposure

import io.reactivex.functions.Consumer

internal object IgnoreClickMaterialErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
