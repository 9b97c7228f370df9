/*
 * Holds the per-text constant settings read from the "const_info" array.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

data class ConstInfo(
    val anchorPoint: Int,
    val fillStroke: Int,  //Fill Over Stroke
    val interCharBlending: Int
)
