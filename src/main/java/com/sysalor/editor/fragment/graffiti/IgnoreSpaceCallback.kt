/*
 * Space callback that accepts a float value and ignores it.
 */
package com.sysalor.editor.fragment.graffiti

class IgnoreSpaceCallback : Function1<Float, Unit> {
    override fun invoke(space: Float) {
    }
}
