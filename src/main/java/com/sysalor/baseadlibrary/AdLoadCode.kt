package com.sysalor.baseadlibrary

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 这个类是加载广告结果 目前分为：成功 取消 失败
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AdLoadCode {
    /**
     * SOURCE retention means this annotation is gone at runtime; it only marks Int results 0 to 2.
     */
    companion object {
        //成功
        const val SUCCESS = 0
        //取消
        const val CANCEL = 1
        //失败
        const val FAIL = 2
    }
}
