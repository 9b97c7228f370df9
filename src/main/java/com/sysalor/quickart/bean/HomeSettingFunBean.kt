/*
 * One settings entry with image and title resources plus a new flag.
 */
package com.sysalor.quickart.bean

data class HomeSettingFunBean(var imageResId: Int,
    var titleResId: Int,
    var isNew: Boolean = false)
