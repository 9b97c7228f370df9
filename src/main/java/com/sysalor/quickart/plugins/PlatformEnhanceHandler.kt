package com.sysalor.quickart.plugins

import android.app.Activity

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The handler of PlatformEnhancePlugin's channel, for the activity that hosts the Flutter page.
 * No file names a method of this channel, so each call is answered as not implemented.
 */
class PlatformEnhanceHandler(private val activity: Activity) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }
}
