package com.sysalor.editor.fragment.adjust

class RewardAction(
    private val owner: AdjustTopViewOptions
) : () -> Unit {
    /**
     * Shows the rewarded ad directly, with no vip check.
     */
    override fun invoke() {
        owner.fragment.showRewardedAd()
    }
}
