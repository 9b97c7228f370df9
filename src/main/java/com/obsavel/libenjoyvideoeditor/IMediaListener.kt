package com.obsavel.libenjoyvideoeditor

import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType

/**
 * The player's listener: told when an effect of the project has been refreshed in the player, when
 * the whole project has been, when the playhead moves (ms) and when the play stops.
 */
interface IMediaListener {
    fun onEffectRefreshComplete(effectOperateType: EffectOperateType)
    fun onAllRefreshComplete()
    fun onUpdateCurrentTime(totalTime: Int, currentTime: Int)
    fun onPlayStop()
}
