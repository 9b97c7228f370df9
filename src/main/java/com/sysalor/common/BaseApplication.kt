/*
 * Application base class that applies the saved language at context attach, creation and
 * configuration change, and follows activity and memory-trim callbacks to notice when the app goes
 * to the background and comes back. Background is detected two ways: onActivityStopped sets flag,
 * and onTrimMemory sets background. The next onActivityResumed consumes either flag and, if enough
 * time has passed, calls appResumeContent for subclasses to override. The flags and timestamps are
 * shared instance state updated in callback order.
 */
package com.sysalor.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log

import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil

import androidx.multidex.MultiDex

open class BaseApplication : Application(),
        Application.ActivityLifecycleCallbacks {
    /**
     * Holds one of STATE_NORMAL, STATE_BACK_TO_FRONT or STATE_FRONT_TO_BACK; canShowAd reads it
     * right after onActivityResumed sets it.
     */
    private var sAppState = 0 //默认值
    val STATE_NORMAL = 0 //原始值
    val STATE_BACK_TO_FRONT = 1 //后台转到前台
    val STATE_FRONT_TO_BACK = 2 //前台转到后台

    private var backToFrontTime: Long = 0
    private var frontToBackTime: Long = 0
    private var background = false

    // 用于标记从后台状态切换到前台时，Activity的flag未置位状态的处理
    private var flag = false

    /**
     * 两次显示的间隔 ms
     */
    var showFirstTime = 10 * 1000

    /**
     * When base is non-null, it is wrapped in a language-specific context before being attached; a
     * null base is passed through unchanged.
     */
    override fun attachBaseContext(base: Context?) {
        base?.let {
            val language = AppUtil.getLanguage(it)
            val languageCode = LanguageSPUtil.getLanguageCode(it, language)
            super.attachBaseContext(LanguageUtil.attachBaseContext(it, languageCode))
        } ?: super.attachBaseContext(base)
        // Installed after super.attachBaseContext so the application has a base context when
        // MultiDex loads secondary dex files.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        val languageCode = LanguageSPUtil.getLanguageCode(this, AppUtil.getLanguage(this))
        LanguageUtil.changeAppLanguage(this, languageCode)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val language = AppUtil.getLanguage(this)
        val languageCode = LanguageSPUtil.getLanguageCode(this, language)
        LanguageUtil.changeAppLanguage(this, languageCode)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

        // Both markers are cleared, so only the first resume after a return to the front counts;
        // later resumes set STATE_NORMAL.
        if (background || flag) {
            background = false
            flag = false
            sAppState = STATE_BACK_TO_FRONT
            backToFrontTime = System.currentTimeMillis()
            Log.e("Application", "STATE_BACK_TO_FRONT")
            // Example: went to the background at t=1000 ms and resumed at t=12000 ms gives a gap
            // of 11000, which is over the 10000 default, so appResumeContent runs.
            if (canShowAd()) {
                Log.e("Application", "显示广告")
                appResumeContent(activity)
            } else {
                Log.e("Application", "不显示广告")
            }
        } else {
            sAppState = STATE_NORMAL
        }
    }

    open fun appResumeContent(activity: Activity?) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        // Counts as going to the background only when this app is not on top and the home screen
        // is; in any other case the state becomes STATE_NORMAL but flag stays as it was.
        if (!AppUtil.isCurAppTop(activity) && AppUtil.isHome(activity)) {
            sAppState = STATE_FRONT_TO_BACK
            frontToBackTime = System.currentTimeMillis()
            flag = true
            Log.e("Application", "STATE_FRONT_TO_BACK")
        } else {
            sAppState = STATE_NORMAL
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    fun canShowAd(): Boolean {
        // The gap must be strictly greater than showFirstTime; both times are wall-clock
        // milliseconds from System.currentTimeMillis.
        return sAppState == STATE_BACK_TO_FRONT && (backToFrontTime - frontToBackTime) > showFirstTime
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only these three levels recompute background; any other level keeps the previous value,
        // which the block below then acts on again.
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_BACKGROUND) {
            if (!AppUtil.isCurAppTop(this) && AppUtil.isHome(this)) {
                background = true;
            } else {
                background = false;
            }
        } else if (level == TRIM_MEMORY_COMPLETE) {
            if (!AppUtil.isCurAppTop(this) && AppUtil.isHome(this)) {
                background = true;
            } else {
                background = false;
            }
        }
        // Moves frontToBackTime forward, so a later trim shortens the measured gap that canShowAd
        // checks.
        if (background) {
            frontToBackTime = System.currentTimeMillis()
            sAppState = STATE_FRONT_TO_BACK
            Log.e("Application", "onTrimMemory: TRIM_MEMORY_UI_HIDDEN || TRIM_MEMORY_BACKGROUND")
        } else {
            sAppState = STATE_NORMAL
        }
    }
}
