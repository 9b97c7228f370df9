/*
 * Wraps the rewarded-ad tips activity in an activity-result contract: the ad info goes out as an
 * extra, and the reply comes back as two flags.
 */
package com.sysalor.quickart.ui.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.quickart.ui.activity.MaterialAdRewardedTipsActivity

/**
 * Opens the rewarded-ad tips page for a locked material ("rewarded_ad_info") and answers whether
 * the user became VIP or earned the reward there ("is_vip", "has_rewarded").
 */
class RewardedVideoTipsLauncher(caller: ActivityResultCaller) :
    BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>(caller, object : ActivityResultContract<RewardedAdInfoBean, RewardedResultBean>() {
        override fun createIntent(context: Context, input: RewardedAdInfoBean): Intent =
            Intent(context, MaterialAdRewardedTipsActivity::class.java).putExtra("rewarded_ad_info", input)

        /**
         * Any result but RESULT_OK gives false for both flags, as does a missing intent or extra.
         * A user who backs out gets (false, false), while OK with only has_rewarded set gives
         * (false, true).
         */
        override fun parseResult(resultCode: Int, intent: Intent?): RewardedResultBean =
            RewardedResultBean(
                resultCode == Activity.RESULT_OK && intent?.getBooleanExtra("is_vip", false) == true,
                resultCode == Activity.RESULT_OK && intent?.getBooleanExtra("has_rewarded", false) == true
            )
    })
