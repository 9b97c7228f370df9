package com.sysalor.editor.fragment.adjust

class ResetSelectionAction(
    private val owner: AdjustTopViewOptions
) : () -> Unit {
    /**
     * Returns to the main menu and then unselects adapter item 2.
     */
    override fun invoke() {
        owner.fragment.restoreMainMenu()
        owner.fragment.adjustFunAdapter?.unSelect(2)
    }
}
