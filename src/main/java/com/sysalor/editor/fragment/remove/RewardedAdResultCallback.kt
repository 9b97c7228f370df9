/*
 * Starts the fragment's export when the rewarded-ad flow returns, but only for a VIP user or one
 * who earned the reward.
 */
package com.sysalor.editor.fragment.remove

import androidx.activity.result.ActivityResultCallback
import com.sysalor.component.bean.rewarded.RewardedResultBean

class RewardedAdResultCallback(
    private val fragment: RemoveBrushFragment,
) : ActivityResultCallback<RewardedResultBean?> {
    override fun onActivityResult(result: RewardedResultBean?) {
        if (result!!.isVip || result.hasRewarded) {
            fragment.export()
        }
    }
}
