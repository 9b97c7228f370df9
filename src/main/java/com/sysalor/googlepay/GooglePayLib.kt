package com.sysalor.googlepay

import android.content.Context

import com.sysalor.quickart.App

/** The Google Pay library's hold on the app: the application context its database opens with. */
object GooglePayLib {
    val mContext: Context
        get() = App.getContext()
}
