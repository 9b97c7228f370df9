/*
 * Receives the subscription dialog's Boolean result and ignores it, so invoking it has no effect.
 */
package com.sysalor.editor.fragment.cutout

internal object CutoutSubVipResultCallback : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
    }
}
