/*
 * Holds the settings of one effect template with its ordered slot list, and answers lookups in
 * that list. The slot-number lookups skip any slot not of user type, return the first match in
 * list order, and log an error and yield 0 or null when nothing matches.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import android.util.Log
import java.io.Serializable

data class EEFxConfig(
    val fxId: Int,
    val path: String,
    val supportedSize: Int,
    val fxType: Int,
    val duration: Int,
    val compositeWidth: Int,
    val compositeHeight: Int,
    val music: MusicConfig?,
    var userClipsNum: Int = 0,
    var frameScale: Float = 1.0f,
    var frameAspect: Float = 1.0f,
    val slotList: ArrayList<EESlotConfig> = arrayListOf()
) : Serializable {

    var localFolder: String? = null

    companion object {
        const val CONFIG_FILE = "config.json"
        const val FX_FILE = "1.videofx"
    }

    /**
     * Returns the matched slot's end minus start time, so a user slot running from 1000 to 3500
     * gives 2500, while a text slot with the same number is skipped.
     */
    fun getDurationBySlotNum(slotNum: Int): Int {
        slotList.forEach {
            if (it.bUserMedia() && slotNum == it.slotNum) {
                return it.getDurationMil()
            }
        }
        Log.e("EEFxConfig", "fxId [$fxId] find slot[$slotNum] duration failed !")
        return 0
    }

    fun getEESlotConfigBySlotNum(slotNum: Int): EESlotConfig? {
        slotList.forEach {
            if (it.bUserMedia() && slotNum == it.slotNum) {
                return it
            }
        }
        Log.e("EEFxConfig", "fxId [$fxId] find slot[$slotNum] duration failed !")
        return null
    }

    // 返回第一个找到的文字图层
    fun getFirstTextSlotConfig(): EESlotConfig? {
        slotList.forEach {
            if (EESlotConfig.TYPE_TEXT == it.type) {
                return it
            }
        }
        return null
    }

}
