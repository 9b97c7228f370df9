/*
 * Runs at app startup as an androidx.startup Initializer with no dependencies. When given the
 * Application context, it creates an AppOpenManager for it and then initializes the TikTok Open
 * SDK.
 */
package com.sysalor.quickart.ad

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig

class AppOpenInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        // With any other kind of context, both steps are skipped.
        if (context is Application) {
            AppOpenManager(context)
            initTikTok()
        }
    }

    private fun initTikTok() {
        Log.e("123444=>>>>", "=>>>>")
        val tikTokOpenConfig = TikTokOpenConfig("YOUR_TIKTOK_CLIENT_KEY")
        TikTokOpenApiFactory.init(tikTokOpenConfig)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
