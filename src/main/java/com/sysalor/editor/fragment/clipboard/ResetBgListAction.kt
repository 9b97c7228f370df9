/*
 * Resets the background list to its first page. It sets the page number back to 1, clears the view
 * model's map and gives the adapter the default list.
 */
package com.sysalor.editor.fragment.clipboard

internal class ResetBgListAction(private val fragment: ClipboardFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.bgPageNo = 1
        fragment.viewModel.clearMap()
        fragment.backgroundAdapter?.setNewInstance(fragment.viewModel.bgDefaultList())
    }
}
