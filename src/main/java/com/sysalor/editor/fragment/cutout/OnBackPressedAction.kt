/*
 * A function object that does nothing when invoked, usable wherever a back-press callback is
 * expected.
 */
package com.sysalor.editor.fragment.cutout

//备注: 返回键回调
object OnBackPressedAction : () -> Unit {
    override fun invoke() {}
}
