/*
 * Singleton RxJava Action with an empty run. It serves where a call needs an Action but nothing
 * has to happen.
 */
package com.sysalor.editor.fragment.cutout

import io.reactivex.functions.Action

object CutoutNoOpAction : Action {
    override fun run() {
        // Nothing
    }
}
