/*
 * Data for one ballpoint pen color entry in a selectable list, with its title drawn over a
 * background color.
 */
package com.sysalor.quickart.bean

import androidx.core.content.ContextCompat
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.quickart.App
import com.sysalor.common.bean.CornerType
import com.sysalor.quickarte.R

data class BallPointPenColorBean(
    var materialLoadSealed: MaterialLoadSealed,
    var color:Int = 0,
    var title: Int,
    var isSelect: Boolean,
    var cornerType: CornerType,
    var titleBgColor:Int = ContextCompat.getColor(App.getApp(), R.color.ballpoint_color_bg_color)
)
