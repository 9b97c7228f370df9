package com.sysalor.component.launcher.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import com.sysalor.component.launcher.BaseActivityResultLauncher

/**
 * Opens the VIP screen [activityClass] for an entry (its click position) and answers whether the
 * user is VIP when it closes (its result's "payed").
 */
class VipMainActivityLauncher(caller: ActivityResultCaller, activityClass: Class<out Activity>) :
    BaseActivityResultLauncher<Int, Boolean>(caller, object : ActivityResultContract<Int, Boolean>() {
        override fun createIntent(context: Context, input: Int): Intent =
            Intent(context, activityClass).putExtra("intent_click_position", input)

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
            resultCode == Activity.RESULT_OK && intent?.getBooleanExtra("payed", false) == true
    })
