package com.obsavel.libenjoyvideoeditor.tool

/**
 * What a refresh of the player does with an effect of the project.
 */
enum class EffectOperateType {
    Add, Update, Delete
}
