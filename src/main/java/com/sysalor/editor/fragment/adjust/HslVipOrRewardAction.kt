package com.sysalor.editor.fragment.adjust

import com.sysalor.common.BaseContext

class HslVipOrRewardAction(
    private val owner: AdjustTopViewOptions
) : () -> Unit {
    override fun invoke() {
        // Same as HslVipAction but with code 5002. A non-vip result shows a rewarded ad instead.
        owner.fragment.hslToVip(5002) {
            if (BaseContext.getInstance().isVip()) {
                owner.fragment.hslParams?.set(owner.fragment.adjustParams?.hslParams)
                owner.fragment.restoreMainMenu()
                owner.fragment.adjustFunAdapter?.unSelect(2)
            } else {
                owner.fragment.showRewardedAd()
            }
        }
    }
}
