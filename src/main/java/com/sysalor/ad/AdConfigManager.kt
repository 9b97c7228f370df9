/*
 * Holds the shared ad setup as one lazily created singleton: strategy, ad resource, context, flags
 * and listener, all assigned from outside.
 */
package com.sysalor.ad

import android.content.Context
import com.sysalor.ad.adbase.interfaces.AdResource
import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.ad.adbase.interfaces.NormalAdListener

class AdConfigManager private constructor() {
    companion object {
        private val instance :Lazy<AdConfigManager> = lazy {
            AdConfigManager()
        }

        fun getInstance() = instance.value

        fun getContext() = getInstance().context
    }

    var config: AdStrategy? = null
    var adSdk: AdResource? = null
    /**
     * Reading it, directly or via getContext, before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    var enabled = false
    var debugMode = false
    var autoLoad = true

    var adCallback: NormalAdListener? = null

    fun release() {
        // Does nothing when no resource is set.
        adSdk?.release()
    }

}
