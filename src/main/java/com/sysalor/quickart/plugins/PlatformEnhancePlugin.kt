/*
 * Installs a PlatformEnhanceHandler for the activity on the "com.flutter.channel.platform" channel
 * when constructed; destroy removes that handler.
 */
package com.sysalor.quickart.plugins

import android.app.Activity

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class PlatformEnhancePlugin(activity: Activity?, binaryMessenger: BinaryMessenger?) {

    companion object {
        /**
         * 通信渠道
         */
        const val PLATFORM_ENHANCE_CHANNEL = "com.flutter.channel.platform"
    }

    private val channel: MethodChannel

    init {
        // Both constructor arguments are nullable but are forced with !!, so passing null for
        // either one throws here.
        channel = MethodChannel(binaryMessenger!!, PLATFORM_ENHANCE_CHANNEL)
        channel.setMethodCallHandler(PlatformEnhanceHandler(activity!!))
    }

    fun destroy() {
        channel.setMethodCallHandler(null)
    }

}
