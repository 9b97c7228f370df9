package com.sysalor.quickart.init

import android.content.Context

/**
 * One step of the app's start-up, run by the Application with the application context.
 */
interface Initializer {
    fun init(context: Context)
}
