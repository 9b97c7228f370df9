package com.sysalor.ad

import android.content.Context
import lib.ad.core.base.config.AdCallback
import lib.ad.core.base.config.AdConfig
import lib.ad.core.base.config.AdSdk

class AdConfigManager private constructor() {
    companion object {
        private val instance :Lazy<AdConfigManager> = lazy {
            AdConfigManager()
        }

        fun getInstance() = instance.value

        fun getContext() = getInstance().context
    }

    var config: AdConfig? = null
    var adSdk: AdSdk? = null
    /**
     * Must be set before getContext() is called, otherwise access throws.
     */
    lateinit var context: Context
    var enabled = false
    var debugMode = false
    var autoLoad = true

    var adCallback: AdCallback? = null

    /**
     * Only the SDK is released; config and flags keep their values.
     */
    fun release() {
        adSdk?.release()
    }

}
