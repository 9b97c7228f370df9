/*
 * When invoked, calls hslToVip with 5001. Its callback copies the current HSL params into
 * originalHslParams, restores the main menu and unselects item 2, but only for a VIP user.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.common.BaseContext

class HslVipAction(
    private val owner: AdjustFragment
) : () -> Unit {
    override fun invoke() {
        owner.hslToVip(5001) {
            if (BaseContext.getInstance().isVip()) {
                owner.originalHslParams?.set(owner.adjustParams?.hslParams)
                owner.restoreMainMenu()
                owner.adjustFunAdapter?.unSelect(2)
            }
        }
    }
}
