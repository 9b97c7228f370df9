package com.obsavel.libenjoyvideoeditor

import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType

/**
 * The player's listener: told when an effect of the project has been refreshed in the player.
 */
interface IMediaListener {
    fun onEffectRefreshComplete(effectOperateType: EffectOperateType)
}
