/*
 * Implements the AdService contract and registers it through AutoService so it can be found by
 * service lookup. It reads a JSON payment config from Firebase Remote Config, builds the
 * rewarded-ad info for unlocking materials with localized texts, and hands out the launcher for
 * rewarded-video tips. The methods share no state.
 */
package com.sysalor.quickart.service.ad

import android.text.TextUtils

import androidx.activity.result.ActivityResultCaller

import com.sysalor.common.R
import com.sysalor.component.bean.FunVipConfigBean
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.AdService
import com.sysalor.editor.EditorLib
import com.sysalor.quickart.firebase.RemoteConfig
import com.sysalor.quickart.ui.launcher.RewardedVideoTipsLauncher
import com.google.auto.service.AutoService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

@AutoService(AdService::class)
class AdServiceImpl : AdService {
    override fun getFunVipConfig(): FunVipConfigBean {
        // The returned instance is unused; the call is made before the Firebase value is read.
        RemoteConfig.getInstance()
        val string = FirebaseRemoteConfig.getInstance().getString("fun_payment_method")

        // Falls back to the default config when the remote value is empty or cannot be parsed
        return if (TextUtils.isEmpty(string)) {
            FunVipConfigBean()
        } else {
            try {
                Gson().fromJson(string, FunVipConfigBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                FunVipConfigBean()
            }
        }
    }

    /**
     * The two fixed keys and both localized strings are the same on every call; only clickPos
     * varies.
     */
    override fun getMaterialRewardedAdInfoBean(clickPos: Int): RewardedAdInfoBean {
        return RewardedAdInfoBean(
            "materialunlock_ad_rewarded",
            "service_material_lock_interstitial",
            EditorLib.getContext().getString(R.string.a028),
            EditorLib.getContext().getString(R.string.a030),
            clickPos
        )
    }

    /**
     * Each call creates a new launcher bound to the given caller.
     */
    override fun rewardedVideoTipsLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean> {
        return RewardedVideoTipsLauncher(caller)
    }
}
