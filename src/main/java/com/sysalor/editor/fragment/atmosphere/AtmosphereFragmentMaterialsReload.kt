/*
 * Restarts material loading from page 1: it resets the adapter to the view model's normal items,
 * clears the frame map, then loads that page.
 */
package com.sysalor.editor.fragment.atmosphere

class AtmosphereFragmentMaterialsReload(private val fragment: AtmosphereFragment):() -> Unit {
    override fun invoke() {
        fragment.pageIndex = 1
        fragment.materialAdapter?.setNewInstance(fragment.viewModel.normalItem())
        fragment.viewModel.clearFrameMap()
        fragment.loadMaterials(fragment.pageIndex)
    }
}
