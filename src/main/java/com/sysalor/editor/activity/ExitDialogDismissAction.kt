/*
 * A callback for dismissing the editor exit dialog that does nothing.
 */
package com.sysalor.editor.activity

internal object ExitDialogDismissAction : () -> Unit {
    override fun invoke() {
    }
}
