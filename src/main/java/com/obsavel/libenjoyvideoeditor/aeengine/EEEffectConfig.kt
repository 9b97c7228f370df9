/*
 * Loads effect configurations from JSON into EEFxConfig and turns their slots into EESlotSetting
 * objects for the editor. readAEEffectConfigByPath reads a file and hands its text and parent
 * folder to readAEEffectConfig. That function builds the config with optional music, frame scale,
 * frame aspect, slot list and user slot count. setupSlotConfig takes that result and resolves each
 * slot's media path against config.localFolder. Both readers print and swallow any Throwable and
 * return null, so a missing required key voids the whole config.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import android.text.TextUtils
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.effect.EESlotSetting
import java.io.File
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

const val TAG: String = "EEFxConfig"

fun isAeConfig(jsObj: JSONObject): Boolean {
    return jsObj.has("compositeWidth") && jsObj.has("fxType")
}

fun isAeTemplateConfig(jsObj: JSONObject): Boolean {
    if (isAeConfig(jsObj)) {
        // The stored integer is compared with the enum ordinal, so reordering EEFxType's constants
        // changes which files count as templates.
        return jsObj.getInt("fxType") == EEFxType.Template.ordinal
    }
    return false
}

fun readAEEffectConfigByPath(configPath: String, fxThemeId: Int = -1): EEFxConfig? {
    try {
        val configFile = File(configPath)
        if (!configFile.isFile) return null

        val configStr = FileUtil.read(configPath) ?: return null

        // The folder that holds the config file becomes localFolder, the base for slot media
        // paths.
        val fxFolderPath = configFile.parent
        return readAEEffectConfig(configStr, fxFolderPath, fxThemeId)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
    return null
}

fun setupSlotConfig(
    config: EEFxConfig
): ArrayList<EESlotSetting> {
    val list: ArrayList<EESlotSetting> = ArrayList()
    for (slotCfg in config.slotList) {
        // Slot start and end times pass through TimeUtil.getMsToUs. Every slot is added to the
        // list, even one whose type matches none of the cases below.
        val slotConfig = EESlotSetting()
            .setTime(
                TimeUtil.getMsToUs(slotCfg.getStartTime().toLong()),
                TimeUtil.getMsToUs(slotCfg.getEndTime().toLong())
            )
            .setNum(slotCfg.slotNum)

        when (slotCfg.type) {
            "user" -> {
                slotConfig.setUser()
            }
            "solid" -> {
                slotConfig.setColor(0)
            }
            "text" -> {
                // mediaSource already starts with "/" from parsing, so this direct concatenation
                // places the relative path inside the folder.
                val textConfigPath = "${config.localFolder}${slotCfg.mediaSource}"
                slotConfig.setTextConfig(textConfigPath)
            }
            "buildIn" -> {
                slotConfig.setMaterial("${config.localFolder}/${slotCfg.mediaSource}")
                    .setMaterialLayoutMode(slotCfg.layoutmode)
                    .setPremultied(slotCfg.premultied)
                    .keepSize(slotCfg.keepResolution)
                    .setDecMode(slotCfg.softDecode, slotCfg.swDecThreads)
            }
        }
        list.add(slotConfig)
    }
    return list
}

fun readAEEffectConfig(
    jsonStr: String,
    localFolderPath: String,
    fxThemeId: Int = -1
): EEFxConfig? {
    try {
        val jsObj = JSONObject(jsonStr)
        //MusicConfig
        var musicConfig: MusicConfig? = null
        if (jsObj.has("music")) {
            val musicObj = jsObj.getJSONObject("music")
            // id, trimStartTime and trimEndTime are optional, with defaults "", 0 and 0.
            // musicType, path and playMode are required, and a missing one throws and discards the
            // whole config.
            var musicId = ""
            if (musicObj.has("id")) {
                musicId = musicObj.getString("id")
            }
            var musicTrimStartTime = 0
            if (musicObj.has("trimStartTime")) {
                musicTrimStartTime = musicObj.getInt("trimStartTime")
            }
            var musicTrimEndTime = 0
            if (musicObj.has("trimEndTime")) {
                musicTrimEndTime = musicObj.getInt("trimEndTime")
            }
            val musicType = musicObj.getInt("musicType")
            val musicPath = musicObj.getString("path")
            val playMode = musicObj.getInt("playMode")
            musicConfig = MusicConfig(
                musicType,
                musicPath,
                playMode,
                musicId,
                musicTrimStartTime,
                musicTrimEndTime
            )
        }
        // These six top-level keys are required; getString and getInt throw when any of them is
        // absent or not convertible.
        val fxThemeName = jsObj.getString("path")
        val supportedSize = jsObj.getInt("supportedSize")
        val fxType = jsObj.getInt("fxType")
        val duration = jsObj.getInt("duration")

        val compositeWidth = jsObj.getInt("compositeWidth")
        val compositeHeight = jsObj.getInt("compositeHeight")

        val config = EEFxConfig(
            fxThemeId,
            fxThemeName,
            supportedSize,
            fxType,
            duration,
            compositeWidth,
            compositeHeight,
            musicConfig
        )

        config.localFolder = localFolderPath

        //frameScale
        if (jsObj.has("frameScale")) {
            // When the key is absent, frameScale and frameAspect keep whatever value EEFxConfig
            // gives them.
            val value = jsObj.getDouble("frameScale").toFloat()
            config.frameScale = value
        }

        //frameAspect
        if (jsObj.has("frameAspect")) {
            val value = jsObj.getDouble("frameAspect").toFloat()
            config.frameAspect = value
        }

        //slotList
        if (jsObj.has("slotList")) {
            // A slotList that is not a JSONArray is skipped rather than thrown on.
            val slotListArr = jsObj.get("slotList") as? JSONArray
            if (slotListArr != null) {
                val len = slotListArr.length()
                if (len > 0) {
                    for (it in 0 until len) {
                        val slotObj = slotListArr.get(it) as? JSONObject
                        // A non-object entry stops the loop, so that entry and all later slots are
                        // dropped.
                        if (slotObj == null) break

                        // startTime, endTime, slotNum, ratio and type are required. layoutmode,
                        // keepResolution and premultied default to an empty string and false.
                        val startTime = slotObj.getInt("startTime")
                        val endTime = slotObj.getInt("endTime")
                        val slotNum = slotObj.getInt("slotNum")
                        val ratio = slotObj.getDouble("ratio").toFloat()
                        val type = slotObj.getString("type")
                        val layoutmode = slotObj.optString("layoutmode")
                        val keepResolution = slotObj.optBoolean("keepResolution")
                        val premultied = slotObj.optBoolean("premultied")
                        val slotConfig = EESlotConfig(
                            startTime,
                            endTime,
                            slotNum,
                            ratio,
                            type,
                            layoutmode,
                            keepResolution,
                            premultied
                        )

                        if (slotObj.has("mediaSource")) {
                            // The leading slash lets setupSlotConfig append the value directly to
                            // localFolder for text slots.
                            slotConfig.mediaSource = "/" + slotObj.getString("mediaSource")
                        }

                        config.slotList.add(slotConfig)
                    }
                }
            }
        }

        // Without userSlotNum, each slot whose mediaSource is null or empty adds one to
        // userClipsNum. For example, three slots with one mediaSource add 2.
        if (jsObj.has("userSlotNum")) {
            config.userClipsNum = jsObj.getInt("userSlotNum")
        } else {
            for (cfg in config.slotList) {
                if (TextUtils.isEmpty(cfg.mediaSource)) {
                    config.userClipsNum++
                }
            }
        }

        return config
    } catch (t: Throwable) {
        t.printStackTrace()
    }
    return null
}
