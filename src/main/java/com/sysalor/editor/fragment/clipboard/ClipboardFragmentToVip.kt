/*
 * Passes toVip a lambda that applies the chosen background only if the user is VIP when the lambda
 * runs.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.common.BaseContext
import com.sysalor.editor.bean.clipboard.BackgroundItemBean

internal fun ClipboardFragment.toVip(
    position: Int,
    bean: BackgroundItemBean
) {
    toVip({
        if (BaseContext.getInstance().isVip) {
            clickUseBackgroundItem(true, position, bean)
        }
    })
}
