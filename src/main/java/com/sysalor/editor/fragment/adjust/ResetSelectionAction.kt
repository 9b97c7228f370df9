/*
 * Restores the fragment's main menu, then clears the adapter's selection of item 2.
 */
package com.sysalor.editor.fragment.adjust

class ResetSelectionAction(
    private val owner: AdjustFragment
) : () -> Unit {
    override fun invoke() {
        owner.restoreMainMenu()
        owner.adjustFunAdapter?.unSelect(2)
    }
}
