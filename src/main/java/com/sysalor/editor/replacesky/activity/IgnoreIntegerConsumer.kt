/*
 * Discards each Int the download stream emits; only errors and completion are handled.
 */
package com.sysalor.editor.replacesky.activity

import io.reactivex.functions.Consumer

object IgnoreIntegerConsumer : Consumer<Int> {
    override fun accept(integer: Int) = Unit
}
