/*
 * Declares what an AdService implementation supplies: rewarded-ad request data per click position,
 * a FunVipConfigBean, and a launcher that opens the rewarded-video tips page and returns a
 * RewardedResultBean.
 */
package com.sysalor.component.service.ad

import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.bean.FunVipConfigBean
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher

interface AdService {
    fun getMaterialRewardedAdInfoBean(clickPos: Int): RewardedAdInfoBean
    fun getFunVipConfig(): FunVipConfigBean

    /**
     * 用于跳转至激励视频看广告提示页
     */
    fun rewardedVideoTipsLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>
}
