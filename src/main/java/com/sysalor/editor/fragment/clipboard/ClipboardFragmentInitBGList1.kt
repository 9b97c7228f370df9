package com.sysalor.editor.fragment.clipboard

internal class ClipboardFragmentInitBGList1(private val fragment: ClipboardFragment) : (() -> Unit) {
    override fun invoke() {
        // Restarts paging at page 1 and shows the default list again.
        fragment.bgPageNo = 1
        fragment.viewModel.clearMap()
        fragment.backgroundAdapter?.setNewInstance(fragment.viewModel.bgDefaultList())
    }
}
