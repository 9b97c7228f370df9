/*
 * Process-wide singleton that holds the app context, base URL and user settings such as VIP and
 * global flags, channel, app type and user id. init must run before context, baseUrl or getString
 * are read, because those are lateinit and throw until they are set.
 */
package com.sysalor.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import androidx.annotation.StringRes

class BaseContext private constructor() {
    private lateinit var mContext: Context
    private lateinit var mBaseUrl: String
    /**
     * Renamed on the JVM so the getter does not clash with the isGlobal() function below; isVip
     * uses the same renaming.
     */
    @get:JvmName("isGlobalValue")
    var isGlobal: Boolean = false
        private set
    @get:JvmName("isVipValue")
    var isVip = false
        private set

    var userId = ""

    //app渠道名
    var mflavorChannel = ""

    //app应用类型
    var mAppType: Int = 15

    val baseUrl: String
        get() = mBaseUrl

    val context: Context
        get() = mContext

    var defaultParamsMap: HashMap<String, String> = HashMap()

    /**
     * Function: 获取String
     *
     * @param resId 资源id
     * @return 相应的字符串信息
     */
    @Suppress("unused")
    fun getString(@StringRes resId: Int): String {
        return context.getString(resId)
    }

    /**
     * 全文的初始化
     *
     * @param context 上下文
     */
    @SuppressLint("LogNotTimber")
    fun init(context: Context, baseUrl: String, baseContext: (BaseContext) -> Unit) {
        // Context and URL are stored before the callback runs, so the callback can already read
        // them while it sets userId, channel, app type or flags.
        this.mContext = context
        this.mBaseUrl = baseUrl
        baseContext.invoke(this)
        Log.e("BaseContext", "appType:$mAppType, 渠道名称：$mflavorChannel, 用户id:$userId, isGlobal:$isGlobal")
    }

    fun isGlobal(): Boolean {
        return isGlobal
    }

    fun isVip(): Boolean {
        return isVip
    }

    /**
     * Has the same effect as setVip; both are public ways to change the privately settable
     * property.
     */
    fun isVip(isVip: Boolean) {
        this.isVip = isVip
    }

    fun setVip(isVip: Boolean) {
        this.isVip = isVip
    }

    fun setGlobal(isGlobal: Boolean) {
        this.isGlobal = isGlobal
    }

    companion object {
        @JvmStatic
        val instance: BaseContext = Singleton.holder

        /** The same [instance], for Kotlin callers that ask for it as a call. */
        @JvmName("instanceOf")
        fun getInstance(): BaseContext = instance
    }

    private object Singleton {
        /**
         * Created once, when Singleton is first accessed through the companion's instance.
         */
        val holder = BaseContext()
    }

}
