package com.obsavel.libenjoyvideoeditor

import android.os.Handler
import android.os.Looper
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType

/**
 * The player's listener as the player holds it: it hands each call to the app's listener on the
 * main thread (the player's calls come from its own threads).
 */
class EditorMediaCallBack(private val listener: IMediaListener) : IMediaListener {
    private val handler = Handler(Looper.getMainLooper())

    override fun onEffectRefreshComplete(effectOperateType: EffectOperateType) {
        handler.post { listener.onEffectRefreshComplete(effectOperateType) }
    }

    override fun onAllRefreshComplete() {
        handler.post { listener.onAllRefreshComplete() }
    }

    override fun onUpdateCurrentTime(totalTime: Int, currentTime: Int) {
        handler.post { listener.onUpdateCurrentTime(totalTime, currentTime) }
    }

    override fun onPlayStop() {
        handler.post { listener.onPlayStop() }
    }
}
