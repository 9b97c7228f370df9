/*
 * A shared RxJava Consumer<Int> that ignores every value it receives.
 */
package com.sysalor.quickart.ui.fragment.materialcenter

import io.reactivex.functions.Consumer

class IgnoreIntegerConsumer : Consumer<Int> {

    companion object {
        val instance = IgnoreIntegerConsumer()
    }

    override fun accept(t: Int?) {

    }

}
