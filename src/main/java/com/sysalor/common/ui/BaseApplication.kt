/*
 * Applies the saved app language when the base context is attached, in onCreate and on
 * configuration changes, and installs MultiDex. It registers itself for activity lifecycle
 * callbacks to track background moves. onActivityStopped and onTrimMemory mark leaving and stamp
 * frontToBackTime. onActivityResumed then marks the return, stamps backToFrontTime and calls
 * appResumeContent when canShowAd allows.
 */
package com.sysalor.common.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDex
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil

/**
 * 解决attachBaseContext时无语言问题
 *
 */
open class BaseApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * 方法调用时机：第一个activity onCreate()前
     *
     */
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)

        val language = AppUtil.getLanguage(this)
        val languageCode = LanguageSPUtil.getLanguageCode(this, language)
        LanguageUtil.changeAppLanguage(this, languageCode)
    }

    /**
     * 方法调用时机：第一个activity onCreate()前
     *
     */
    override fun attachBaseContext(base: Context?) {
        if (base != null) {
            val language = AppUtil.getLanguage(base)
            val languageCode = LanguageSPUtil.getLanguageCode(base, language)
            // super stores the wrapped context, so resources use the chosen language from the
            // start; a null base is passed through unwrapped.
            super.attachBaseContext(LanguageUtil.attachBaseContext(base, languageCode))
        } else {
            super.attachBaseContext(base)
        }
        // Follows super.attachBaseContext, because MultiDex.install needs the base context set.
        MultiDex.install(this)
    }

    /**
     * 方法调用时机：系统配置发生变化时
     *
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val language = AppUtil.getLanguage(this)
        val languageCode = LanguageSPUtil.getLanguageCode(this, language)
        LanguageUtil.changeAppLanguage(this, languageCode)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity?) {}

    protected val STATE_BACK_TO_FRONT = 1 //后台返回前台
    protected val STATE_FRONT_TO_BACK = 2 //前台去后台

    protected var STATE_NORMAL = 0 //默认的

    /**
     * 是否是后台
     */
    protected var background: Boolean = false

    /**
     * 是否是从后台返回前台
     */
    protected var flag: Boolean = false

    /**
     * app前后台状态
     */
    protected var sAppState: Int = STATE_NORMAL

    /**
     * 后台返回前台的时间
     */
    protected var backToFrontTime: Long = 0

    /**
     * 前台日记后台的时间
     */
    protected var frontToBackTime: Long = 0

    /**
     * 首次展示广告时间
     */
    protected var showFirstTime: Int = 1000 * 10


    /**
     * Subclass hook, called only on a return from background that passes canShowAd; the default
     * does nothing.
     */
    protected open fun appResumeContent(currentActivity: Activity?) {

    }

    override fun onActivityStopped(activity: Activity?) {
        // A stop that leaves another app on top with the home screen showing counts as leaving;
        // flag makes the next resume treat it as a return.
        if (!AppUtil.isCurAppTop(activity) && AppUtil.isHome(activity)) {//表示应用在后台
            sAppState = STATE_FRONT_TO_BACK
            frontToBackTime = System.currentTimeMillis()//获取前台：切换到后台的时间戳
            flag = true
            Log.e("Application", "STATE_FRONT_TO_BACK")
        } else {//应用为正常状态
            sAppState = STATE_NORMAL
        }
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
        // Both markers are cleared, so later resumes inside the app fall to STATE_NORMAL.
        if (background || flag) {//返回应用的时候
            background = false
            flag = false
            sAppState = STATE_BACK_TO_FRONT
            backToFrontTime = System.currentTimeMillis()
            Log.e(
                "Application",
                "STATE_BACK_TO_FRONT"
            )

            // With showFirstTime at 10000 ms, leaving at t=0 and resuming at t=12000 gives 12000 >
            // 10000, so appResumeContent runs; resuming at t=8000 does not.
            if (canShowAd()) {
                Log.e("Application","显示广告")
                appResumeContent(activity)
            } else {
                Log.e("Application","不显示广告")
            }
        } else {
            sAppState = STATE_NORMAL
        }
    }


    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {

    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The three listed levels recompute background; other levels keep its previous value.
        background = when (level) {
            TRIM_MEMORY_UI_HIDDEN -> {
                !AppUtil.isCurAppTop(this) && AppUtil.isHome(this)
            }
            TRIM_MEMORY_COMPLETE -> {
                !AppUtil.isCurAppTop(this) && AppUtil.isHome(this)
            }
            TRIM_MEMORY_BACKGROUND -> {
                !AppUtil.isCurAppTop(this) && AppUtil.isHome(this)
            }
            else -> {
                background
            }
        }
        if (background) {
            // A later trim re-stamps frontToBackTime, shortening the gap that canShowAd measures.
            frontToBackTime = System.currentTimeMillis()
            sAppState = STATE_FRONT_TO_BACK
            Log.e(
                "Application",
                "onTrimMemory: TRIM_MEMORY_UI_HIDDEN || TRIM_MEMORY_BACKGROUND"
            )
        } else {
            sAppState = STATE_NORMAL
        }
    }

    protected fun canShowAd(): Boolean {
        // The gap must exceed showFirstTime strictly, and the state must be the one just set by a
        // resume from background.
        return sAppState == STATE_BACK_TO_FRONT && (backToFrontTime - frontToBackTime) > showFirstTime
    }
}
