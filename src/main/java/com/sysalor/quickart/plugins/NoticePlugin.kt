/*
 * Bridges the Dart "notice_plugin" method channel to the notification-permission helpers, using
 * the activity given at construction. The check call replies at once with the helper's result. The
 * two request calls store their Result in channelResult and reply later, when setResult is called
 * after the permission flow ends. onAttachedToEngine must run before any call, because it creates
 * the channel and installs this handler.
 */
package com.sysalor.quickart.plugins

import com.sysalor.quickart.ui.activity.MainActivity
import com.sysalor.quickart.utils.NoticePermissionUtils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class NoticePlugin(private val activity: MainActivity) : FlutterPlugin, MethodChannel.MethodCallHandler {
    companion object {
        const val METHOD_REQUEST_NOTICE = "requestNotice"
        const val METHOD_CHECK_NOTICE_ENABLE = "checkNoticeEnable"
        const val METHOD_REQUEST_NOTICE_TIRAMISU = "requestNoticeTiramisu"
    }

    private lateinit var channel: MethodChannel
    /**
     * This holds the pending reply for the latest request, and is null when no request is waiting.
     */
    private var channelResult: MethodChannel.Result? = null

    /**
     * Every request call overwrites channelResult, so setResult only ever answers the most recent request.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            METHOD_REQUEST_NOTICE -> activity.let {
                channelResult = result
                NoticePermissionUtils.requestNoticePermission(it)
            }
            // This call replies synchronously and leaves channelResult untouched, so a request
            // that is already pending stays pending.
            METHOD_CHECK_NOTICE_ENABLE -> result.success(activity.let { NoticePermissionUtils.checkNoticeEnable(it) })

            METHOD_REQUEST_NOTICE_TIRAMISU -> activity.let {
                channelResult = result
                NoticePermissionUtils.requestNoticeTiramisuPermission(it)
            }

            else -> result.notImplemented()
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "notice_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // This only removes the handler; a stored channelResult is not cleared here.
        channel.setMethodCallHandler(null)
    }

    /**
     * Sends the permission outcome to the stored Dart caller; does nothing if no request is
     * pending.
     */
    fun setResult(result: Boolean) {
        val pending = channelResult
        // The field is cleared before replying, so a repeated setResult does nothing instead of
        // answering the same Result again.
        channelResult = null
        pending?.success(result)
    }
}
