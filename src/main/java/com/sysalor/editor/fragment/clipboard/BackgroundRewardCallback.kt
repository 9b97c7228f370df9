/*
 * Reacts to a rewarded-ad result for one background item, applying that item at its list position
 * either after a rewarded update or directly for VIP.
 */
package com.sysalor.editor.fragment.clipboard

import androidx.activity.result.ActivityResultCallback
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.editor.bean.clipboard.BackgroundItemBean

class BackgroundRewardCallback(
    private val fragment: ClipboardFragment,
    private val bean: BackgroundItemBean,
    private val position: Int,
) : ActivityResultCallback<RewardedResultBean> {
    override fun onActivityResult(result: RewardedResultBean) {
        if (result.hasRewarded) {
            // Inside the fragment's coroutine, the view model update finishes before the item is
            // applied.
            fragment.launch {
                fragment.viewModel.updateBackgroundData(bean)
                fragment.clickUseBackgroundItem(true, position, bean)
            }

        }
        if (result.isVip) {
            fragment.clickUseBackgroundItem(true, position, bean)
        }
    }
}
