/*
 * Defers applying a graffiti material, and applies the captured material at the captured position
 * only when invoked.
 */
package com.sysalor.editor.fragment.graffiti

import com.sysalor.common.BaseContext
import com.sysalor.editor.bean.MaterialDataItemBean

class GraffitiFragmentToVipLambda(
        val fragment: GraffitiFragment,
        val position: Int,
        val bean: MaterialDataItemBean
) : Function0<Unit> {
    override fun invoke() {
        // The VIP check runs at invoke time, so a non-VIP user gets nothing applied.
        if (BaseContext.getInstance().isVip()) {
            fragment.useGraffitiMaterial(true, position, bean)
        }
    }
}
