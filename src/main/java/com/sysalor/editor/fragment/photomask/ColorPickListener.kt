/*
 * Color picker callback that sets the mask background color and then passes the same color to the
 * function adapter, if one exists.
 */
package com.sysalor.editor.fragment.photomask

internal class ColorPickListener(
    private val fragment: PhotoMaskFragment,
) : (Int) -> Unit {
    override fun invoke(color: Int) {
        fragment.updateBgColor(color)
        fragment.photoMaskFunAdapter?.setColor(color)
    }
}
