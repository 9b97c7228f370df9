/*
 * Invoked as a no-argument function; it only shows the fragment's rewarded ad.
 */
package com.sysalor.editor.fragment.adjust

class RewardAction(
    private val owner: AdjustFragment
) : () -> Unit {
    override fun invoke() {
        owner.showRewardedAd()
    }
}
