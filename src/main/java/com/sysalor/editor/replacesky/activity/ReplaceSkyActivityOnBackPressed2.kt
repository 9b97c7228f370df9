package com.sysalor.editor.replacesky.activity

/**
 * Invoking this has no effect; it fills a slot that needs a callback.
 */
object ReplaceSkyActivityOnBackPressed2 : () -> Unit {
    override fun invoke() {
        // no op
    }
}
