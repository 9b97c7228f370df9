/*
 * A shared callback that does nothing when invoked.
 */
package com.sysalor.editor.replacesky.activity

object ReplaceSkyNoOpAction : () -> Unit {
    override fun invoke() {
        // no op
    }
}
