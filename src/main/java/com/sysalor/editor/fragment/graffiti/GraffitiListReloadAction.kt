/*
 * Resets the graffiti list to brush style 1 and the asset list, clears the view model's frame map,
 * reloads materials, then selects the item at position 2.
 */
package com.sysalor.editor.fragment.graffiti

internal class GraffitiListReloadAction(val fragment: GraffitiFragment) : () -> Unit {

    override fun invoke() {
        fragment.brushStyle = 1
        fragment.graffitiAdapter?.setNewInstance(fragment.viewModel.getGraffitiFromAssets())

        fragment.viewModel.clearFrameMap()
        // brushStyle is set first because this call reads it.
        fragment.loadMaterials(fragment.brushStyle)

        fragment.graffitiAdapter?.let { adapter ->
            adapter.getItem(2)?.let {
                fragment.clickMaterialAdapterItem(it, 2)
            }
        }
    }
}
