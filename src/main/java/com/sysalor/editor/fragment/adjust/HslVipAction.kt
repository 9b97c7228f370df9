package com.sysalor.editor.fragment.adjust

import com.sysalor.common.BaseContext

class HslVipAction(
    private val owner: AdjustTopViewOptions
) : () -> Unit {
    override fun invoke() {
        // The block re-checks vip status. A non-vip result changes nothing here.
        owner.fragment.hslToVip(5001) {
            if (BaseContext.getInstance().isVip()) {
                owner.fragment.hslParams?.set(owner.fragment.adjustParams?.hslParams)
                owner.fragment.restoreMainMenu()
                owner.fragment.adjustFunAdapter?.unSelect(2)
            }
        }
    }
}
