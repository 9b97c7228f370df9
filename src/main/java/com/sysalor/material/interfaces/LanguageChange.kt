/*
 * Declares the two Context hooks that a component implements to apply a language change.
 */
package com.sysalor.material.interfaces

import android.content.Context

/**
 * 配置语言切换需要的必要数据
 */
interface LanguageChange {
    fun attachBaseContext(context: Context): Context
    fun changeAppContext(context: Context)
}
