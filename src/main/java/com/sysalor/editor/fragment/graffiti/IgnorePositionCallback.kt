/*
 * Position callback that accepts an index and ignores it.
 */
package com.sysalor.editor.fragment.graffiti

class IgnorePositionCallback : Function1<Int, Unit> {
    override fun invoke(position: Int) {
    }
}
