package com.sysalor.editor.fragment.graffiti

import com.sysalor.editor.bean.MaterialDataItemBean

/** Uses the graffiti material at the given position. */
internal class MaterialUseAction(
    private val fragment: GraffitiFragment,
    private val position: Int,
    private val bean: MaterialDataItemBean
) : () -> Unit {
    /**
     * Hands the stored position and bean straight to clickUseGraffitiMaterial with true.
     */
    override fun invoke() {
        fragment.clickUseGraffitiMaterial(true, position, bean)
    }
}
