/*
 * When invoked, shows the cutout subscription tips dialog, but only if the AI service reports that
 * it is needed. The dialog's result goes to CutoutSubVipResultCallback.
 */
package com.sysalor.editor.fragment.cutout

import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap

internal class CutoutSubVipCheckAction(
    private val fragment: CutoutFragment,
) : () -> Unit {
    override fun invoke() {
        // parentFragmentManager throws if the fragment is not attached to a fragment manager.
        if (AIServiceWrap.needShowCutoutImageSubVip()) {
            SubscriptionVipServiceImplWrap.showCutoutSubVipTipsDialog(
                fragment.parentFragmentManager,
                CutoutSubVipResultCallback
            )
        }
    }
}
