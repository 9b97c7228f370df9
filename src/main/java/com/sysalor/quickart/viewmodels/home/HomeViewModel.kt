/*
 * Runs network and config work at points in an observed lifecycle, adding each Rx subscription to
 * the inherited compositeDisposable so the base class clears it on ON_DESTROY. On create it either
 * fetches or updates the ad config, depending on the stored user id, and sends device fields built
 * by getHashMap. On resume it refreshes the free material count and loads remote configs, logging
 * each key and value. On start it updates the ai-service uuid in viewModelScope. All success
 * results are ignored, and errors are swallowed.
 */
package com.sysalor.quickart.viewmodels.home

import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.common.api.NetApi
import com.sysalor.common.extensions.toCompositeDisposable
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.appimage.AppImageServiceWrap
import com.sysalor.quickart.api.QuickArtApi
import com.sysalor.quickart.bean.db.RemoteBean
import com.sysalor.quickart.config.QuickArtRemoteConfig
import com.sysalor.quickart.utils.io2main
import com.sysalor.quickart.viewmodels.base.LifecycleViewModel
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch
import timber.log.Timber

class HomeViewModel : LifecycleViewModel() {

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // An empty stored user_id selects fetchAdConfig, and any non-empty value selects
        // updateAdConfig. Both responses are ignored, and the empty error callback keeps failures
        // from reaching Rx's global error handler.
        val disposable = if (TextUtils.isEmpty(SPUtil.getSP("user_id", ""))) {
            QuickArtApi.quickArtService.fetchAdConfig(getHashMap())
                    .compose(io2main())
                    .subscribe({
                    }, {
                    })
        } else {
            QuickArtApi.quickArtService.updateAdConfig(getHashMap())
                    .compose(io2main())
                    .subscribe({
                    }, {
                    })
        }
        compositeDisposable.add(disposable)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // updateFreeMaterialCount may return null, and then nothing is subscribed or added to the
        // container.
        AppImageServiceWrap.updateFreeMaterialCount()
                ?.subscribe(NoOpAction, ThrowableNoOpConsumer.defaultErrorHandler)
                ?.toCompositeDisposable(compositeDisposable)
        // Each loaded RemoteBean is logged under the Config tag, and load failures are ignored.
        QuickArtRemoteConfig.getRemoteConfigs()
                .subscribe(RemoteConfigConsumer, ThrowableNoOpConsumer.fallbackErrorHandler)
                .toCompositeDisposable(compositeDisposable)
    }

    private fun getHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["gaid"] = SPUtil.getSP("gaid", "") + ""
        map["phonemodel"] = Build.MODEL // 手机型号
        map["phonebrand"] = Build.BRAND // 手机品牌
        map["phoneversion"] = Build.VERSION.RELEASE
        // If reading the MAC address throws, the exception is swallowed and the map is sent
        // without phonemac.
        try {
            map["phonemac"] = AppUtil.getMac() + ""
        } catch (e: Exception) {
        }
        NetApi.addDefaultNetParams(map)
        return map
    }

    object NoOpAction : Action {
        override fun run() {}
    }

    object RemoteConfigConsumer : Consumer<List<RemoteBean>> {
        override fun accept(t: List<RemoteBean>) {
            for (remoteBean in t) {
                Timber.tag("Config").d("${remoteBean.remoteKey} : ${remoteBean.remoteValue}")
            }
        }
    }

    /**
     * Error consumer that ignores throwables for ordinals 0 and 1 and throws NullPointerException
     * for any other ordinal. Only the two companion instances, with ordinals 0 and 1, are created,
     * so every error routed here is dropped.
     */
    private class ThrowableNoOpConsumer<T : Throwable>(private val ordinal: Int) :
        Consumer<T> {
        companion object {
            @JvmField
            val defaultErrorHandler: ThrowableNoOpConsumer<Throwable> =
                ThrowableNoOpConsumer(0)
            val fallbackErrorHandler: ThrowableNoOpConsumer<Throwable> =
                ThrowableNoOpConsumer(1)
        }

        @Throws(Exception::class)
        override fun accept(t: T) {
            when (ordinal) {
                0, 1 -> {
                }
                else -> throw NullPointerException()
            }
        }

    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onStart() {
        /**
         * 更新ai-service的uuid
         */
        viewModelScope.launch {
            // Because this runs in viewModelScope, the update is cancelled if the view model is
            // cleared before it finishes.
            AIServiceLib.updateAiServiceUUID()
        }

    }
}
