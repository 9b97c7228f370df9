/*
 * Answers "package_info_plugin" channel queries with app and device details. The version name and
 * code are fixed literals, the package name comes from App's application info, and the OS release
 * and model come from android.os.Build. Every call replies synchronously, and unknown method names
 * get notImplemented.
 */
package com.sysalor.quickart.plugins

import android.os.Build

import com.sysalor.quickart.App

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PackageInfoPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getVersionName" -> result.success("2.3.2.0")
            "getVersionCode" -> result.success(235)
            "getPackageName" -> result.success(App.getApp().applicationInfo.packageName)
            "getOsVersion" -> result.success(Build.VERSION.RELEASE)
            "getDeviceModel" -> result.success(Build.MODEL)
            else -> result.notImplemented()
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "package_info_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The lateinit channel stays assigned after detach; a later attach replaces it with a new
        // one.
        channel.setMethodCallHandler(null)
    }
}
