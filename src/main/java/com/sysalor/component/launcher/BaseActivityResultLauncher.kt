/*
 * Registers an Activity Result contract once, at construction, and lets each launch supply its own
 * callback. launch stores the callback and then starts the contract, and the registered listener
 * passes the result to whatever callback is stored.
 */
package com.sysalor.component.launcher

import android.annotation.SuppressLint
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

/**
 * 包装 [ActivityResultLauncher]
 * 结果只回调给最近一次 launch 传入的 callback，回调后清空
 */
open class BaseActivityResultLauncher<I, O>(
    caller: ActivityResultCaller,
    contract: ActivityResultContract<I, O>
) {
    private var resultCallback: ActivityResultCallback<O>? = null

    /**
     * Registration runs during construction, so the AndroidX rule applies: an instance must be
     * created before the caller reaches STARTED.
     */
    private val activityResultLauncher: ActivityResultLauncher<I> =
        caller.registerForActivityResult(contract) {
            resultCallback?.onActivityResult(it)
            // A result that arrives while no callback is stored is dropped.
            resultCallback = null
        }

    fun launch(@SuppressLint("UnknownNullness") input: I, callback: ActivityResultCallback<O>) {
        resultCallback = callback
        activityResultLauncher.launch(input, null)
    }
}
