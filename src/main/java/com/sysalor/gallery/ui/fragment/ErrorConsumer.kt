/*
 * Consumer that accepts any Throwable and does nothing with it.
 */
package com.sysalor.gallery.ui.fragment

import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
