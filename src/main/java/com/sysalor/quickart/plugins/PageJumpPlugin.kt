/*
 * Forwards "page" calls from the "page_jump_plugin" channel to the external jumpPage function,
 * then replies "ok". The channel lives in the companion object, so every instance shares it.
 * Attach creates the channel only when none exists, and detach clears it so a later attach can
 * create a fresh one.
 */
package com.sysalor.quickart.plugins

import Rollingdcc0.DtcLoader
import Rollingdcc0.hidden.Hidden0

import android.app.Activity

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PageJumpPlugin :FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {
        // Registers the native implementations of the methods below
        init {
            // This runs once, when the companion class is initialized, so it happens before any
            // external function on it is called.
            DtcLoader.registerNativesForClass(2, Companion::class.java)
            Hidden0.special_clinit_2_50(Companion::class.java)
        }

        private var channel: MethodChannel? = null
        external fun jumpPage(activity: Activity?, clickType: String?, clickValue: String?, h5Url: String?)

        external fun setSTUDIO_CLICK(value: String)

        external fun getSTUDIO_CLICK(): String


        private var  STUDIO_CLICK = "studio_click"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "page" -> {
                // The call passes click type "1", the call's argument as the click value, and a
                // null activity and URL. call.arguments must be a String; null or any other type
                // makes the cast throw before a reply is sent.
                jumpPage(null,"1",call.arguments as String,null)
                // The reply is sent once jumpPage returns and does not depend on its outcome.
                result.success("ok")
            }
            else -> result.notImplemented()
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        if (channel == null) {
            channel = MethodChannel(binding.binaryMessenger, "page_jump_plugin")
            channel!!.setMethodCallHandler(this)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }
}
