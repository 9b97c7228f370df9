/*
 * Holds the title, content and image resource ids of one tutorial step.
 */
package com.sysalor.quickart.bean

data class DoutuDiyTutorialBean(
    var stepTitleResId:Int,
    var contentResId:Int,
    var imageResId: Int
)
