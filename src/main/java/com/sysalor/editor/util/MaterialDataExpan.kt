/*
 * Turns server material data into UI values: colors with a resource fallback, corner shapes by
 * list position, and two-digit labels.
 */
package com.sysalor.editor.util

import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.editor.R

/**
 * 处理服务器返回的不合理颜色
 */
fun getColor(dataColor: String, @ColorRes defaultColorResId: Int = R.color.e_app_accent): Int {
    var color: Int
    try {
        color = Color.parseColor(dataColor)
    } catch (e: Exception) {
        color = ContextCompat.getColor(BaseContext.getInstance().context, defaultColorResId)
    }
    // parseColor returns -1 for opaque white such as "#FFFFFF", so that value also falls back to
    // the default.
    if (color == -1) {
        color = ContextCompat.getColor(BaseContext.getInstance().context, defaultColorResId)
    }
    return color
}

/**
 * 根据两边的元素去判断需要的形状
 */
fun getCornerType(position: Int, list: List<Any?>): CornerType {
    var cornerType = CornerType.NONE
    // A single item rounds all corners. Otherwise the first item is LEFT, the last RIGHT and the
    // middle ones NONE, so size 3 gives LEFT, NONE, RIGHT.
    cornerType = if (list.size == 1) {
        CornerType.ALL
    } else if (position == 0) {
        CornerType.LEFT
    } else if (list.size == 1) {
        CornerType.ALL
    } else if (position == list.size-1) {
        CornerType.RIGHT
    } else {
        CornerType.NONE
    }
    return cornerType
}

/**
 * 小于10的序号前补0
 */
fun getIndex(index: Int): String {
    // 7 becomes "07", while 10 and above are unchanged.
    return if (index < 10) {
        "0$index"
    } else {
        "$index"
    }
}
