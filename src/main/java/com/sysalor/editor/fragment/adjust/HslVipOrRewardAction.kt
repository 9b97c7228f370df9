/*
 * Like the plain VIP action, but passes 5002. In the callback, a VIP user gets the params copy,
 * menu restore and unselect of item 2; anyone else is shown a rewarded ad.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.common.BaseContext

class HslVipOrRewardAction(
    private val owner: AdjustFragment
) : () -> Unit {
    override fun invoke() {
        owner.hslToVip(5002) {
            if (BaseContext.getInstance().isVip()) {
                owner.originalHslParams?.set(owner.adjustParams?.hslParams)
                owner.restoreMainMenu()
                owner.adjustFunAdapter?.unSelect(2)
            } else {
                owner.showRewardedAd()
            }
        }
    }
}
