package com.sysalor.editor.activity

/**
 * A stateless shared callback that does nothing when invoked.
 */
internal object ReplaceBgNoOpAction : () -> Unit {

    override fun invoke() {
        // No-op
    }
}
