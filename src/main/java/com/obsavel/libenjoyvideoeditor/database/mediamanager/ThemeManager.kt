/*
 * Applies, rebuilds and removes video themes on a MediaDatabase project, and turns the stored
 * theme into engine effects and stickers on an EnMediaController timeline. There are two theme
 * kinds. An AE theme comes from parseThemeConfigFile, is handled by applyAeThemeV1 when its
 * version is 1, and is kept in aeThemeConfig. A U3D theme is built by getTheme from a folder's
 * config.json, spread over the clips by initThemeU3D (transitions, picture-in-picture, filters,
 * image durations, appended head and tail clips), then finished by applyThemeBackgroundColor and
 * initThemeSound. Controller-side functions such as syncAEEffect and addThemeTitleAndEndingEffect
 * read that stored state, so a theme must be applied to the database before they run. The two
 * file-level EngineEffect variables hold effects that resetAeThemeEffectTime later shifts in time.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import android.graphics.Color
import android.text.TextUtils

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.R
import com.obsavel.libenjoyvideoeditor.aeengine.AEThemeConfig
import com.obsavel.libenjoyvideoeditor.aeengine.EEFxConfig
import com.obsavel.libenjoyvideoeditor.aeengine.EffectConfig
import com.obsavel.libenjoyvideoeditor.aeengine.parseThemeConfigFile
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfigByPath
import com.obsavel.libenjoyvideoeditor.aeengine.setupSlotConfig
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectTextEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.BitMapUtils
import com.obsavel.libenjoyvideoeditor.util.DeviceUtil
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import com.obsavel.libenjoyvideoeditor.util.appContext
import com.obsavel.libgeneral.EnToolDevice
import com.obsavel.libgeneral.EnToolScreen

import hl.productor.aveditor.MediaSourceInfo
import hl.productor.aveditor.Vec4
import hl.productor.aveditor.effect.EngineEffect
import hl.productor.fxlib.FxConfig
import hl.productor.fxlib.MediaType
import hl.productor.fxlib.Utility
import hl.productor.fxlib.fx.FxPlayControl

import java.io.File

import kotlin.math.max

import org.json.JSONObject

/**
 * @语言: Kotlin
 * @描述: 主题管理
 */

//region [数据]
/** aeTheme 全局效果 */
private var aeThemeGlobalEffects: EngineEffect? = null

/** aeTheme 画中画效果 */
private var aeThemePIPEffects: EngineEffect? = null
//endregion [数据]

//region [函数]

// MediaDatabase 扩展

fun EnMediaController.addThemeTitleAndEndingEffect(mMediaDB: MediaDatabase) {
    // Does nothing once the controller is released, or when the project has no U3D theme or no
    // clips. This way the timeline is never touched and clipList[0] is never read on an empty
    // list.
    if (isReleased) return
    val fxThemeU3DEntity = mMediaDB.fxThemeU3DEntity ?: return
    // totalDuration is divided by 1000 and used as seconds below. For example, 12500 becomes 12.5,
    // which is the end time given to the ending effect.
    val totalTime = totalDuration / 1000f
    if (mMediaDB.clipList.isEmpty()) return

    // Length of the appended head clip, or 0 when the first clip is an ordinary one. A zero value
    // is what lets the check below skip head effects that need an appended clip which is not
    // there.
    val appendClipStartTime = mMediaDB.clipList[0].let { if (it.isAppendClip) it.fxDuration else 0f }
    // Same for the tail. It reads the last clip, which is also the first clip when the list holds
    // a single entry.
    val appendClipEndTime = mMediaDB.clipList[mMediaDB.clipList.size - 1].let { if (it.isAppendClip) it.fxDuration else 0f }

    //主题开场与结尾
    if (fxThemeU3DEntity.u3dThemeEffectArr.size > 0) {
        // The aspect is computed once from the GL view size. Only the engine-type-2 branch of
        // setThemeTitleAndEndingEffect uses it, to pick the material file.
        val aspect = Utility.getAspect(glViewWidth, glViewHeight)
        for (fxEntity in fxThemeU3DEntity.u3dThemeEffectArr) {
            // Only opening (type 3) and ending (type 4) effects whose effect path exists on disk
            // get past here. Transitions, picture-in-picture and every other type are skipped.
            if (fxEntity.type == 3 || fxEntity.type == 4) {
                if (!FileUtil.isExistFile(fxEntity.u3dEffectPath)) {
                    continue
                }
            } else {
                continue
            }
            if (fxEntity.type == 3) {
                if (fxThemeU3DEntity.clipStartFlag) {
                    // Skips an effect that is marked as needing an appended clip when no appended
                    // clip exists at that end of the timeline, for example after the user deleted
                    // it.
                    if (!(appendClipStartTime == 0f && fxEntity.isAppendClip)) {
                        val startTime = 0f
                        val endTime = fxEntity.duration
                        // Video head and tail effects are not added as stickers here. initThemeU3D
                        // inserts them as real clips through addClipAppendForVideoHeader.
                        if (fxEntity.isVideo) continue
                        setThemeTitleAndEndingEffect(fxThemeU3DEntity, fxEntity, startTime, endTime, aspect)
                    }
                }
            } else {
                if (fxEntity.type == 4) {
                    if (fxThemeU3DEntity.clipEndFlag) {
                        if (!(appendClipEndTime == 0f && fxEntity.isAppendClip)) {
                            // The ending occupies the last duration seconds of the timeline. With
                            // a total of 10 and a duration of 3, it runs from 7 to 10. With a
                            // duration of 12, the start is clamped to 0, so it covers 0 to 10.
                            val startTime = (totalTime - fxEntity.duration).coerceAtLeast(0f)
                            val endTime = totalTime
                            if (fxEntity.isVideo) continue
                            setThemeTitleAndEndingEffect(fxThemeU3DEntity, fxEntity, startTime, endTime, aspect)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Creates one sticker for a head or tail effect, chosen by engineType. Engine 1 adds a plain
 * sticker, or a subtitle sticker when textPath is a file. Engine 2 always adds a subtitle sticker
 * whose effect file depends on the aspect. Any other engine type adds nothing.
 */
fun EnMediaController.setThemeTitleAndEndingEffect(fxThemeU3DEntity: FxThemeU3DEntity, fxEntity: FxThemeU3DEffectEntity, startTime: Float, endTime: Float, aspect: Double) {
    if (fxThemeU3DEntity.engineType == 1) {
        if (!FileUtil.isFile(fxEntity.textPath)) {
            // addEngineSticker can return null. In that case the apply block is skipped and no
            // timing is set.
            timeline.videoStickerMgr
                    .addEngineSticker(4, 1)
                    ?.apply {
                        // Start and end seconds are converted with getSToUs before being set as
                        // the sticker's in and out points.
                        inPoint = TimeUtil.getSToUs(startTime)
                        outPoint = TimeUtil.getSToUs(endTime)
                        isEng1LocalFx = false
                        eng1EffectDir = fxEntity.u3dEffectPath
                    }
        } else {
            timeline.videoStickerMgr
                    .addEngineSubtitleSticker(4, 1)
                    ?.apply {
                        inPoint = TimeUtil.getSToUs(startTime)
                        outPoint = TimeUtil.getSToUs(endTime)
                        isEng1LocalFx = false
                        eng1EffectDir = fxEntity.u3dEffectPath

                        attributeApplier.apply {
                            text = fxEntity.textTitle
                            textFontName = "3"
                            textFontSize = 50f
                            textAligin = 2
                            // The colour parsed from the theme's text_color is converted to a
                            // Vec4. Its z component is then overwritten with 1f.
                            textColor = Vec4.argb2Vec4(fxEntity.textColor).apply { z = 1f }
                        }
                        // Stores the reciprocal of the width/height ratio read from text_wh_ratio.
                        // A ratio of 2.0 gives 0.5.
                        eng1TextFixAspect = 1 / fxEntity.textWhRatio
                    }
        }
    } else if (fxThemeU3DEntity.engineType == 2) {
        timeline.videoStickerMgr
                .addEngineSubtitleSticker(4, 2)
                ?.apply {
                    inPoint = TimeUtil.getSToUs(startTime)
                    outPoint = TimeUtil.getSToUs(endTime)

                    //设置字幕
                    attributeApplier.apply {
                        text = fxEntity.textTitle
                        textFontName = "3"
                        textAligin = 2
                        textColor = Vec4.argb2Vec4(fxEntity.textColor).apply { z = 1f }
                    }
                    //设置资源包
                    Utility.getMaterialTypeFromAspect(aspect).also { materialType ->
                        eng23VideoFxFile = fxEntity.u3dEffectPath + EnFxManager.getEngine2PathName(materialType)//以路径方式进行添加
                        (fxEntity.u3dEffectPath + EnFxManager.getEngine2PathWebpName(materialType)).also { file ->
                            if (FileUtil.isFile(file)) {
                                // The webp companion file is attached only when it exists for the
                                // chosen material type. Otherwise only eng23VideoFxFile is set.
                                setEng2Webp(file, true)
                            }
                        }
                    }
                    //设置播放控制
                    fxEntity.playControl?.let {
                        // Only effects that carry a play control get a play mode and duration.
                        // jsonDuration comes from effectSelfDuration, which getTheme fills with
                        // the config duration in seconds. For example, 2000 in the JSON becomes
                        // 2.0 here.
                        jsonPlayMode = 1L
                        jsonDuration = TimeUtil.getSToUs(it.effectSelfDuration)
                    }
                }
    }
}

/**
 * True when the stored U3D theme lists size in supportSize. It is false when there is no theme, no
 * supportSize array, or no match.
 */
fun MediaDatabase.getIsThemeSupportSize(size: Int): Boolean =
        fxThemeU3DEntity?.supportSize
                ?.let { array ->
                    for (s in array) {
                        if (size == s) {
                            // This return inside the let block exits getIsThemeSupportSize itself,
                            // so the trailing false is reached only after a full scan with no
                            // match.
                            return true
                        }
                    }
                    false
                }
                ?: false

/**
 * Same membership test against an entity passed in explicitly. isNeedResize calls it with a theme
 * that is not yet stored on the database.
 */
fun MediaDatabase.getIsThemeSupportSize(size: Int, fxThemeU3DEntity: FxThemeU3DEntity): Boolean {
    fxThemeU3DEntity.supportSize?.let {
        for (s in it) {
            if (size == s) {
                return true
            }
        }
    } ?: return false
    return false
}

/**
 * Reruns initThemeU3D for a stored U3D theme whose id is positive, for example after clips change.
 * Image durations apply only when load_type is "image".
 */
fun MediaDatabase.rebuildTheme() {
    fxThemeU3DEntity?.let { fxThemeU3DEntity ->
        if (fxThemeU3DEntity.fxThemeId > 0) {
            initThemeU3D(fxThemeU3DEntity, load_type == "image")
            // A sole theme track that is not a recording is stretched to the new total duration.
            // Any other sound layout is left as it is.
            if (soundList.size == 1 && !soundList[0].isCamera && soundList[0].isTheme) {
                soundList[0].gVideoEndTime = totalDuration.toLong()
            }
        }
    }
}

/**
 * The same sound-length update as in rebuildTheme, without rebuilding clips or effects.
 */
fun MediaDatabase.rebuildThemeSoundTime() {
    fxThemeU3DEntity?.let { fxThemeU3DEntity ->
        if (fxThemeU3DEntity.fxThemeId > 0) {
            if (soundList.size == 1 && !soundList[0].isCamera && soundList[0].isTheme) {
                soundList[0].gVideoEndTime = totalDuration.toLong()
            }
        }
    }
}

/**
 * Runs the whole theme switch on a new Thread, so themeCallback is invoked from that worker
 * thread, not the caller's thread. Callers must not assume which thread the callback uses.
 */
fun MediaDatabase.addTheme(fxThemeId: Int, themeFilePath: String, glViewWidth: Int, glViewHeight: Int, themeCallback: ThemeCallback) {
    Thread {
        // The previous theme's transitions, filters, appended clips, theme sounds and AE config
        // are removed before the new theme is applied. Without this, effects from both themes
        // would mix.
        clearTheme()

        //AE主题初始化
        val aeThemeConfig = parseThemeConfigFile(themeFilePath, fxThemeId)
        // A non-null result means the folder holds an AE theme. Only version 1 is applied. Any
        // other version leaves the project cleared of themes but still reaches the callback below.
        if (aeThemeConfig != null) {
            when (aeThemeConfig.version) {
                1 -> applyAeThemeV1(aeThemeConfig, glViewWidth, glViewHeight)
            }
        } else {
            //初始化云端u3d主题
            val fxThemeU3DEntity = getTheme(fxThemeId, themeFilePath, glViewWidth, glViewHeight) ?: run {
                // An unreadable U3D theme reports false and returns from the thread lambda, so the
                // GL size check below is skipped.
                themeCallback.onSuccess(false)
                return@Thread
            }
            // initThemeU3D runs before the entity is stored, and initThemeSound runs last because
            // it reads musicConfig and u3dThemePath from the same entity.
            initThemeU3D(fxThemeU3DEntity, false)
            applyThemeBackgroundColor(fxThemeU3DEntity)
            this.fxThemeU3DEntity = fxThemeU3DEntity
            initThemeSound(fxThemeU3DEntity)
        }
        //回调刷新OpenGL尺寸
        calculateGlViewSizeDynamic(glViewWidth, glViewHeight, EnToolScreen.getScreenWidth(appContext))
                .apply {
                    // The result of calculateGlViewSizeDynamic is read at indices 1 and 2 and
                    // compared with the requested width and height. Equal values report false. Any
                    // difference reports true and sets isChangeVideoScale.
                    if (glViewWidth == get(1) && glViewHeight == get(2)) {
                        themeCallback.onSuccess(false)
                    } else {
                        themeCallback.onSuccess(true)
                        isChangeVideoScale = true
                    }
                }
    }.start()
}

/**
 * A synchronous variant of addTheme. It does not call clearTheme, gives no callback and checks no
 * view size. The U3D path calls getTheme with 0 by 0, so built-in theme 1 gets moveType 1, because
 * 0 equals 0.
 */
fun MediaDatabase.applyTheme(fxThemeId: Int, themeFilePath: String, glViewWidth: Int = 1080, glViewHeight: Int = 1080) {
    //AE主题初始化
    val aeThemeConfig = parseThemeConfigFile(themeFilePath, fxThemeId)
    if (aeThemeConfig != null) {
        when (aeThemeConfig.version) {
            1 -> applyAeThemeV1(aeThemeConfig, glViewWidth, glViewHeight)
        }
    } else {
        //初始化云端u3d主题
        val fxThemeU3DEntity = getTheme(fxThemeId, themeFilePath, 0, 0) ?: return
        // The calls follow the same order as in addTheme, because initThemeSound depends on the
        // entity's musicConfig and folder path.
        initThemeU3D(fxThemeU3DEntity, false)
        applyThemeBackgroundColor(fxThemeU3DEntity)
        this.fxThemeU3DEntity = fxThemeU3DEntity
        initThemeSound(fxThemeU3DEntity)
    }
}

fun MediaDatabase.applyAeThemeV1(themeConfig: AEThemeConfig, glViewWidth: Int, glViewHeight: Int) {
    // The config is stored first, so getAETheme and syncAEEffect can see it later even if no
    // effects are added below.
    aeThemeConfig = themeConfig
    val aspect = themeConfig.selectAspectByWindowSize(glViewWidth, glViewHeight)
    // Chooses the aspect that best fits the GL window and switches the project's video mode to it
    // before any clips are inserted.
    updateVideoMode(aspect)//更新分辨率

    //是否追加了片尾片段
    var useAeTail = false

    //片头片尾处理
    themeConfig.header?.let { header ->
        themeConfig.getHeaderPath()?.let { path ->
            readAEEffectConfigByPath(path)?.let {
                // A header config with zero userClipsNum gets its own blank clip of the header
                // duration at position 0. The clip that is now at index 1 takes the transition
                // from the "/200" subfolder.
                if (it.userClipsNum == 0) {
                    //添加母片段
                    addClipAppend(0, it.duration)
                    //添加转场
                    themeConfig.getTransPath(subName = "/200")?.let { themeTransFilePath ->
                        readAEEffectConfigByPath(themeTransFilePath)?.let { themeTransConfig ->
                            getClip(1)?.let { nextClip ->
                                nextClip.applyThemeTrans(themeTransConfig)
                            }
                        }
                    }
                }

                //是否需要添加字幕
                val isSubtitles = it.slotList?.any { it.type == "text" } ?: false
                // containSubtitle is set when any slot of the header has type "text".
                // ThemeSubtitlesCount counts these flags.
                if (isSubtitles) {
                    header.containSubtitle = true
                }
            }
        }
    }

    // The tail works like the header, except the blank clip is appended at the current end. The
    // transition from "/299" then lands on the last clip, which after the insertion is the new
    // tail clip.
    themeConfig.tail?.let { tail ->
        themeConfig.getTailPath()?.let { path ->
            readAEEffectConfigByPath(path)?.let {
                //确定是否追加片尾片段
                if (it.userClipsNum == 0) {
                    //实际要添加的目标片段 index
                    val clipIndex = mMediaCollection.clipArray.size
                    //添加母片段
                    addClipAppend(clipIndex, it.duration)
                    //添加转场
                    themeConfig.getTransPath(mMediaCollection.clipArray.size - 1, subName = "/299")?.let { themeTransFilePath ->
                        readAEEffectConfigByPath(themeTransFilePath)?.let { themeTransConfig ->
                            getClip(mMediaCollection.clipArray.size - 1)?.let { lastClip ->
                                lastClip.applyThemeTrans(themeTransConfig)
                            }
                        }
                    }

                    // This flag tells the transition loop below to stop one clip earlier, so the
                    // tail's own "/299" transition is not overwritten.
                    useAeTail = true
                }

                //是否需要添加字幕
                val isSubtitles = it.slotList?.any { it.type == "text" } ?: false
                if (isSubtitles) {
                    tail.containSubtitle = true
                }
            }
        }
    }

    //画面滤镜
    themeConfig.filter?.let { filterPaths ->
        val paths = filterPaths.paths.size
        // Each ordinary clip gets an engine-3 filter marked as a theme filter. Appended head, tail
        // and cover clips are skipped.
        if (paths > 0) {
            mMediaCollection.clipArray.forEachIndexed { index, mediaClip ->
                if (!mediaClip.isAppendCover && !mediaClip.isAppendClip) {
                    val filterEntity = FxFilterEntity()
                    filterEntity.engineType = 3
                    // "manual" and any unknown mode use the clip's list index, and "random" draws
                    // an index. The index counts appended clips too, so with a header the first
                    // real clip has index 1. With 3 paths, clip 4 wraps to path 1 through the
                    // modulo below.
                    val filterIndex = when (filterPaths.applyMode) {
                        "manual" -> index
                        "random" -> (0 until paths).random()
                        else -> index
                    }

                    filterEntity.filterPath = themeConfig.getFilterPath(filterIndex % paths)
                    filterEntity.isTheme = true
                    mediaClip.fxFilterEntity = filterEntity
                }
            }
        }
    }

    //转场
    themeConfig.transition?.let { transitionPaths ->
        val paths = transitionPaths.paths.size
        // Transitions are stored on the clip that follows. The loop therefore stops before the
        // last clip, or before the clip preceding the appended tail when useAeTail is set. For 5
        // clips with a tail, lastClipIndex is 3, so indices 0 to 2 set transitions on clips 1 to
        // 3.
        if (paths > 0) {
            mMediaCollection.clipArray.forEachIndexed { index, mediaClip ->
                val lastClipIndex = if (useAeTail) mMediaCollection.clipArray.size - 2 else mMediaCollection.clipArray.size - 1
                if (index >= lastClipIndex) return@forEachIndexed
                // An appended header at index 0 is skipped, so clip 1 keeps the "/200" header
                // transition set above.
                if (!mediaClip.isAppendCover && !mediaClip.isAppendClip) {
                    val transitionIndex = when (transitionPaths.applyMode) {
                        "manual" -> index
                        "random" -> (0 until paths).random()
                        else -> index
                    }

                    themeConfig.getTransPath(transitionIndex % paths)?.let {
                        readAEEffectConfigByPath(it)?.let { aeTransConfig ->
                            val nextVideoClip = mMediaCollection.clipArray[index + 1]
                            // index + 1 is always in range here, because the guard above returns
                            // for the last index or two.
                            nextVideoClip.applyThemeTrans(aeTransConfig)
                        }
                    }
                }
            }
        }
    }

    //应用 aeTheme 配乐
    themeConfig.music?.let { music ->
        if (soundList.size == 0 || (soundList.size == 1 && soundList[0].isTheme)) {
            // AE music replaces the soundtrack only when there is no sound, or only a single theme
            // sound. Otherwise the else branch just stretches the existing track.
            soundList.clear()
            //获取配乐路径
            val musicPath: String? = themeConfig.musicPath
            // A missing or empty musicPath, or a path that is not a regular file, adds no music.
            // The soundList has already been cleared at that point.
            if (!TextUtils.isEmpty(musicPath) && File(musicPath!!).isFile) {
                //获取源文件时刻
                val startTime = music.startTime
                val endTime = music.endTime
                val musicSourceDuration = MediaSourceInfo.getMediaSourceDurationMs(musicPath)
                //裁剪到源文件裁剪时刻
                var sourceStartTime = if ((startTime >= 0 && startTime < musicSourceDuration)) startTime else 0L
                var sourceEndTime = if ((endTime > 0 && endTime < musicSourceDuration)) endTime else musicSourceDuration
                // Music is placed from 0 up to the project length returned by
                // getTotalDuration(true).
                val totalDuration = getTotalDuration(true)

                //需要截取音频
                if (musicSourceDuration > 0) {
                    // The audio is added only when the source reports a positive duration. It goes
                    // to index 0, and that entry's volume is then set to 100.
                    addClipAudio(0, "music",
                            musicPath,
                            sourceStartTime, sourceEndTime,
                            musicSourceDuration,
                            true,
                            0L, totalDuration,
                            false, true)
                    soundList[0].volume = 100
                }
            }
        } else {
            //当前只有一条非录音音频，更新配乐为视频时长
            if ((soundList.size == 1) && !soundList[0].isCamera) {
                // mediaTotalTime is multiplied by 1000, so 12.5 becomes 12500 for the end time of
                // the sole non-recording track.
                soundList[0].gVideoEndTime = (mediaTotalTime * 1000).toLong()
            }
        }
    }
}

/**
 * Turns an AE effect config into an engine-3 theme transition on this clip. The effect path joins
 * localFolder and path with no separator, and the config path is localFolder followed by
 * /config.json.
 */
fun MediaClip.applyThemeTrans(fxConfig: EEFxConfig) {
    val transEntity = FxTransEntityNew().apply {
        engineType = 3
        effectPath = fxConfig.localFolder + fxConfig.path
        aeConfigPath = "${fxConfig.localFolder}/config.json"
        isTheme = true
    }
    hasEffect = true
    fxTransEntityNew = transEntity
}

/**
 * The background-thread counterpart of clearTheme. It also resets the background colour, clears
 * fxU3DEntityList and recomputes the sound, then reports through themeCallback whether the GL view
 * size changes.
 */
fun MediaDatabase.deleteTheme(glViewWidth: Int, glViewHeight: Int, themeCallback: ThemeCallback) {
    Thread {
        clipList.forEachIndexed { index, mediaClip ->
            //去掉转场主题
            if (mediaClip.fxTransEntityNew?.isTheme == true) {
                // A theme transition is replaced by a fresh FxTransEntityNew, and a user-chosen
                // transition is kept.
                mediaClip.fxTransEntityNew = FxTransEntityNew()
            }
            //去掉滤镜主题
            if (mediaClip.fxFilterEntity?.isTheme == true) {
                mediaClip.fxFilterEntity = FxFilterEntity()
            }

            //图片片段恢复原始时长
            if (mediaClip.mediaClipType == MediaType.Image && mediaClip.durationTmp > 0) {
                // Image clips shortened or lengthened by a theme get back the length saved in
                // durationTmp. The zero written afterwards marks that no saved value remains.
                mediaClip.duration = mediaClip.durationTmp
                mediaClip.durationTmp = 0
            }

            // Picture-in-picture effects come only from themes, so every clip loses its effect
            // here.
            mediaClip.u3dEffectEntityPinP = null
            if (mediaClip.fxTransEntityNew?.isTheme == true) mediaClip.fxTransEntityNew = null
        }

        // The appended tail is removed first, then the appended head. After each removal the size
        // is checked again, so a list that held one appended clip ends up empty without an index
        // error.
        if (clipList.size > 0 && clipList[clipList.size - 1].isAppendClip) {
            clipList.removeAt(clipList.size - 1)
        }
        if (clipList.size > 0 && clipList[0].isAppendClip) {
            clipList.removeAt(0)
        }

        /**
         * 恢复背景颜色
         */
        applyThemeBackgroundColor(null)
        // The entity is cleared after applyThemeBackgroundColor(null), which does not read it.
        fxThemeU3DEntity = null
        mMediaCollection.fxU3DEntityList?.clear()
        // Called with null, initThemeSound drops a sole theme track, stretches a sole
        // non-recording track, or adds the camera clip audio.
        initThemeSound(null)

        unloadAETheme()

        /**
         * 刷新openglview尺寸
         */
        calculateGlViewSizeDynamic(glViewWidth, glViewHeight, EnToolScreen.getScreenWidth(appContext))
                .apply {
                    // Indices 1 and 2 of the computed size are compared with the given view size.
                    // Unlike addTheme, isChangeVideoScale is not set here.
                    if (glViewWidth == get(1) && glViewHeight == get(2)) {
                        themeCallback.onSuccess(false)
                    } else {
                        themeCallback.onSuccess(true)
                    }
                }
    }.start()
}

/**
 * Synchronous cleanup used by addTheme before a new theme is applied. It removes every theme
 * sound, rather than recomputing the sound as deleteTheme does, and it leaves the background
 * colour unchanged.
 */
fun MediaDatabase.clearTheme() {
    clipList.forEachIndexed { index, mediaClip ->
        //去掉转场主题
        if (mediaClip.fxTransEntityNew?.isTheme == true) {
            mediaClip.fxTransEntityNew = FxTransEntityNew()
        }
        //去掉滤镜主题
        if (mediaClip.fxFilterEntity?.isTheme == true) {
            mediaClip.fxFilterEntity = FxFilterEntity()
        }

        //图片片段恢复原始时长
        if (mediaClip.mediaClipType == MediaType.Image && mediaClip.durationTmp > 0) {
            mediaClip.duration = mediaClip.durationTmp
            mediaClip.durationTmp = 0
        }

        mediaClip.u3dEffectEntityPinP = null
        if (mediaClip.fxTransEntityNew?.isTheme == true) mediaClip.fxTransEntityNew = null
    }

    if (clipList.size > 0 && clipList[clipList.size - 1].isAppendClip) {
        clipList.removeAt(clipList.size - 1)
    }
    if (clipList.size > 0 && clipList[0].isAppendClip) {
        clipList.removeAt(0)
    }
    fxThemeU3DEntity = null
    // Theme sounds are gathered into a separate list first and then removed with removeAll. This
    // way soundList is not changed while forEach walks it.
    val options = ArrayList<SoundEntity>().apply {
        soundList.forEach {
            if (it.isTheme) {
                add(it)
            }
        }
    }
    // Every theme-marked sound is removed, whatever its position. Non-theme tracks stay in their
    // order.
    soundList.removeAll(options)

    unloadAETheme()
}

/**
 * 是否需要resize OpenGL ES窗口
 * @param fxThemeId 主题ID
 * @param themeFilePath 主题文件路径
 * @param glViewWidth(px) OpenGL ES 渲染视图宽
 * @param glViewHeight(px)  OpenGL ES 渲染视图高
 */
fun MediaDatabase.isNeedResize(fxThemeId: Int, themeFilePath: String, glViewWidth: Int, glViewHeight: Int): Boolean {
    // Only theme ids above 1 can ask for a resize. The built-in theme 1 and missing themes always
    // return false.
    if (fxThemeId > 1) {
        //初始化主题
        val fxThemeU3DEntity = getTheme(fxThemeId, themeFilePath, 0, 0) ?: return false
        // The thresholds are 9/14, about 0.643, and 9/10. At 1080 by 1920 the ratio is 0.5625, so
        // the answer is true only when the theme lists neither 5 nor 4 but lists 3. At 1080 by
        // 1350 the ratio is 0.8, and only sizes 4 and 3 are checked. At 0.9 or above the answer is
        // false.
        val ratio = glViewWidth.toFloat() / glViewHeight

        if (ratio < (9 / 14f)) {
            if (!getIsThemeSupportSize(5, fxThemeU3DEntity)
                    && !getIsThemeSupportSize(4, fxThemeU3DEntity)) {
                return getIsThemeSupportSize(3, fxThemeU3DEntity)
            }
        } else {
            if (ratio < (9 / 10f)) {
                if (!getIsThemeSupportSize(4, fxThemeU3DEntity)) {
                    return getIsThemeSupportSize(3, fxThemeU3DEntity)
                }
            }
        }
        return false
    }
    return false
}

/**
 * 是否开启文字动态合成视频
 *
 */

fun MediaDatabase.isPIPText(): Boolean {
    // Only the first effect of the theme is examined. This function returns true when that effect
    // has a non-null text list.
    val fxThemeU3DEntity = fxThemeU3DEntity ?: return false
    return fxThemeU3DEntity.u3dThemeEffectArr.size > 0 && fxThemeU3DEntity.u3dThemeEffectArr[0].effectTextList != null
}

/**
 * 根据主题ID 获取U3D主题
 *
 * @param fxThemeId       主题id
 * @param themeFilePath   本地xsdata主题文件夹路径
 * @param glViewWidth(px) OpenGL ES 渲染视图宽
 * @param glViewHeight(px)  OpenGL ES 渲染视图高
 */
fun getTheme(fxThemeId: Int, themeFilePath: String, glViewWidth: Int, glViewHeight: Int): FxThemeU3DEntity? {
    // Theme id 1 is built in code without reading any file. moveType is 1 for a square view and 2
    // otherwise.
    if (fxThemeId == 1) {
        //主题1
        return FxThemeU3DEntity().apply {
            moveType = if (glViewWidth == glViewHeight) 1 else 2
            this.fxThemeId = fxThemeId
            u3dThemePath = ""
            isTransRand = 0//同转场效果
            backgroundColor = 3//开启高斯模糊
            musicConfig = "music_romantic_moonlight.aac"//默认音乐
            // These are per-image durations in seconds. initThemeU3D gives the first image 2400
            // and every later image 1400 after multiplying by 1000.
            clipDuration = floatArrayOf(2.4f, 1.4f)//单图片显示时长
            clipStartFlag = false
            clipEndFlag = false
            // The built-in theme's single effect is type 2, so initThemeU3D treats it as a
            // transition. Because the id is 1, it receives effectMode 0 and transId 2010.
            val u3dEffect = FxThemeU3DEffectEntity().apply {
                type = 2
                duration = 1f
                u3dEffectId = fxThemeId
                u3dEffectPath = ""
            }
            u3dThemeEffectArr.add(u3dEffect)
        }
    } else {
        // Any exception while reading or parsing config.json, such as a missing required key,
        // makes the whole theme null rather than partly filled.
        return try {
            // Flags start as false and are set to true only by type 3 and type 4 entries below.
            // When FileUtil.read yields null, the elvis after the block returns null from
            // getTheme.
            FxThemeU3DEntity().apply {
                this.fxThemeId = fxThemeId
                clipStartFlag = false
                clipEndFlag = false
            }.also { fxThemeU3DEntity ->
                FileUtil.read("$themeFilePath${File.separator}config.json")?.let {
                    JSONObject(it).also { configInfo ->
                        fxThemeU3DEntity.engineType = if (configInfo.has("EngineType") && configInfo.getBoolean("EngineType")) 2 else 1
                        // effectList is required. A config without it throws, and getTheme then
                        // returns null.
                        val effectListArr = configInfo.getJSONArray("effectList")
                        val sub = effectListArr.length()
                        if (sub > 0) {
                            for (i in 0 until sub) {
                                val effectItem = effectListArr.getJSONObject(i)
                                val effectEntity = FxThemeU3DEffectEntity()
                                // Each entry gets a new FxPlayControl. The duration is given in
                                // milliseconds, so 1500 becomes 1.5 seconds both for the entity
                                // and for the play control's self duration.
                                effectEntity.type = effectItem.getInt("type")
                                effectEntity.playControl = FxPlayControl()
                                effectEntity.playControl?.let {
                                    // play_mode is optional and defaults to 0.
                                    it.play_mode = if (effectItem.has("play_mode")) effectItem.getInt("play_mode") else 0
                                }
                                effectEntity.playControl?.let {
                                    it.effectSelfDuration = effectItem.getInt("duration") / 1000f
                                }
                                effectEntity.duration = effectItem.getInt("duration") / 1000f
                                // start_time and end_time are required keys. Like duration, they
                                // are divided by 1000.
                                effectEntity.gVideoStartTime = effectItem.getInt("start_time") / 1000f
                                effectEntity.gVideoEndTime = effectItem.getInt("end_time") / 1000f
                                effectEntity.u3dEffectId = fxThemeId
                                /**
                                 * path 以/开头时，相对主题文件夹的上级目录解析
                                 */
                                val filePath = effectItem.getString("path")
                                // A path starting with "/" is resolved against the parent of the
                                // theme folder. For "/a/themes/t5" and "/shared/x", the result is
                                // "/a/themes/shared/x". A path such as "x" gives "/a/themes/t5/x".
                                if (filePath.startsWith("/")) {
                                    val parentFilePath = themeFilePath.substring(0, themeFilePath.lastIndexOf("/") + 1)
                                    val filePathAssets = filePath.substring(1)
                                    effectEntity.u3dEffectPath = "$parentFilePath$filePathAssets"
                                } else {
                                    effectEntity.u3dEffectPath = themeFilePath + File.separator + filePath
                                }
                                //解析text文字部分
                                if (effectItem.has("text_wh_ratio")) {
                                    // Text colour and ratio are read only when text_wh_ratio is
                                    // present. A colour string that Color.parseColor rejects is
                                    // logged and leaves the entity's default colour.
                                    if (effectItem.has("text_color")) {
                                        try {
                                            effectEntity.textColor = Color.parseColor(effectItem.getString("text_color"))
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                    effectEntity.textWhRatio = effectItem.getDouble("text_wh_ratio").toFloat()
                                }
                                if (effectItem.has("is_append_clip")) {
                                    // A value of 1 or 3 marks an appended clip, and 3 also marks
                                    // it as a video. Any other value, such as 2, sets neither
                                    // flag.
                                    effectEntity.isAppendClip = effectItem.getInt("is_append_clip") == 1 || effectItem.getInt("is_append_clip") == 3
                                    if (effectItem.getInt("is_append_clip") == 3) {
                                        effectEntity.isVideo = true
                                    }
                                }
                                if (effectItem.has("is_water")) effectEntity.isWater = effectItem.getInt("is_water") == 1
                                //片头
                                if (effectEntity.type == 3) {
                                    // One type-3 entry is enough to turn on the opening for the
                                    // whole theme, and the same holds for type 4 and the ending
                                    // below.
                                    fxThemeU3DEntity.clipStartFlag = true
                                }
                                //片尾
                                if (effectEntity.type == 4) {
                                    fxThemeU3DEntity.clipEndFlag = true
                                }
                                //画中画主题
                                if (effectEntity.type == 6 && effectItem.has("textPicList")) {
                                    // Only type-6 entries with a textPicList get text entities.
                                    // One text entity is built for each element of the array.
                                    val effectTextListArr = effectItem.getJSONArray("textPicList")
                                    val length = effectTextListArr.length()
                                    if (length > 0) {
                                        for (j in 0 until length) {
                                            val effectTextItem = effectTextListArr.getJSONObject(j)
                                            val textEntity = FxThemeU3DEffectTextEntity()
                                            // Missing keys fall back to an alignment of 2 and to a
                                            // width, height and scale of 1.
                                            textEntity.textAlign = if (effectTextItem.has("text_align")) effectTextItem.getInt("text_align") else 2
                                            if (effectTextItem.has("text_color")) {
                                                try {
                                                    textEntity.textColor = Color.parseColor(effectTextItem.getString("text_color"))
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                            textEntity.textWidth = if (effectTextItem.has("text_width")) effectTextItem.getDouble("text_width").toFloat() else 1f
                                            textEntity.textHeight = if (effectTextItem.has("text_height")) effectTextItem.getDouble("text_height").toFloat() else 1f
                                            textEntity.textScale = if (effectTextItem.has("text_scale")) effectTextItem.getDouble("text_scale").toFloat() else 1f
                                            //文字标题优先解析中文
                                            if (EnToolDevice.getLanguage().equals("zh-CN", ignoreCase = true)) {
                                                // On a zh-CN device the Chinese text is tried first.
                                                // When the title is still empty afterwards,
                                                // text_content_en is used. Both checks in that
                                                // fallback are always evaluated, because `and` does
                                                // not short-circuit.
                                                if (effectTextItem.has("text_content_zh")) {
                                                    textEntity.textTitle = effectTextItem.getString("text_content_zh")
                                                }
                                            }
                                            //文字标题解析默认英文
                                            if (textEntity.textTitle.isEmpty() and effectTextItem.has("text_content_en")) {
                                                textEntity.textTitle = effectTextItem.getString("text_content_en")
                                            }
                                            // The text list is created on the first text entry, so
                                            // entries without texts keep a null list. isPIPText
                                            // depends on that null.
                                            if (effectEntity.effectTextList == null) {
                                                effectEntity.effectTextList = ArrayList()
                                            }
                                            effectEntity.effectTextList?.add(textEntity)
                                        }
                                    }
                                }
                                fxThemeU3DEntity.u3dThemeEffectArr.add(effectEntity)
                            }
                        }
                        // A missing musicConfig becomes "" and a missing isTransRand becomes 0.
                        // The remaining optional keys keep whatever defaults the entity already
                        // had.
                        fxThemeU3DEntity.musicConfig = if (configInfo.has("musicConfig")) configInfo.getString("musicConfig") else ""
                        fxThemeU3DEntity.isTransRand = if (configInfo.has("isTransRand")) configInfo.getInt("isTransRand") else 0
                        fxThemeU3DEntity.backgroundColor = if (configInfo.has("backgroundColor")) configInfo.getInt("backgroundColor") else fxThemeU3DEntity.backgroundColor
                        fxThemeU3DEntity.moveType = if (configInfo.has("moveType")) configInfo.getInt("moveType") else fxThemeU3DEntity.moveType
                        fxThemeU3DEntity.filterId = if (configInfo.has("filterId")) configInfo.getInt("filterId") else fxThemeU3DEntity.filterId
                        if (configInfo.has("clip_duration")) {
                            try {
                                val clipDuration = configInfo.getJSONArray("clip_duration")
                                // Two millisecond values become seconds. For [2400, 1400], the
                                // result is 2.4 and 1.4. A bad or short array is logged and leaves
                                // clipDuration unchanged.
                                fxThemeU3DEntity.clipDuration = floatArrayOf(
                                        clipDuration.getInt(0) / 1000f, clipDuration.getInt(1) / 1000f)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (configInfo.has("supportSizes")) {
                            try {
                                val supportSizesArr = configInfo.getJSONArray("supportSizes")
                                // The JSON array is copied element by element into an IntArray of
                                // the same length. getIsThemeSupportSize scans this array.
                                fxThemeU3DEntity.supportSize = IntArray(supportSizesArr.length()).also { supportSizeArr ->
                                    val sub = supportSizesArr.length()
                                    if (sub > 0) {
                                        for (i in 0 until sub) {
                                            supportSizeArr[i] = supportSizesArr.getInt(i)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The folder is stored with a trailing separator, because initThemeSound
                        // and the bitmap helpers append relative names to it directly.
                        fxThemeU3DEntity.u3dThemePath = "$themeFilePath${File.separator}"
                    }
                } ?: return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/**
 * @param themeU3DEntity u3d主题对象
 * @param isImageType 是否按图片素材处理片段时长
 */
fun MediaDatabase.initThemeU3D(themeU3DEntity: FxThemeU3DEntity, isImageType: Boolean) {
    // Rebuilds the effects a U3D theme places on the project's clips. It removes old appended
    // clips, sorts the theme's effects by type, assigns transitions, picture-in-picture, filters
    // and image durations in sequence or at random, inserts new head and tail clips, and renders
    // text bitmaps.
    val mediaDBClipList = clipList
    // 判断是否有首尾片段,如果有,删除
    if (mediaDBClipList.size > 0) {
        if (mediaDBClipList[mediaDBClipList.size - 1].isAppendClip) {
            mediaDBClipList.removeAt(mediaDBClipList.size - 1)
        }
        if (mediaDBClipList.size > 0 && mediaDBClipList[0].isAppendClip) {
            mediaDBClipList.removeAt(0)
        }
    }

    // 获得转场,片头片尾,画中画
    val fxTransArr = ArrayList<FxThemeU3DEffectEntity>()//转场
    val fxPipArr = ArrayList<FxThemeU3DEffectEntity>()//画中画
    var fxStartClip: FxThemeU3DEffectEntity? = null//片头
    var fxPipTextClip: FxThemeU3DEffectEntity? = null //画中画文字
    var fxEndClip: FxThemeU3DEffectEntity? = null//片尾
    // Effects are sorted by type: 2 is a transition, 3 the start, 4 the end, 5 picture-in-picture
    // and 6 picture-in-picture text. For 3 and 4 the last entry wins, and for 6 the first one
    // wins.
    for (themeEffect in themeU3DEntity.u3dThemeEffectArr) {
        if (themeEffect.type == 2) {
            fxTransArr.add(themeEffect)
        } else if (themeEffect.type == 3) {
            fxStartClip = themeEffect
        } else if (themeEffect.type == 4) {
            fxEndClip = themeEffect
        } else if (themeEffect.type == 5) {
            fxPipArr.add(themeEffect)
        } else if (themeEffect.type == 6) {
            if (fxPipTextClip == null)
                fxPipTextClip = themeEffect
        }
    }

    // 转场特效数目
    val transEffectNum = fxTransArr.size

    //  UI交互动态合成视频特效
    val pipEffectNum = fxPipArr.size;
    // The picture-in-picture cursor counts over every clip in the loop, independently of the
    // transition index.
    var pipEffectIndex = 0; // 画中画特效下标
    /**
     * 设置转场、画中画到所有片段上
     */
    if (fxPipTextClip == null) {
        // 不支持转场，不支持画中画
        if (transEffectNum <= 0 && pipEffectNum <= 0) {
            // A theme with neither transitions nor picture-in-picture gives every clip, including
            // the first, the same theme transition with effectMode 0 and transId 2010, and removes
            // picture-in-picture effects.
            if (mediaDBClipList.size > 0) {
                for (mediaClip in mediaDBClipList) {
                    val fxTransEntityNew = FxTransEntityNew()
                    fxTransEntityNew.isTheme = true
                    fxTransEntityNew.effectMode = 0
                    fxTransEntityNew.transId = 2010
                    mediaClip.u3dEffectEntityPinP = null
                    mediaClip.fxTransEntityNew = fxTransEntityNew
                }
            }
        } else {
            // isTransRand 0 assigns effects in rotation. Any other value uses the random index
            // lists in the else branch.
            if (themeU3DEntity.isTransRand == 0) {
                var index = 0
                var pipEffect: FxThemeU3DEffectEntity?
                var fxTransEntity: FxThemeU3DEffectEntity?
                for (mediaClip in mediaDBClipList) {
                    // Image durations are left alone when the project was opened with
                    // isOpenFromVcp. Filters, picture-in-picture and transitions are still set.
                    if (!isOpenFromVcp) {
                        var clipDuration = themeU3DEntity.clipDuration
                        //图片片段按主题设置时长，仅修改一次
                        if (isImageType && mediaClip.mediaClipType == MediaType.Image
                                && !isUpDurtion && clipDuration != null && clipDuration.size > 1) {
                            // With clipDuration [2.4, 1.4], the first image becomes 2400 and later
                            // images become 1400, and the old length is saved in durationTmp. A
                            // zero entry instead restores a saved length. The index counts all
                            // clips, so the first image is treated as the first clip only when it
                            // comes first in the list.
                            if (index == 0) {//第一段
                                if (clipDuration[0] > 0) {
                                    mediaClip.durationTmp = mediaClip.duration
                                    mediaClip.duration = (clipDuration[0] * 1000).toLong()
                                } else if (mediaClip.durationTmp > 0) {
                                    mediaClip.duration = mediaClip.durationTmp;
                                    mediaClip.durationTmp = 0
                                }
                            } else {//其余段
                                if (clipDuration[1] > 0) {
                                    mediaClip.durationTmp = mediaClip.duration
                                    mediaClip.duration = (clipDuration[1] * 1000).toLong()
                                } else if (mediaClip.durationTmp > 0) {
                                    mediaClip.duration = mediaClip.durationTmp
                                    mediaClip.durationTmp = 0
                                }
                            }
                        } else {
                            //恢复图片片段原始时长
                            if (mediaClip.mediaClipType == MediaType.Image && mediaClip.durationTmp > 0) {
                                mediaClip.duration = mediaClip.durationTmp
                                mediaClip.durationTmp = 0
                            }
                        }
                    }

                    //用户选择的非主题滤镜保留，否则使用主题滤镜
                    val keepFilter: Boolean
                    val fxFilter = mediaClip.fxFilterEntity;
                    // A user filter, meaning one with a positive filterId that is not marked as
                    // theme, is kept. Only theme filters are replaced or cleared.
                    keepFilter = fxFilter != null && fxFilter.filterId > 0 && !fxFilter.isTheme
                    if (themeU3DEntity.filterId > 0 && !keepFilter) {
                        val fxFilterEntity = FxFilterEntity().apply {
                            isTheme = true
                            engineType = themeU3DEntity.engineType
                            filterId = themeU3DEntity.filterId
                            startTime = 0f
                            // The filter runs from 0 to a very large end time, so it covers the
                            // whole clip.
                            endTime = 10000000000f

                        }
                        mediaClip.fxFilterEntity = fxFilterEntity
                    } else {
                        // 去掉主题添加的滤镜
                        if (fxFilter != null && fxFilter.isTheme) {
                            mediaClip.fxFilterEntity = FxFilterEntity()
                        }
                    }
                    //设置画中画动态合成视频特效上
                    run {
                        // 取片段轮流设置
                        if (pipEffectNum > 0) {
                            // Picture-in-picture effects rotate over the clips. With 2 effects,
                            // the clips get 0, 1, 0, 1 and so on.
                            pipEffect = fxPipArr[(pipEffectIndex++) % pipEffectNum]
                        } else {
                            pipEffect = null
                        }
                    }
                    mediaClip.u3dEffectEntityPinP = pipEffect
                    //
                    if (index != 0) { //不是第一段视频时，设置转场
                        run {
                            //设置单个转场，只轮流刷转场信息
                            if (transEffectNum > 0) {
                                // Clip i uses transition (i - 1) modulo n. With 3 transitions,
                                // clips 1, 2, 3 and 4 get 0, 1, 2 and 0.
                                fxTransEntity = fxTransArr[(index - 1) % transEffectNum]
                            } else {
                                fxTransEntity = null
                            }
                            val fxTransEntityNew = FxTransEntityNew()
                            // The built-in theme 1 uses the fixed transition 2010 in mode 0. Other
                            // themes mark index and transId as -1 and use mode 1, with the effect
                            // taken from effectPath.
                            if (themeU3DEntity.fxThemeId == 1) {
                                fxTransEntityNew.effectMode = 0
                                fxTransEntityNew.transId = 2010
                            } else {
                                fxTransEntityNew.index = -1
                                fxTransEntityNew.transId = -1
                                fxTransEntityNew.effectMode = 1
                            }
                            fxTransEntityNew.isTheme = true
                            fxTransEntityNew.engineType = themeU3DEntity.engineType
                            if (fxTransEntity != null) {
                                fxTransEntityNew.effectPath = fxTransEntity!!.u3dEffectPath
                                // Timing is copied only when the theme gives a positive duration.
                                // The start and end seconds become integer milliseconds, so 0.5
                                // becomes 500.
                                if (fxTransEntity!!.duration > 0) {
                                    fxTransEntityNew.duration = fxTransEntity!!.duration
                                    fxTransEntityNew.gVideoStartTime = (fxTransEntity!!.gVideoStartTime * 1000).toInt()
                                    fxTransEntityNew.gVideoEndTime = (fxTransEntity!!.gVideoEndTime * 1000).toInt()
                                }
                                mediaClip.fxTransEntityNew = fxTransEntityNew
                            } else {
                                // With no theme transitions, every clip after the first ends up
                                // with no transition at all.
                                mediaClip.fxTransEntityNew = null
                            }


                        }
                    }
                    // The index advances for every clip, including clips skipped for duration
                    // changes. It drives both the first-clip test and the transition rotation.
                    index++
                }
            } else {
                // 随机分配转场与画中画
                val clipCount = mediaDBClipList.size
                // Both lists hold one entry per clip. Their values are treated as 1-based, since 1
                // is subtracted before indexing fxTransArr and fxPipArr.
                val transRandIndexes = EnFxManager.getALLValuesThemeTrans(clipCount, transEffectNum)
                val pipRandIndexes = EnFxManager.getALLValuesThemeTrans(clipCount, pipEffectNum)
                for (index in 0 until clipCount) {
                    val mediaClip = mediaDBClipList[index]
                    val clipDuration = themeU3DEntity.clipDuration
                    if (isImageType && mediaClip.mediaClipType == MediaType.Image
                            && !isUpDurtion && clipDuration != null && clipDuration.size > 1) {
                        // Unlike the sequential branch, a zero duration entry falls through to
                        // restoring durationTmp for that clip.
                        if (index == 0 && clipDuration[0] > 0) {//第一段
                            mediaClip.durationTmp = mediaClip.duration
                            mediaClip.duration = (clipDuration[0] * 1000).toLong()
                        } else if (index > 0 && clipDuration[1] > 0) {//其余段
                            mediaClip.durationTmp = mediaClip.duration
                            mediaClip.duration = (clipDuration[1] * 1000).toLong()
                        } else if (mediaClip.durationTmp > 0) {
                            mediaClip.duration = mediaClip.durationTmp
                            mediaClip.durationTmp = 0
                        }
                    } else if (mediaClip.mediaClipType == MediaType.Image && mediaClip.durationTmp > 0) {
                        mediaClip.duration = mediaClip.durationTmp
                        mediaClip.durationTmp = 0
                    }

                    //用户选择的非主题滤镜保留，否则使用主题滤镜
                    val fxFilter = mediaClip.fxFilterEntity
                    // A user filter is kept here by the same rule as in the sequential branch.
                    val keepFilter = fxFilter != null && fxFilter.filterId > 0 && !fxFilter.isTheme
                    if (themeU3DEntity.filterId > 0 && !keepFilter) {
                        mediaClip.fxFilterEntity = FxFilterEntity().apply {
                            isTheme = true
                            filterId = themeU3DEntity.filterId
                            startTime = 0f
                            endTime = 10000000000f
                        }
                    } else if (fxFilter != null && fxFilter.isTheme) {
                        // 去掉主题添加的滤镜
                        mediaClip.fxFilterEntity = FxFilterEntity()
                    }

                    // The picture-in-picture effect for clip index comes from
                    // pipRandIndexes[index] - 1. With no picture-in-picture effects, the clip's
                    // effect is cleared.
                    mediaClip.u3dEffectEntityPinP = if (pipEffectNum > 0) fxPipArr[pipRandIndexes[index] - 1] else null
                    if (index != 0) { //不是第一段视频时，设置转场
                        val fxTransEntity = if (transEffectNum > 0) fxTransArr[transRandIndexes[index] - 1] else null
                        val fxTransEntityNew = FxTransEntityNew()
                        fxTransEntityNew.isTheme = true
                        if (themeU3DEntity.fxThemeId == 1) {
                            fxTransEntityNew.effectMode = 0
                            fxTransEntityNew.transId = 2010
                        } else {
                            fxTransEntityNew.index = -1
                            fxTransEntityNew.transId = -1
                            fxTransEntityNew.effectMode = 1
                        }
                        if (fxTransEntity != null) {
                            fxTransEntityNew.effectPath = fxTransEntity.u3dEffectPath
                            if (fxTransEntity.duration > 0) {
                                fxTransEntityNew.duration = fxTransEntity.duration
                            }
                            mediaClip.fxTransEntityNew = fxTransEntityNew
                        } else {
                            mediaClip.fxTransEntityNew = null
                        }
                    }
                }
            }
        }
    }

    //设置片头片尾
    if (themeU3DEntity.clipStartFlag) {//片头背景
        // When text is on, the title comes from themeTitle or, if that is null, from a default
        // string resource. The head bitmap is rendered before the head clip is inserted.
        fxStartClip?.let { fxStartEntity ->
            if (fxStartEntity.textWhRatio > 0) { //开启文字
                if (themeTitle == null) {
                    fxStartEntity.textTitle = appContext.getString(R.string.theme_clip_start_default_text)// 默认显示名称
                } else {
                    fxStartEntity.textTitle = themeTitle
                }
                BitMapUtils.getThemeClipBitMap(themeU3DEntity.u3dThemePath, fxStartEntity)
            }
            // 追加片头片段
            if (fxStartEntity.isAppendClip) {
                // Video heads are inserted as a video clip from the effect folder. Others become a
                // blank image clip. Seconds become milliseconds, so 2.5 gives 2500.
                if (fxStartEntity.isVideo) {
                    addClipAppendForVideoHeader(0,
                            (fxStartEntity.duration * 1000).toInt(),
                            fxStartEntity.u3dEffectPath, fxStartEntity.textTitle)
                } else {
                    addClipAppend(0, (fxStartEntity.duration * 1000).toInt())
                }
            }

        }
    }
    if (themeU3DEntity.clipEndFlag) {//片尾背景

        // The tail is handled like the head, using themeTail and its own default string.
        fxEndClip?.let { fxEndEntity ->
            if (fxEndEntity.textWhRatio > 0) { //开启文字
                if (themeTail == null) {
                    fxEndEntity.textTitle = appContext.getString(R.string.theme_clip_end_default_text)// 默认显示名称
                } else {
                    fxEndEntity.textTitle = themeTail
                }
                BitMapUtils.getThemeClipBitMap(themeU3DEntity.u3dThemePath, fxEndEntity)
            }

            if (fxEndEntity.isAppendClip) {
                if (fxEndEntity.isVideo) {
                    // The tail is inserted at the current list size, which already includes any
                    // head inserted just above, so it always becomes the last clip.
                    addClipAppendForVideoHeader(mediaDBClipList.size,
                            (fxEndEntity.duration * 1000).toInt(),
                            fxEndEntity.u3dEffectPath, fxEndEntity.textTitle)
                } else {
                    addClipAppend(mediaDBClipList.size, (fxEndEntity.duration * 1000).toInt())
                }
            }

        }
    }
    //生成画中画文字图片
    fxPipTextClip?.let { fxPipEntity ->
        if (fxPipEntity.effectTextList != null && fxPipEntity.effectTextList!!.size > 0) {
            // One text bitmap is rendered for each text entity of the picture-in-picture text
            // effect.
            for (textEntity in fxPipEntity.effectTextList!!) {
                BitMapUtils.getThemePipBitMap(themeU3DEntity.u3dThemePath, fxPipEntity.u3dEffectPath, textEntity)
            }
        }
    }
}


//重新添加主题片头片尾
fun MediaDatabase.initThemeU3DClipTitle(themeU3DEntity: FxThemeU3DEntity?, isCreateBitMap: Boolean) {
    // Rebuilds only the appended head and tail clips of a U3D theme, without touching transitions,
    // filters or picture-in-picture. Text bitmaps are rendered only when isCreateBitMap is false.
    if (themeU3DEntity == null) return

    val mediaDBClipList = clipList
    // An empty clip list returns early, so the last-clip check below never indexes an empty list.
    if (mediaDBClipList.isEmpty()) return
    // 判断是否有首尾片段,如果有,删除
    if (mediaDBClipList[mediaDBClipList.size - 1].isAppendClip) {
        mediaDBClipList.removeAt(mediaDBClipList.size - 1)
    }
    if (mediaDBClipList.size > 0 && mediaDBClipList[0].isAppendClip) {
        mediaDBClipList.removeAt(0)
    }

    var fxStartClip: FxThemeU3DEffectEntity? = null
    var fxEndClip: FxThemeU3DEffectEntity? = null
    // The scan stops as soon as both a start and an end have been seen, so any effects after that
    // point are not considered.
    for (themeEffect in themeU3DEntity.u3dThemeEffectArr) {
        if (themeEffect.type == 3) {
            fxStartClip = themeEffect
        } else if (themeEffect.type == 4) {
            fxEndClip = themeEffect
        }

        if (fxStartClip == null || fxEndClip == null) continue
        break
    }

    if (themeU3DEntity.clipStartFlag) {//片头背景
        fxStartClip?.let { fxStartEntity ->
            if (!isCreateBitMap && fxStartEntity.textWhRatio > 0) { //开启文字
                BitMapUtils.getThemeClipBitMap(themeU3DEntity.u3dThemePath, fxStartEntity)
            }
            // 追加片头片段
            if (fxStartEntity.isAppendClip) {
                // Here a head is always a blank image clip. The video head variant used by
                // initThemeU3D is not recreated.
                addClipAppend(0, (fxStartEntity.duration * 1000).toInt())
            }
        }
    }
    if (themeU3DEntity.clipEndFlag) {//片尾背景
        fxEndClip?.let { fxEndEntity ->
            if (!isCreateBitMap && fxEndEntity.textWhRatio > 0) { //开启文字
                BitMapUtils.getThemeClipBitMap(themeU3DEntity.u3dThemePath, fxEndEntity)
            }
            if (fxEndEntity.isAppendClip) {
                // The tail goes after the possibly inserted head, at the end of the list.
                addClipAppend(mediaDBClipList.size, (fxEndEntity.duration * 1000).toInt())
            }
        }
    }
}

//添加追加片段
fun MediaDatabase.addClipAppend(index: Int, duration: Int) {
    // 为片头添加一个资源
    val path = EnFileManager.getAppWorkSpaceHidePath() + "1.png"
    // 所有省略字段需要设置默认值
    val mediaClip = MediaClip().apply {
        // The clip points at "1.png" in the hidden workspace folder and carries no real file size.
        // isAppendClip is what lets later code find and remove it.
        this.path = path
        fileSize = 0
        // The real and display sizes are both fixed at 4 by 6, independent of the project's
        // resolution.
        video_w_real = 4
        video_h_real = 6
        video_w = 4
        video_h = 6
        this.duration = duration.toLong()
        mediaType = VideoEditData.IMAGE_TYPE
        mediaClipType = MediaType.Image
        isAppendClip = true
        isNewEngineHeadTailText = false
        // Index -1 marks a clip inserted at position 0. Every other position gets -2.
        if (index == 0)
            this.index = -1
        else
            this.index = -2
    }
    // Inserting at the given position shifts the following clips back by one.
    clipList.add(index, mediaClip)
}

//添加追加片段
fun MediaDatabase.addClipAppendForVideoHeader(index: Int, duration: Int, videoPath: String?, text: String?) {
    // 为片头添加一个资源
    val path = "$videoPath/0.mp4"
    // 所有省略字段需要设置默认值
    val mediaClip = MediaClip().apply {
        // The clip plays "0.mp4" from the given effect folder. A null videoPath would become part
        // of the string.
        this.path = path
        fileSize = 0
        // A fixed size of 800 by 800 is used for the real and display sizes.
        video_h_real = 800
        video_w_real = 800
        video_h = 800
        video_w = 800
        this.duration = duration.toLong()
        mediaType = VideoEditData.VIDEO_TYPE
        mediaClipType = MediaType.Video
        isAppendClip = true
        // The effect folder and text are kept on the clip, and the head/tail-text flag is set,
        // unlike blank appended clips.
        isNewEngineHeadTailText = true
        this.newEngineHeadEffectPath = videoPath
        this.newEngineHeadEffectText = text
        if (index == 0) {
            this.index = -1
        } else {
            this.index = -2
        }
    }
    clipList.add(index, mediaClip)
}

/**
 * Sets the project and FxConfig background from a theme's code. Code 1 gives white, code 2 black,
 * and code 3 black with the Gaussian background on. Any other code gives black with it off. Null
 * restores plain black unless the Gaussian background is already on.
 */
fun MediaDatabase.applyThemeBackgroundColor(fxThemeU3DEntity: FxThemeU3DEntity?) {
    //未开启高斯模糊时，默认背景颜色为纯黑色
    if (fxThemeU3DEntity == null) {
        // Without a theme, the code and view colour are reset only while the Gaussian background
        // is off.
        if (!FxConfig.getGauseBackgroundState()) {
            background_color = 2
            FxConfig.setBackgroundColor(background_color)
            FxConfig.openglview_background_color = Color.BLACK
        }
    } else {
        if (!FxConfig.getGauseBackgroundState()) {
            // The theme's code is copied only while the Gaussian background is off. Gaussian state
            // is reset here and set again only for code 3.
            background_color = fxThemeU3DEntity.backgroundColor
            FxConfig.setBackgroundColor(fxThemeU3DEntity.backgroundColor)
            FxConfig.setGauseBackgroundState(false)
            if (FxConfig.getBackgroundColor() == 1) {
                FxConfig.openglview_background_color = Color.WHITE
            } else if (FxConfig.getBackgroundColor() == 2)
                FxConfig.openglview_background_color = Color.BLACK
            else if (FxConfig.getBackgroundColor() == 3) {
                FxConfig.openglview_background_color = Color.BLACK
                FxConfig.setGauseBackgroundState(true)
                // Code 3 falls back to code 2 with no blur when VTEX_RENDER_TARGET_SUPPORT_OR_NOT
                // is false.
                if (!FxConfig.VTEX_RENDER_TARGET_SUPPORT_OR_NOT) {
                    FxConfig.setBackgroundColor(2)
                    FxConfig.openglview_background_color = Color.BLACK
                    FxConfig.setGauseBackgroundState(false)
                }
            } else {
                FxConfig.setGauseBackgroundState(false)
                FxConfig.openglview_background_color = Color.BLACK
            }
        } else {
            //不支持高斯模糊时回退为黑色背景
            if (!FxConfig.VTEX_RENDER_TARGET_SUPPORT_OR_NOT) {
                // When the blur is already on, the only change is the same fallback to black where
                // the render target is unsupported.
                FxConfig.setBackgroundColor(2)
                FxConfig.openglview_background_color = Color.BLACK
                FxConfig.setGauseBackgroundState(false)
            }
        }
    }
}

/**
 * 主题音乐要替换之前的音乐文件
 *
 * @param fxThemeU3DEntity 主题对象
 */
fun MediaDatabase.initThemeSound(fxThemeU3DEntity: FxThemeU3DEntity?) {
    // Replaces the soundtrack with the theme's music only when there is no sound, or only one
    // theme sound, and the theme has a musicConfig. Otherwise the existing sound is recomputed.
    val mediaMusicList = soundList;
    if (!(mediaMusicList.size == 0 || (mediaMusicList.size == 1 && mediaMusicList[0].isTheme))
            || fxThemeU3DEntity == null || TextUtils.isEmpty(fxThemeU3DEntity.musicConfig)) {
        // In the fallback, a sole theme track is removed and a sole non-recording track is
        // stretched to the video length. Any other non-empty list gets addCameraClipAudio.
        if (mediaMusicList.size > 0) {
            if (mediaMusicList.size == 1 && mediaMusicList[0].isTheme) {
                soundList.clear()
            } else {
                // 当前只有一条非录音音频，更新配乐为视频时长
                if (mediaMusicList.size == 1 && !mediaMusicList[0].isCamera) {
                    soundList[0].gVideoEndTime = (mediaTotalTime * 1000).toLong()
                } else {
                    addCameraClipAudio()
                }
            }
        }
    } else {
        try {
            // The volume of an existing non-recording first track is carried over to the new
            // music, so a user's level survives a theme change. Otherwise it is 100.
            val volume = if (mediaMusicList.size >= 1 && !mediaMusicList[0].isCamera) mediaMusicList[0].volume else 100
            mediaMusicList.clear()
            upCameraClipAudio()
            // The music will span from 0 to this total, which is read after the sound list was
            // cleared.
            val totalTime = getTotalDuration(true)
            val musicConfig = fxThemeU3DEntity.musicConfig
            // Only a JSON object string is parsed. The built-in theme 1 stores a plain file name,
            // so no music is added for it here.
            if (musicConfig != null && musicConfig.startsWith("{") && musicConfig.endsWith("}")) {
                try {
                    val music = JSONObject(musicConfig)
                    // The music path is relative to the theme folder, which already ends with a
                    // separator.
                    val filePath = fxThemeU3DEntity.u3dThemePath + music.getString("path")
                    if (File(filePath).exists()) {
                        val currentLang = EnToolDevice.getLanguage()
                        val defaultSystemLang = DeviceUtil.getLang()
                        var name = ""
                        // The display name is taken from the current language, then the system
                        // language, then "en", and is otherwise left as "".
                        if (!music.isNull(currentLang)) {
                            name = music.getString(currentLang)
                        } else if (!music.isNull(defaultSystemLang)) {
                            name = music.getString(defaultSystemLang)
                        } else if (!music.isNull("en")) {
                            name = music.getString("en")
                        }
                        //获取源文件时刻
                        val sourceDuration = MediaSourceInfo.getMediaSourceDurationMs(filePath);
                        // The whole source file, from 0 to its duration, is placed at 0 to
                        // totalTime, and then the saved volume is restored on that entry.
                        if (sourceDuration > 0) {
                            addClipAudio(0, name,
                                    filePath,
                                    0, sourceDuration,
                                    sourceDuration,
                                    true,
                                    0, totalTime,
                                    false, true)
                            soundList[0].volume = volume
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Pushes a stored AE theme onto the controller. It adds header and tail effects, one global effect
 * and one global sticker, and a picture-in-picture effect on every non-appended clip. It returns
 * early without an AE theme or clips.
 */
fun EnMediaController.syncAEEffect(mediaDatabase: MediaDatabase) {
    val theme: AEThemeConfig = mediaDatabase.getAETheme() ?: return
    val aspectCurFolder: String? = theme.getAspectFolder()
    val clipArray = mediaDatabase.clipList
    if (clipArray.size == 0) return
    val clipLastIndex = clipArray.size - 1
    val topClip = clipArray[0]
    val tailClip = clipArray[clipLastIndex]
    //是否添加以及生成 AE Header
    //同步头部特效
    val effHeaderAe = theme.header?.let {
        // The header config is kept so that the picture-in-picture indexing below can check its
        // userClipsNum.
        syncHeaderTailEffect(topClip.isAppendClip, this, it, aspectCurFolder)
    }
    //同步尾部特效
    theme.tail?.let {
        //生成 尾部 特效
        val mainClips = aimaVideoTrack?.clipList?.size ?: 0
        //确定特效数据是否合理
        val footerIndex = mainClips - 1
        // The tail is synced only when the main track has at least two clips, so footerIndex never
        // refers to the first clip.
        if (footerIndex > 0) {
            syncHeaderTailEffect(tailClip.isAppendClip, this, it, aspectCurFolder, footerIndex)
        }
    }
    //同步全局特效
    theme.globalList?.forEachIndexed { index, s ->
        if (index == 0) {
            // Only the first global entry is used. The effect is kept in the file-level variable
            // so resetAeThemeEffectTime can shift it later.
            aeThemeGlobalEffects = timeline.videoEffectMgr.addEngineEffect(4, 3)
            //应用AE特效
            theme.getGlobalPath(index)?.let { themeAePath ->
                readAEEffectConfigByPath(themeAePath)?.let { aeConfig ->
                    val slots = setupSlotConfig(aeConfig)

                    aeThemeGlobalEffects?.apply {
                        eng3Slots = slots
                    }
                    // 真实顶部特效时长
                    val topEffectDuration = mediaDatabase.getClip(0)?.let {
                        // An appended head's endTime divided by 1000 gives seconds, and a normal
                        // first clip gives 0. With a total of 20000, a head of 3000 and a tail of
                        // 2000, the effect runs from 3 s to 18 s.
                        if (it.isAppendClip) it.endTime / 1000f else 0f
                    } ?: 0f
                    // 真实底部特效时长
                    val bottomEffectDuration = mediaDatabase.getClip(mediaDatabase.mMediaCollection.clipArray.size - 1)?.let {
                        if (it.isAppendClip) it.endTime / 1000f else 0f
                    } ?: 0f
                    aeThemeGlobalEffects?.inPoint = TimeUtil.getSToUs(topEffectDuration)
                    aeThemeGlobalEffects?.outPoint = TimeUtil.getSToUs(totalDuration / 1000f - bottomEffectDuration)
                    aeThemeGlobalEffects?.jsonPlayMode = 1L
                    // jsonDuration is set from the effect config's own duration, converted from
                    // milliseconds to microseconds.
                    aeThemeGlobalEffects?.jsonDuration = TimeUtil.getMsToUs(aeConfig.duration)//控制全局特效时长
                    //设置配置文件
                    aeThemeGlobalEffects?.eng23VideoFxFile = "${aeConfig.localFolder}${aeConfig.path}"
                }
            }
        }
    }
    //同步全局贴纸特效
    theme.globalStickerList?.forEachIndexed { index, s ->
        if (index == 0) {
            // Only the first global sticker is used. It is not stored, so resetAeThemeEffectTime
            // does not shift it.
            val sticker = timeline.videoStickerMgr.addEngineSticker(4, 3)
            //应用AE特效
            theme.getStickerPath(index)?.let { themeAePath ->
                readAEEffectConfigByPath(themeAePath)?.let { aeConfig ->
                    val slots = setupSlotConfig(aeConfig)

                    sticker?.eng3Slots = slots
                    // 真实顶部特效时长
                    val topEffectDuration = mediaDatabase.getClip(0)?.let {
                        if (it.isAppendClip) it.endTime / 1000f else 0f
                    } ?: 0f
                    // 真实底部特效时长
                    val bottomEffectDuration = mediaDatabase.getClip(mediaDatabase.mMediaCollection.clipArray.size - 1)?.let {
                        if (it.isAppendClip) it.endTime / 1000f else 0f
                    } ?: 0f
                    // Stickers get the same head-to-tail window as the global effect.
                    sticker?.inPoint = TimeUtil.getSToUs(topEffectDuration)
                    sticker?.outPoint = TimeUtil.getSToUs(totalDuration / 1000f - bottomEffectDuration)
                    sticker?.jsonPlayMode = 1L
                    sticker?.jsonDuration = TimeUtil.getMsToUs(aeConfig.duration)//控制全局特效时长
                    //设置配置文件
                    sticker?.eng23VideoFxFile = "${aeConfig.localFolder}${aeConfig.path}"
                }
            }
        }
    }

    //画中画特效
    theme.pipList
            ?.takeIf { it.size > 0 }
            ?.let { pipGroup ->
                // 追加了片头时，画中画索引后移一位
                var isPipVideoPlayedFrom0 = false
                // The index counts every clip, including appended ones. It is also the position
                // looked up in aimaVideoTrack.
                var index = 0
                mediaDatabase.clipList.forEach { clip ->
                    //不包含追加片段为制定画中画索引
                    if (!clip.isAppendClip) {
                        // The shift applies only when the first clip is an ordinary clip while the
                        // header config reports zero userClipsNum.
                        if (index == 0 && !clip.isAppendClip && effHeaderAe?.userClipsNum == 0) { //追加了头部特效
                            isPipVideoPlayedFrom0 = true
                        }

                        //确定索引所用节点
                        val clipIndex = index

                        //添加画中画合成信息
                        aimaVideoTrack.getClipByIndex(clipIndex).videoEffectMgr
                                .addEngineEffect(4, 3)
                                .also { engineEff ->
                                    val safeIndex = if (isPipVideoPlayedFrom0) (index + 1) % pipGroup.size else index % pipGroup.size
                                    // With 3 paths, shifted clips 0, 1, 2 and 3 use paths 1, 2, 0
                                    // and 1. Unshifted clips use 0, 1, 2 and 0.
                                    theme.getPipPath(safeIndex)?.let { path ->
                                        readAEEffectConfigByPath(path)?.let {
                                            engineEff.eng3Slots = setupSlotConfig(it)
                                            engineEff.jsonPlayMode = 1L
                                            engineEff.jsonDuration = TimeUtil.getMsToUs(it.duration)
                                            // The picture-in-picture effect is tied to its clip's
                                            // range through setClipRangeMode(true), rather than
                                            // being given explicit in and out points.
                                            engineEff.setClipRangeMode(true)

                                            engineEff.eng23VideoFxFile = "${it.localFolder}${it.path}"
                                        }
                                    }
                                }
                    }
                    ++index
                }
            }
}

/**
 * Only the stored config is cleared. Effects and stickers already on the controller are not
 * removed here.
 */
fun MediaDatabase.unloadAETheme() {
    aeThemeConfig = null
}

/**
 * Counts how many of the AE header and tail are marked as containing subtitles, from 0 to 2. A
 * null database or a missing theme gives 0.
 */
fun MediaDatabase?.ThemeSubtitlesCount(): Int {
    var count = 0
    this?.let {
        val theme = it.getAETheme()
        //是否包含头部
        val hasHeader = theme?.header?.containSubtitle == true
        //是否包含尾部
        val hasTail = theme?.tail?.containSubtitle == true

        //设置计数
        count = if (hasHeader) {
            // The increment happens first, and the block then yields the updated count, so each
            // true flag adds exactly one.
            count++
            count
        } else {
            count
        }
        count = if (hasTail) {
            count++
            count
        } else {
            count
        }
    }


    return count
}

/**
 * Each non-null argument replaces the whole user input list of its part with that single text. It
 * returns false when there is no AE theme, including when the receiver is null.
 */
fun MediaDatabase?.changeAEThemeSubtitles(headerSubtitleOpt: String? = null, tailSubtitleOpt: String? = null): Boolean {
    val theme = getAETheme() ?: return false
    if (headerSubtitleOpt != null) {
        theme.header?.apply {
            subtitleUserInput.clear()
            subtitleUserInput.add(headerSubtitleOpt)
        }
    }
    if (tailSubtitleOpt != null) {
        theme.tail?.apply {
            subtitleUserInput.clear()
            subtitleUserInput.add(tailSubtitleOpt)
        }
    }
    return true
}

/**
 * Also safe to call on a null database, which gives false.
 */
fun MediaDatabase?.hasAETheme(): Boolean {
    return getAETheme() != null
}

/**
 * A null receiver yields null rather than throwing.
 */
fun MediaDatabase?.getAETheme(): AEThemeConfig? {
    return this?.aeThemeConfig
}

//endregion [函数]

//region 静态工具函数部分

/**
 * 设置头部片尾特效
 */
private fun syncHeaderTailEffect(isAppendClip: Boolean, mediaController: EnMediaController, effectConfig: EffectConfig, aspectFolder: String?, clipIndex: Int = 0): EEFxConfig? {
    // Attaches a header or tail effect. Configs with zero userClipsNum go onto the track clip at
    // clipIndex, and only when that clip is appended. Others become timeline-wide effects at the
    // start or the end. A config that cannot be read returns null and adds nothing.
    val aeConfig = readAEEffectConfigByPath("$aspectFolder${effectConfig.configPath}")
            ?: return null//没有数据，就不执行流程
    //生成组描述
    val slots = setupSlotConfig(aeConfig)

    if (aeConfig.userClipsNum == 0) {
        //首片区域且制定了追加标记
        if (isAppendClip) {
            //确定索引所用节点
            val clipList = mediaController.aimaVideoTrack.clipList
            // An index beyond the track's clips still returns the config, so callers can inspect
            // it even though no effect was added.
            if (clipList == null || clipList.size <= clipIndex) return aeConfig
            val targetClip = clipList[clipIndex]
            targetClip.videoEffectMgr
                    .addEngineEffect(4, 3)
                    ?.also { engEff ->
                        var basePath = aeConfig.localFolder
                        engEff.eng23VideoFxFile = "$basePath${aeConfig.path}"
                        val duration = aeConfig.duration
                        engEff.jsonDuration = TimeUtil.getMsToUs(duration)
                        engEff.eng3Slots = slots
                    }

        }

        return aeConfig
    } else {
        //添加合成数据
        val targetClip = mediaController.timeline
        targetClip.videoEffectMgr
                .addEngineEffect(4, 3)
                ?.also { engEff ->
                    //设置时间
                    val timeDuration = TimeUtil.getMsToUs(aeConfig.duration)
                    // Index 0 means a header placed from 0 to the effect duration. Any other index
                    // means a tail placed at the end.
                    if (clipIndex == 0) {//头部片段
                        engEff.setInOutPoint(0, timeDuration)
                    } else {
                        // The tail starts at the timeline duration minus the effect's duration,
                        // floored at 0. For 20 s and 3 s, it covers 17 s to 20 s, both in
                        // microseconds.
                        val position = max(0, targetClip.duration - timeDuration)
                        engEff.setInOutPoint(position, targetClip.duration)
                    }

                    var basePath = aeConfig.localFolder
                    engEff.eng23VideoFxFile = "$basePath${aeConfig.path}"
                    engEff.jsonPlayMode = 1L
                    engEff.jsonDuration = TimeUtil.getMsToUs(aeConfig.duration)
                    engEff.eng3Slots = slots
                }

        return aeConfig
    }
}

/**
 * 重新设置全局特效与画中画特效的时间
 */
fun EnMediaController.resetAeThemeEffectTime(appendTime: Long) {
    // Shifts the stored global and picture-in-picture effects by appendTime in the same unit as
    // their in and out points. Zero is a no-op.
    if (appendTime == 0L) return
    aeThemeGlobalEffects?.apply {
        this.inPoint = this.inPoint + appendTime
        this.outPoint = this.outPoint + appendTime
    }

    aeThemePIPEffects?.apply {
        this.inPoint = this.inPoint + appendTime
        this.outPoint = this.outPoint + appendTime
    }
}


/**
 * 添加片头片尾特效
 */
fun EnMediaController.addAEThemeTitleAndEndingEffect(mediaDatabase: MediaDatabase, appendTime: Long) {
    // Re-adds only the clip-bound header and tail effects through restoreAEHeaderTailEffect, then
    // shifts the stored global effects by appendTime. It does nothing without an AE theme.
    val theme: AEThemeConfig = mediaDatabase.getAETheme() ?: return
    val aspectCurFolder: String? = theme.getAspectFolder()

    //同步头部特效
    theme.header?.let {
        restoreAEHeaderTailEffect(this, it, aspectCurFolder)
    }

    //同步尾部特效
    theme.tail?.let {
        //生成 尾部 特效
        val mainClips = aimaVideoTrack?.clipList?.size ?: 0
        //确定特效数据是否合理
        val footerIndex = mainClips - 1
        // As in syncAEEffect, the tail needs at least two track clips.
        if (footerIndex > 0) {
            restoreAEHeaderTailEffect(this, it, aspectCurFolder, footerIndex)
        }
    }

    // The shift runs even when no header or tail effect was restored.
    resetAeThemeEffectTime(appendTime)

}

/**
 * 重新添加片头片尾特效
 */
private fun restoreAEHeaderTailEffect(mediaController: EnMediaController, effectConfig: EffectConfig, aspectFolder: String?, clipIndex: Int = 0): Boolean {
    // Re-adds only configs with zero userClipsNum to the track clip at clipIndex, without checking
    // whether that clip is appended. It returns false when the config is missing, the index is out
    // of range, or the config has user clips.
    val aeConfig = readAEEffectConfigByPath("$aspectFolder${effectConfig.configPath}")
            ?: return false//没有数据，不执行流程
    //生成组描述
    val slots = setupSlotConfig(aeConfig)

    if (aeConfig.userClipsNum == 0) {
        //确定索引所用节点
        val clipList = mediaController.aimaVideoTrack.clipList
        if (clipList == null || clipList.size <= clipIndex) return false
        val targetClip = clipList[clipIndex]
        targetClip.videoEffectMgr
                .addEngineEffect(4, 3)
                ?.also { engEff ->
                    val basePath = aeConfig.localFolder
                    engEff.eng23VideoFxFile = "$basePath${aeConfig.path}"
                    val duration = aeConfig.duration
                    engEff.jsonDuration = TimeUtil.getMsToUs(duration)
                    engEff.eng3Slots = slots
                }

        return true
    } else {
        return false
    }
}

//endregion 静态工具函数部分
