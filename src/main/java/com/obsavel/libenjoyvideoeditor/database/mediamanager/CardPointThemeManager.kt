/*
 * Keeps the state of one card-point material in top-level variables and uses it to set clip
 * lengths on a MediaDatabase. initDurationJsonArr reads config.json in the material folder once
 * per path; this fills the duration array, the transition type and the list of type-2 effects. The
 * duration helpers then pick the length for the clip at a given index and adjust it by the effect
 * between that clip and the previous one. addClip and applyCardPointTheme write those lengths into
 * clips, and applyCardPointTheme uses slot timing from an EEFxConfig when one is given.
 * releaseCardPointMaterial clears the shared state so the next material is read afresh.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.aeengine.EEFxConfig
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEntity
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.appContext
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil

import java.io.File
import java.util.ArrayList
import kotlin.math.max

import org.json.JSONArray
import org.json.JSONObject

/**
 * 用于管理点踩的素材
 */
var eeFxConfig: EEFxConfig? = null
/**
 * Path the cached arrays were read from; initDurationJsonArr compares it to decide whether it can
 * skip a re-read.
 */
var materialPath: String = ""

// 转场类型
var transType: Int = 0

// 素材中特效的最大结束时间（秒）
var videoFxDur: Float = 0F
/**
 * Per-clip lengths from the config's clip_duration array, indexed by clip position.
 */
var durationJsonArr = JSONArray()
/**
 * Holds only effects of type 2, so entry i is the i-th type-2 effect and serves as the transition
 * between clip i and clip i+1.
 */
var effectList: ArrayList<FxThemeU3DEffectEntity> = ArrayList()

fun releaseCardPointMaterial() {
    materialPath = ""
    transType = 0
    videoFxDur = 0F
    // Fresh empty instances make the next initDurationJsonArr call read the config again, because
    // its cache check needs both to be non-empty.
    durationJsonArr = JSONArray()
    effectList = ArrayList()
    eeFxConfig = null
}

/**
 * 依据点踩的素材获取时长数组
 */
fun MediaDatabase.getMaterialDurationArray(materialPath: String): JSONArray {
    // 初始化若未初始化过
    initDurationJsonArr(materialPath)
    return durationJsonArr
}

/**
 * 为素材mediaClip，判断添加图片还是视频，并添加到时间线上
 */
fun MediaDatabase.addClip(
    path: String,
    isSupport4K: Boolean,
    materialPath: String
): Int {
    // Returns 10 when the material folder is missing, before any clip is added.
    if (!FileUtil.isExistFile(materialPath)) {
        return 10
    }
    val isVideo = MediaInfoUtil.isSupVideoFormat(path)
    // Only videos are size-checked; one that is too large yields 1 and nothing is added.
    if (isVideo && FileUtil.isTooLargeForVideoSize(appContext, path, true)) {
        return 1
    }
    // Copies the shared transType as it stands, but the config for materialPath is only read
    // later, in getCurrentClipDuration. A first call for a new material therefore carries the
    // previous value unless the material was loaded earlier, for example through
    // getMaterialDurationArray.
    translationType = transType
    val addClipResult = addClip(path, isSupport4K)
    // A 0 from the base addClip means the clip was appended, so the new clip is the last one in
    // clipList.
    if (addClipResult == 0) {
        val currentClipIndex = clipList.size - 1
        val clip = getClip(currentClipIndex)
        clip?.let { clipThis ->
            val duration =
                getCurrentClipDuration(this, isVideo, materialPath, currentClipIndex)
            if (isVideo) {
                // The source length is kept in durationTmp while endTime is moved to trim the
                // video to the slot length; images instead get their display duration set.
                clipThis.durationTmp = clipThis.duration
                // 修改新clip的endTime为后面配置的duration
                clipThis.endTime = clipThis.startTime + duration
            } else {
                clipThis.duration = duration.toLong()
            }
        }
    }
    return addClipResult
}

/**
 * Follows the same flow as addClip, but takes the duration and transition type from the caller and
 * neither checks the material folder nor reads a config.
 */
fun MediaDatabase.addClipForAETheme(
    path: String,
    isSupport4K: Boolean,
    duration: Int,
    transType: Int
): Int {
    val isVideo = MediaInfoUtil.isSupVideoFormat(path)
    if (isVideo && FileUtil.isTooLargeForVideoSize(appContext, path, true)) {
        return 1
    }
    translationType = transType
    val addClipResult = addClip(path, isSupport4K)
    if (addClipResult == 0) {
        val currentClipIndex = clipList.size - 1
        val clip = getClip(currentClipIndex)
        clip?.let { clipThis ->
            val newDuration = duration
            if (isVideo) {
                clipThis.durationTmp = clipThis.duration
                // 修改新clip的endTime为后面配置的duration
                clipThis.endTime = clipThis.startTime + newDuration
            } else {
                clipThis.duration = newDuration.toLong()
            }
        }
    }
    return addClipResult
}

/**
 * 将点踩素材当作主题表
 */
fun MediaDatabase.applyCardPointTheme(
    fxThemeId: Int,
    themeFilePath: String,
    mEeFxConfig: EEFxConfig?
) {
    isOpenFromVcp = true
    eeFxConfig = mEeFxConfig
    // 仅在片段处理成功后才递增索引
    var index = 0
    // A failing clip does not advance index, so with three clips where the second throws, the
    // third is given slot 1 rather than 2.
    clipList.forEach { clip: MediaClip ->
        try {
            val isVideo = clip.mediaType == VideoEditData.VIDEO_TYPE
            // 获取到了匹配到的slot Config 进行处理 若未匹配到则使用素材配置的时长
            var duration = 0
            // With no config, or no slot for this index, slotConfig stays null and the length
            // comes from the material's config.json instead.
            val slotConfig = eeFxConfig?.getEESlotConfigBySlotNum(index)
            if (slotConfig != null) {
                duration = slotConfig.getDurationMil()
                clip.cardPointStartTime = slotConfig.getStartTime()
                clip.cardPointEndTime = slotConfig.getEndTime()
                clip.cardPointRatio = slotConfig.ratio
            }
            if (slotConfig == null) {
                // 获取当前片段应该有的时长
                duration = getCurrentClipDuration(
                    this,
                    isVideo,
                    themeFilePath,
                    index
                )
            }
            if (isVideo) {
                // 修改新clip的endTime为后面配置的duration
                clip.endTime = clip.startTime + duration
            } else {
                clip.duration = duration.toLong()
            }
            index++
        } catch (e: Throwable) {
            // Errors are printed and swallowed, and the loop goes on with the remaining clips.
            // This includes a JSONException from an empty duration array and an
            // IndexOutOfBoundsException from a short effect list.
            e.printStackTrace()
        }
    }
    // When a config is present, the theme entity with engine type 3 and its music take the place
    // of applyTheme, which the return skips.
    eeFxConfig?.let { fxConfig ->
        fxThemeU3DEntity = FxThemeU3DEntity().apply {
            this.fxThemeId = fxThemeId
            this.u3dThemePath = themeFilePath + File.separator
            this.engineType = 3
        }
        // 处理音乐
        val slotMusic = fxConfig.music
        // Added only if the config names a track; the music spans 0 to the config's total
        // duration, and themeFilePath and music.path are joined as they are.
        slotMusic?.let { music ->
            addClipAudio(
                0,
                "musicName",
                themeFilePath + music.path,
                0,
                fxConfig.duration.toLong(),
                fxConfig.duration.toLong(),
                true,
                0,
                fxConfig.duration.toLong(),
                false,
                true
            )
        }
        return
    }
    // Reached only when no EEFxConfig was given.
    applyTheme(
        fxThemeId,
        themeFilePath
    )
}

/**
 * 依据当前索引获取当前应该有的时长
 */
private fun getNextMediaClipRealDuring(
    mediaDb: MediaDatabase,
    isVideoType: Boolean,
    materialPath: String
): Int {
    // 初始化若未初始化过
    initDurationJsonArr(materialPath)
    // Uses the clip count as the index, which is the slot the next added clip would take;
    // getCurrentClipDuration is given its index instead.
    val currentClipIndex = mediaDb.clipList.size
    if (currentClipIndex == 0) {
        // The first clip has no previous clip or transition, so its raw length is returned; an
        // empty array makes get(0) throw a JSONException.
        return durationJsonArr[0] as Int
    }
    return initNextClipDuration(mediaDb, isVideoType, currentClipIndex)
}

/**
 * 依据当前索引获取当前应该有的时长
 * @param nextClipIndex 赋点踩的索引
 */
private fun getCurrentClipDuration(
    mediaDb: MediaDatabase,
    isVideoType: Boolean,
    materialPath: String,
    nextClipIndex: Int
): Int {
    // 初始化若未初始化过
    initDurationJsonArr(materialPath)
    // Index 0 bypasses initNextClipDuration because there is no previous clip whose type could be
    // read.
    if (nextClipIndex == 0) {
        return durationJsonArr[0] as Int
    }
    return initNextClipDuration(mediaDb, isVideoType, nextClipIndex)
}

private fun initNextClipDuration(
    mediaDb: MediaDatabase,
    isVideoType: Boolean,
    nextClipIndex: Int
):
        Int {
    // The type of the clip before this index decides how the transition between the two changes
    // this clip's length.
    val preClip = mediaDb.getClip(nextClipIndex - 1)
    val preClipType = preClip?.mediaType
    val size = durationJsonArr.length()
    // Indices past the end of clip_duration get length 0.
    if (size <= nextClipIndex) {
        return 0
    }
    // Effect i-1 is the transition into clip i. Type 0 uses the raw length. Type 3 subtracts the
    // effect between two images and adds it between two videos. Type 2 subtracts it when the
    // current clip is an image, and type 1 when the previous clip is an image. Example: with
    // transType 1, clip_duration [3000, 2000], a first effect of 500 and an image before it, index
    // 1 gives 2000 − 500 = 1500.
    when (transType) {
        0 -> {
            return durationJsonArr.get(nextClipIndex) as Int
        }
        3 -> {
            if (preClipType == VideoEditData.IMAGE_TYPE && !isVideoType) {
                // 前一个是图片，当前是图片
                return (durationJsonArr.getInt(nextClipIndex) - effectList[nextClipIndex - 1].duration).toInt()
            } else if (preClipType == VideoEditData.IMAGE_TYPE && isVideoType) {
                // 前一个是图片，当前是视频
                return durationJsonArr.getInt(nextClipIndex)
            } else if (preClipType == VideoEditData.VIDEO_TYPE && isVideoType) {
                // 前一个是视频，当前是视频
                return (durationJsonArr.getInt(nextClipIndex) + effectList[nextClipIndex - 1].duration).toInt()
            } else if (preClipType == VideoEditData.VIDEO_TYPE && !isVideoType) {
                // 前一个是视频，当前是图片
                return durationJsonArr.getInt(nextClipIndex)
            }
        }
        2 -> {
            if (preClipType == VideoEditData.IMAGE_TYPE && !isVideoType) {
                // 前一个是图片，当前是图片
                return (durationJsonArr.getInt(nextClipIndex) - effectList[nextClipIndex - 1].duration).toInt()
            } else if (preClipType == VideoEditData.IMAGE_TYPE && isVideoType) {
                // 前一个是图片，当前是视频
                return durationJsonArr.getInt(nextClipIndex)
            } else if (preClipType == VideoEditData.VIDEO_TYPE && isVideoType) {
                // 前一个是视频，当前是视频
                return durationJsonArr.getInt(nextClipIndex)
            } else if (preClipType == VideoEditData.VIDEO_TYPE && !isVideoType) {
                // 前一个是视频，当前是图片
                return (durationJsonArr.getInt(nextClipIndex) - effectList[nextClipIndex - 1].duration).toInt()
            }
        }
        1 -> {
            if (!isVideoType && preClipType == VideoEditData.IMAGE_TYPE) {
                // 前一个是图片，当前是图片
                return (durationJsonArr.getInt(nextClipIndex) - effectList[nextClipIndex - 1].duration).toInt()
            } else if (isVideoType && preClipType == VideoEditData.IMAGE_TYPE) {
                // 前一个是图片，当前是视频
                return (durationJsonArr.getInt(nextClipIndex) - effectList[nextClipIndex - 1].duration).toInt()
            } else if (isVideoType && preClipType == VideoEditData.VIDEO_TYPE) {
                // 前一个是视频，当前是视频
                return durationJsonArr.getInt(nextClipIndex)
            } else if (!isVideoType && preClipType == VideoEditData.VIDEO_TYPE) {
                // 前一个是视频，当前是图片
                return durationJsonArr.getInt(nextClipIndex)
            }
        }
        else -> {
            return 0
        }
    }
    // Reached when the previous clip is missing or is of another media type, so the length becomes
    // 0.
    return 0
}

private fun initDurationJsonArr(themeFilePath: String) {
    // Reads again when the path changes or either list is empty, so a material with no type-2
    // effects is parsed on every call.
    if ((themeFilePath == materialPath && durationJsonArr.length() > 0 && effectList.size > 0)) {
        // 已经待初始化过
        return
    }
    // materialPath is updated before the read, so if the file can't be read, the old durations and
    // effects stay in place under the new path.
    materialPath = themeFilePath
    val configFilePath = themeFilePath + File.separator + "config.json"
    val configStr = FileUtil.read(configFilePath) ?: return
    val configJson = JSONObject(configStr)
    // getJSONArray throws if clip_duration or effectList is missing.
    durationJsonArr = configJson.getJSONArray("clip_duration")
    val effectLists = configJson.getJSONArray("effectList")
    // Without this key, transType keeps the value from an earlier material or from the last reset.
    if (configJson.has("translationType")) {
        transType = configJson.getInt("translationType")
    }
    effectList = ArrayList()
    for (index: Int in 0 until effectLists.length()) {
        val cardPointEffectJson = effectLists.getJSONObject(index)
        val tem = FxThemeU3DEffectEntity()
        tem.type = cardPointEffectJson.getInt("type")
        tem.duration = cardPointEffectJson.getInt("duration") * 1.0F
        // Start and end times are divided by 1000 to give seconds, matching videoFxDur.
        tem.gVideoStartTime = cardPointEffectJson.getInt("start_time") / 1000F
        tem.gVideoEndTime = cardPointEffectJson.getInt("end_time") / 1000F
        // Every effect counts toward videoFxDur, but only type 2 is kept in effectList.
        if (tem.type == 2) {
            effectList.add(tem)
        }
        // videoFxDur only grows here; it is not reset per material, only by
        // releaseCardPointMaterial.
        videoFxDur = max(videoFxDur, tem.gVideoEndTime)
    }
}
