package com.obsavel.libenjoyvideoeditor.aeengine

import hl.productor.aveditor.Vec3

/**
 * An AE text layer's data (a text config file): its text attributes over time, its constant
 * settings, and its group attributes.
 */
class AETextData {
    val attrs: ArrayList<TextAttrs> = arrayListOf()
    val constInfo: ArrayList<ConstInfo> = arrayListOf()
    val groupAttrs: ArrayList<GroupAttr> = arrayListOf()
}

/**
 * The text attributes that hold from time (milliseconds) on.
 */
data class TextAttrs(
    val applyFill: Boolean,
    val applyStroke: Boolean,
    val fillColor: Vec3,
    val fontName: String,
    val fontSize: Float,
    val justification: Int,
    val strokeColor: Vec3,
    val strokeOverFill: Boolean,
    val strokeWidth: Int,
    val text: String,
    val bold: Boolean,
    val lean: Boolean,
    val fontId: String,
    val time: Int
)

/**
 * A group attribute's two values from time (milliseconds) on.
 */
data class GroupAttr(
    val time: Int,
    val value1: Float,
    val value2: Float
)
