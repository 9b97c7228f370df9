/*
 * Provides a preset palette of 29 colours, parsed once when the shared instance is constructed and
 * returned as a new list of colour beans on each call.
 */
package com.sysalor.editor.repository

import android.graphics.Color
import com.sysalor.editor.bean.ColorBean

class ColorRepository {
    companion object {
        @JvmStatic
        private var instance: ColorRepository? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: ColorRepository().also { instance = it }
        }
    }

    /**
     * The palette is returned in this order. Every string must be a valid #RRGGBB value, because
     * Color.parseColor throws IllegalArgumentException otherwise and construction of the instance
     * would fail.
     */
    private val presetColors = intArrayOf(
        Color.parseColor("#FFFFFF"),
        Color.parseColor("#000000"),
        Color.parseColor("#7F7F7F"),
        Color.parseColor("#CCCCCC"),
        Color.parseColor("#FEDFEF"),
        Color.parseColor("#FD5FA4"),
        Color.parseColor("#FC2D41"),
        Color.parseColor("#FF3B82"),
        Color.parseColor("#C72B38"),
        Color.parseColor("#FA6A45"),
        Color.parseColor("#F8D53B"),
        Color.parseColor("#F7D067"),
        Color.parseColor("#FBF5B9"),
        Color.parseColor("#FAFE48"),
        Color.parseColor("#B0FD3E"),
        Color.parseColor("#6A8D6D"),
        Color.parseColor("#338829"),
        Color.parseColor("#6ED0B7"),
        Color.parseColor("#C0CFB4"),
        Color.parseColor("#91D7FD"),
        Color.parseColor("#CEE9FE"),
        Color.parseColor("#62B6FE"),
        Color.parseColor("#90AADB"),
        Color.parseColor("#454ECF"),
        Color.parseColor("#E1D1FE"),
        Color.parseColor("#8E74FE"),
        Color.parseColor("#8C83B8"),
        Color.parseColor("#CB69FC"),
        Color.parseColor("#8A30A1")
    )

    /**
     * Each bean starts with isAdded true and isSelected false. Because each call builds a new
     * list, a selection set on one list does not carry over to the next.
     */
    fun getColors() = mutableListOf<ColorBean>().apply {
        presetColors.forEach {
            add(ColorBean().apply {
                color = it
                isAdded = true
                isSelected = false
            })
        }
    }
}
