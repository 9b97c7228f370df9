/*
 * Index callback that ignores the index it receives and has no effect.
 */
package com.sysalor.editor.fragment.atmosphere

object IgnoreScrollIndexCallback : Function1<Int, Unit> {
    override fun invoke(index: Int) {
    }
}
