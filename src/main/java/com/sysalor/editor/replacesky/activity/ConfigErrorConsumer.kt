/*
 * On a failed sky-config load, this unlocks the sky view so item taps are accepted again.
 */
package com.sysalor.editor.replacesky.activity

import io.reactivex.functions.Consumer

class ConfigErrorConsumer(private val listener: SkyItemClickListener) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        listener.activity.skyView?.isLock = false
    }
}
