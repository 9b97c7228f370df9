package com.sysalor.quickart.ui.activity.quickart

import androidx.activity.result.ActivityResultCallback
import com.sysalor.component.bean.rewarded.RewardedResultBean

/**
 * An effect screen's answer to its rewarded ad: the result is saved only for a VIP user or once
 * the reward was earned.
 */
class RewardedAdResultCallback(private val save: () -> Unit) : ActivityResultCallback<RewardedResultBean> {

    constructor(activity: QuickArtSketchActivity) : this({ activity.save() })
    constructor(activity: QuickArtPencilActivity) : this({ activity.save() })
    constructor(activity: QuickArtRescueBackLightActivity) : this({ activity.save() })
    constructor(activity: QuickArtMagnifierActivity) : this({ activity.save() })
    constructor(activity: QuickArtColorSketchActivity) : this({ activity.save() })
    constructor(activity: QuickArtCyberpunkActivity) : this({ activity.save() })

    override fun onActivityResult(result: RewardedResultBean?) {
        if (result != null && (result.isVip || result.hasRewarded)) {
            save()
        }
    }
}
