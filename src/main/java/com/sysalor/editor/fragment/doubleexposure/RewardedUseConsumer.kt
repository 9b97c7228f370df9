/*
 * Success handler for the free-date update that applies the rewarded material at its saved
 * position; it ignores the emitted Boolean.
 */
package com.sysalor.editor.fragment.doubleexposure

import io.reactivex.functions.Consumer

internal class RewardedUseConsumer(
    private val owner: ClickMaterialRewardListener
) : Consumer<Boolean> {
    override fun accept(b: Boolean) {
        owner.fragment.clickMaterialAndUse(owner.material, owner.position)
    }
}
