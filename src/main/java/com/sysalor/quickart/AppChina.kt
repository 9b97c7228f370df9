/*
 * Adds Bugly crash reporting to app startup, with debug mode off and reports tagged by a fixed
 * channel.
 */
package com.sysalor.quickart

import com.tencent.bugly.crashreport.CrashReport

class AppChina : App() {
    override fun onCreate() {
        super.onCreate()
        CrashReport.initCrashReport(
            applicationContext,
            "YOUR_BUGLY_APP_ID",
            false
        )

        //第二个参数是渠道名称
        CrashReport.setAppChannel(this, "huawei")
    }

}
