package com.sysalor.component.service.ad.wrap

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.FragmentActivity
import com.sysalor.component.bean.FunVipConfigBean
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.ad.AdService
import io.reactivex.disposables.CompositeDisposable

object AdServiceWrap {
    /**
     * Looked up once, on first use of this object; null when no implementation is registered.
     */
    private var service = AutoServiceUtil.load(AdService::class.java)

    fun getMaterialRewardedAdInfoBean(clickPos: Int): RewardedAdInfoBean {
        // The fallback has an empty placement id and default fields.
        return service?.getMaterialRewardedAdInfoBean(clickPos) ?: RewardedAdInfoBean("")
    }

    fun getFunVipConfig(): FunVipConfigBean {
        return service?.getFunVipConfig() ?: FunVipConfigBean()
    }

    fun rewardedVideoTipsLauncher(caller: ActivityResultCaller):
            BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? {
        // Null without a service, so callers must handle having no launcher.
        return service?.rewardedVideoTipsLauncher(caller)
    }

    /**
     * The rewarded-ad offer before a save. The ads here never fill (see README), so no offer can
     * be shown: the caller hears at once that it failed, and no reward is given.
     */
    fun showAdRewardDialog(
        from: String,
        clickPos: Int,
        activity: FragmentActivity,
        message: String,
        desc2: String,
        adPlacementId: String,
        requestCode: Int,
        compositeDisposable: CompositeDisposable,
        dismissListener: () -> Unit,
        rewardListener: (Boolean) -> Unit,
        failListener: () -> Unit
    ) {
        failListener()
    }
}
