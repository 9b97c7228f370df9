/*
 * Turns a MediaDatabase project model into the engine timeline. The timeline holds one video track
 * of clips and three audio tracks (music, sound, FX sound), plus sticker and effect managers keyed
 * by category ids. initOperationData first normalizes every MediaClip and computes appendTime, the
 * offset taken up by a leading appended clip or cover. initDataEffect then clears and rebuilds the
 * whole timeline; resetMediaData and exportMediaData wrap that rebuild with preview or export
 * listeners. bindResetEffects rebuilds only the categories flagged through restoreEffect, and the
 * reset*Time functions move existing effects without recreating them. The controller's
 * fxMediaDatabase, appendTime, tracks, enEffectManager and glViewWidth/glViewHeight are shared
 * across all these calls.
 */
package com.obsavel.libenjoyvideoeditor

import android.graphics.Bitmap
import android.text.TextUtils

import androidx.sqlite.db.logging.QVDWTNrFntxalW

import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfig
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfigByPath
import com.obsavel.libenjoyvideoeditor.aeengine.setupSlotConfig
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxMoveDragEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.eeFxConfig
import com.obsavel.libenjoyvideoeditor.database.mediamanager.videoFxDur
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setDynalTextEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxEffectParamsEng2
import com.obsavel.libenjoyvideoeditor.database.mediamanager.initFxSoundEffect
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setMosaicEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setMusicFade
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setStickerEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxTextEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxTextEffectParamsEng2
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxTextEffectParamsEng3
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setTextEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.getAETheme
import com.obsavel.libenjoyvideoeditor.database.mediamanager.syncAEEffect
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setThemeTitleAndEndingEffect
import com.obsavel.libenjoyvideoeditor.database.mediamanager.applyThemeTrans
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager
import com.obsavel.libenjoyvideoeditor.manager.PrefsManager
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import com.obsavel.libgeneral.log.EnToolLog

import hl.productor.aveditor.AimaVideoClip
import hl.productor.aveditor.AmLiveWindow
import hl.productor.aveditor.CustomVideoLayout
import hl.productor.aveditor.TimelineContext
import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.Vec4
import hl.productor.aveditor.effect.EngineEffect
import hl.productor.aveditor.effect.EngineSticker
import hl.productor.aveditor.effect.VideoNormEffect
import hl.productor.aveditor.effect.VideoTransformEffect
import hl.productor.fxlib.FxConfig
import hl.productor.fxlib.MediaType
import hl.productor.fxlib.Utility

import java.util.ArrayList

import org.json.JSONObject

private const val TAG = "EnMediaDateOperate"

/**
 * Re-times effects that already exist instead of rebuilding them, and stores the database as the
 * controller's current one. resetClipTime runs first so the clips' gVideoClip times match the
 * engine track before text and stickers are moved. Each sticker list is passed with the same
 * category id that initDataEffect used when it created those stickers, so lookups by entity id
 * land on the matching effects.
 */
internal fun EnMediaController.resetEffectDataTime(mediaDatabase: MediaDatabase,isRemoveCover:Boolean) {
    fxMediaDatabase = mediaDatabase
    fxMediaDatabase?.run {
        resetClipTime(this)
        resetTextTime(this,isRemoveCover)
        resetStickerTime(this.stickerList, 8)
        resetStickerTime(this.drawStickerList, 6)
        resetStickerTime(this.gifStickerList, 7)
        resetStickerTime(this.videoStickerList, 10)
        resetStickerTime(this.markStickerList, 14)
        resetStickerTime(this.waterMarkStickerList, 16)
    }
}

/**
 * Looks up each text entity's engine effect by the entity id and skips entities whose effect is
 * missing. Start and end go through TimeUtil.getSToUs and then get the offset added. A negative
 * start is clamped to 0, but the end is used as computed. Dynamic text also gets all its
 * parameters reapplied here, not just its times.
 */
fun EnMediaController.resetTextTime(mMediaDB: MediaDatabase,isRemoveCover:Boolean) {
    mMediaDB.totalTextList.forEach {
        if (it.fxDynalTextEntity != null) {
            val effect = enEffectManager.getDynSubtitleEffectById(it.id) ?: return@forEach
            setDynalTextEffectParams(effect, it)
            val startTime = TimeUtil.getSToUs(it.startTime) + appendTime
            val endTime = TimeUtil.getSToUs(it.endTime) + appendTime
            effect.inPoint = if (startTime < 0) 0 else startTime
            effect.outPoint = endTime
            return@forEach
        }
        // Cover text is shifted by 300 ms less than other text when isRemoveCover is set. That 300
        // ms goes through getMsToUs, the same conversion that produced appendTime, so both are in
        // one unit.
        val append=if(it.isCoverText&&isRemoveCover)appendTime-TimeUtil.getMsToUs(300) else appendTime
        // effectMode 1 finds the effect through the FX subtitle lookup, and any other mode uses
        // the plain subtitle lookup. Both branches re-key the drag keyframes with the same offset
        // as the in point, so motion stays aligned with the moved text.
        if (it.effectMode == 1) {
            val subtitleEffect = enEffectManager.getSubtitleFxEffectById(it.id) ?: return@forEach
            val startTime = TimeUtil.getSToUs(it.startTime) + append
            val endTime = TimeUtil.getSToUs(it.endTime) + append
            subtitleEffect.inPoint = if (startTime < 0) 0 else startTime
            subtitleEffect.outPoint = endTime
            effectMoveDrag(subtitleEffect, it.moveDragList, append)
        } else {
            val subtitleEffect = enEffectManager.getSubtitleEffectById(it.id) ?: return@forEach
            val startTime = TimeUtil.getSToUs(it.startTime) + append
            val endTime = TimeUtil.getSToUs(it.endTime) + append
            subtitleEffect.inPoint = if (startTime < 0) 0 else startTime
            subtitleEffect.outPoint = endTime
            effectMoveDrag(subtitleEffect, it.moveDragList, append)
        }
    }
}

/**
 * effectId chooses which sticker category to search. An entity without a live effect in that
 * category is skipped, and the other stickers are still re-timed.
 */
internal fun EnMediaController.resetStickerTime(
    stickerList: ArrayList<FxStickerEntity>,
    effectId: Int,
) {
    stickerList.forEach {
        val effect =
            enEffectManager.getStickerEffectById(effectId, it.id) ?: return@forEach
        val startTime = TimeUtil.getSToUs(it.startTime) + appendTime
        val endTime = TimeUtil.getSToUs(it.endTime) + appendTime
        effect.inPoint = if (startTime < 0) 0 else startTime
        effect.outPoint = endTime
        effectMoveDrag(effect, it.moveDragList, appendTime)
    }
}


/**
 * Must run before any build step. initMediaClipsList fills the per-clip fields (mediaClipType,
 * fxDuration, hasEffect, index) that initClipEffect and the transition code read.
 */
fun EnMediaController.initOperationData(mMediaDB: MediaDatabase) {
    EnToolLog.i(EnVideoEditor.logCategory, TAG, "Init initOperationData() start")
    initMediaClipsList(mMediaDB)
    // 添加首散镜头时间
    val rootClip = mMediaDB.getClip(0)
    if (null != rootClip) {
        // appendTime is the converted duration of the leading appended clip, plus the duration of
        // a cover at index 1 if there is one. For example, clips [append 2000, cover 1000, ...]
        // give getMsToUs(2000) + getMsToUs(1000). A cover alone at index 0 counts only itself. If
        // the first clip is neither appended nor a cover, appendTime is not assigned here.
        if (rootClip.isAppendClip) {
            appendTime = TimeUtil.getMsToUs(rootClip.duration)
            val rootCover = mMediaDB.getClip(1)
            if (rootCover != null && rootCover.isAppendCover) {
                appendTime += TimeUtil.getMsToUs(rootCover.duration)
            }
        } else if (rootClip.isAppendCover) {
            appendTime = TimeUtil.getMsToUs(rootClip.duration)
        }
    }
    // USE_PICTURE_ANIMATION is true only when a theme exists and its moveType is not 0. Without a
    // theme it is false.
    FxConfig.USE_PICTURE_ANIMATION = if (mMediaDB.fxThemeU3DEntity != null) {
        mMediaDB.fxThemeU3DEntity?.run { moveType == 0 } != true
    } else {
        false
    }
    EnToolLog.i(EnVideoEditor.logCategory, TAG, QVDWTNrFntxalW.DsTQzeaLIsRlZPV)
    // Migrates legacy data only when version is 0. This runs after the clips are normalized, so
    // the engine types it infers are in place before initDataEffect builds effects.
    mMediaDB.updateMediaDataVersion()
}

/**
 * Only non-null arguments overwrite controller fields. EnVideoEditor.width and height are always
 * copied from the controller's current view size, so they follow it even when no size is passed. A
 * new listener is stored wrapped in EditorMediaCallBack.
 */
fun EnMediaController.resetMediaParams(
    amLiveWindow: AmLiveWindow? = null,
    glViewWidth: Int? = null,
    glViewHeight: Int? = null,
    iMediaListener: IMediaListener? = null,
) {
    amLiveWindow?.run { this@resetMediaParams.amLiveWindow = this }
    glViewWidth?.run { this@resetMediaParams.glViewWidth = this }
    glViewHeight?.run { this@resetMediaParams.glViewHeight = this }
    glViewHeight?.run { this@resetMediaParams.glViewHeight = this }
    // The global editor size is reassigned on every call so any reader of EnVideoEditor sees the
    // same size the timeline is built with.
    EnVideoEditor.width = this.glViewWidth
    EnVideoEditor.height = this.glViewHeight
    iMediaListener?.run {
        this@resetMediaParams.iMediaListener = EditorMediaCallBack(this)
    }
}

/**
 * Runs a full rebuild on a new thread. Playback is paused and drawing is suspended while the
 * timeline is cleared and rebuilt, and drawing is resumed at the end. Playback is not restarted.
 * The call does nothing when there is no timelineContext.
 */
fun EnMediaController.refreshAllData(mMediaDB: MediaDatabase) {
    Thread {
        if (null == timelineContext) return@Thread
        var temp: MediaDatabase? = mMediaDB
        //重置当前AE主题使用的图片资源信息
        EnFileManager.initThemeImage()
        timelineContext.pause()
        timelineContext.pauseDraw(true)
        // With more than one clip, the rebuild runs on a deep copy, because normalization and
        // transition clamping write into the clips. With zero or one clip, the passed database
        // itself is modified. resetMediaData then stores whichever object was used as
        // fxMediaDatabase.
        if (mMediaDB.clipList.size > 1) {
            temp = mMediaDB.deepCopy()
        }
        singleEffectRefresh = false
        temp?.run {
            initOperationData(this)
            resetMediaData(this)
        }
        // Drawing resumes only after resetMediaData has reconnected the window and seeked to 0.
        timelineContext.pauseDraw(false)
    }.start()
}


/**
 * Attaches an already built timeline to a new window without a full rebuild. It seeks to 0,
 * rebuilds only the flagged categories, and refreshes the total time. The raw listener gets
 * onAllRefreshComplete, while the controller keeps the wrapped one. Nothing happens when there is
 * no timelineContext.
 */
fun EnMediaController.bind(
    mMediaDB: MediaDatabase,
    amLiveWindow: AmLiveWindow,
    iMediaListener: IMediaListener,
) {
    if (null == timelineContext) return
    fxMediaDatabase = mMediaDB
    singleEffectRefresh = false
    this.amLiveWindow = amLiveWindow
    this.iMediaListener = EditorMediaCallBack(iMediaListener)
    timelineContext.connectWindow(amLiveWindow)
    timelineContext.seek(0)
    // 按需重新初始化资源
    bindResetEffects(fxMediaDatabase!!)
    // mediaTotalTime is read from the timeline after bindResetEffects, so added or removed clips
    // and effects are reflected, converted with getUsToS.
    mMediaDB.mediaTotalTime =
        TimeUtil.getUsToS(timeline.duration)
    iMediaListener.onAllRefreshComplete()
}

/**
 * Stores one-shot flags for bindResetEffects. Every parameter defaults to false, so a call that
 * passes only one flag also clears any flag set by an earlier call that has not been consumed yet.
 */
fun EnMediaController.restoreEffect(
    isRestoreFx: Boolean = false,
    isRestoreText: Boolean = false,
    isRestoreSticker: Boolean = false,
    isRestoreDraw: Boolean = false,
    isRestoreGif: Boolean = false,
    isRestoreVideo: Boolean = false,
    isRestoreMark: Boolean = false,
    isRestoreMosaic: Boolean = false,
    isRestoreMusic: Boolean = false,
    isRestoreSound: Boolean = false,
    isRestoreFilter: Boolean = false,
    isRestoreTrans: Boolean = false,
    isRestoreBackground: Boolean = false,
) {
    // Each flag is copied straight into the controller. bindResetEffects is the only reader here,
    // and it clears each flag when it acts on it.
    this.isRestoreFx = isRestoreFx
    this.isRestoreText = isRestoreText
    this.isRestoreSticker = isRestoreSticker
    this.isRestoreDraw = isRestoreDraw
    this.isRestoreGif = isRestoreGif
    this.isRestoreVideo = isRestoreVideo
    this.isRestoreMark = isRestoreMark
    this.isRestoreMosaic = isRestoreMosaic
    this.isRestoreMusic = isRestoreMusic
    this.isRestoreSound = isRestoreSound
    this.isRestoreFilter = isRestoreFilter
    this.isRestoreTrans = isRestoreTrans
    this.isReStoreBackground = isRestoreBackground
}

/**
 * Every block clears its flag first, then removes the category from both enEffectManager's cache
 * and the timeline manager, then reinitializes it from the database. Removing from both places
 * keeps a category from ending up with duplicates. The category ids match the ones initDataEffect
 * uses. waterMarkStickerList has no flag, so it is rebuilt only by a full initDataEffect.
 */
fun EnMediaController.bindResetEffects(mMediaDB: MediaDatabase) {
    //数据库存在数据更新时需要重新初始化引擎资源
    if (isRestoreFx) {
        // Restoring FX also drops all FX sound clips, because initFxEffect re-creates the sounds
        // through initFxSoundEffect for each FX entity.
        isRestoreFx = false
        enEffectManager.removeAllFxEffect(9)//恢复fx特效清除引擎缓存fx数据
        enEffectManager.removeAllFxSoundEffect()//恢复fx特效清除引擎缓存fx音效数据
        fxSoundAudioTrack.removeAllClips()
        timeline.videoStickerMgr.removeAllEffect(9)//中间轴移除缓存FX数据
        initFxEffect(
            mMediaDB,
            mMediaDB.fxU3DEntityList,
            9
        )//从mainMedia数据库初始化FX数据
    }
    if (isRestoreText) {
        isRestoreText = false
        enEffectManager.removeAllSubtitleEffect()//恢复字幕特效清除引擎缓存字幕数据
        timeline.videoStickerMgr.removeAllEffect(11)//中间轴移除缓存动态字幕数据
        timeline.videoStickerMgr.removeAllEffect(12)//中间轴移除缓存FX字幕数据
        timeline.videoStickerMgr.removeAllEffect(13)//中间轴移除缓存普通字幕
        initTextEffect(mMediaDB)//从mainMedia数据库初始化文字数据
    }
    if (isRestoreSticker) {
        isRestoreSticker = false
        enEffectManager.removeAllStickerEffect(8)//恢复贴纸特效清除引擎缓存贴纸数据
        timeline.videoStickerMgr.removeAllEffect(8)
        initStickerEffect(
            mMediaDB,
            mMediaDB.stickerList,
            8
        )
    }
    if (isRestoreDraw) {
        isRestoreDraw = false
        enEffectManager.removeAllStickerEffect(6)//清除画笔引擎缓存画笔
        timeline.videoStickerMgr.removeAllEffect(6)//中间轴清除缓存画笔
        initStickerEffect(
            mMediaDB,
            mMediaDB.drawStickerList,
            6
        )
    }
    if (isRestoreGif) {
        isRestoreGif = false
        enEffectManager.removeAllStickerEffect(7)
        timeline.videoStickerMgr.removeAllEffect(7)
        initStickerEffect(
            mMediaDB,
            mMediaDB.gifStickerList,
            7
        )
    }
    if (isRestoreVideo) {
        isRestoreVideo = false
        enEffectManager.removeAllStickerEffect(10)
        timeline.videoStickerMgr.removeAllEffect(10)
        initStickerEffect(
            mMediaDB,
            mMediaDB.videoStickerList,
            10
        )
    }
    if (isRestoreMark) {
        isRestoreMark = false
        timeline.videoStickerMgr.removeAllEffect(14)
        enEffectManager.removeAllStickerEffect(14)
        initStickerEffect(
            mMediaDB,
            mMediaDB.markStickerList,
            14
        )
    }
    // Mosaic data has two parts: watermark-remove effects from mosaicList on the video effect
    // manager, and FX stickers from mosaicFxList under the same id 5. Both parts are cleared and
    // rebuilt.
    if (isRestoreMosaic) {
        isRestoreMosaic = false
        timeline.videoEffectMgr.removeAllEffect(5)//移除缓存马赛克数据
        enEffectManager.removeAllMosaicEffect()//马赛克特效清除引擎缓存马赛克数据
        initMosaicEffect(mMediaDB)//从mainMedia数据库初始化马赛克数据
        timeline.videoStickerMgr.removeAllEffect(5)//中间轴移除缓存马赛克FX数据
        enEffectManager.removeAllFxEffect(5)//马赛克特效清除引擎缓存马赛克FX数据
        initFxEffect(
            mMediaDB,
            mMediaDB.mosaicFxList,
            5
        )//从mainMedia数据库初始化马赛克FX数据
    }
    // Music and sound clear their whole audio track before re-adding, because initMusicEffect and
    // initSoundEffect only append.
    if (isRestoreMusic) {
        isRestoreMusic = false
        enEffectManager.removeAllMusicEffect()//清除引擎缓存音乐数据
        musicAudioTrack.removeAllClips()
        initMusicEffect(mMediaDB)//从mainMedia数据库初始化音乐数据
    }
    if (isRestoreSound) {
        isRestoreSound = false
        enEffectManager.removeAllSoundEffect()//清除引擎缓存音效数据
        soundAudioTrack.removeAllClips()
        initSoundEffect(mMediaDB)//从mainMedia数据库初始化音效数据
    }
    // Filters are re-applied per engine clip. initFilterEffect removes each clip's filter category
    // itself, and the aspect from the current view size chooses the engine-2 material file.
    if (isRestoreFilter) {
        isRestoreFilter = false
        enEffectManager.removeAllFilterEffect()//清除引擎缓存滤镜数据
        initFilterEffect(
            mMediaDB, Utility.getAspect(glViewWidth, glViewHeight)
        )
    }
    // No removal is needed here, because initTransEffect removes every transition on the track
    // before re-adding them.
    if (isRestoreTrans) {
        isRestoreTrans = false
        initTransEffect(
            mMediaDB, Utility.getAspect(glViewWidth, glViewHeight)
        )//从mainMedia数据库初始自定义转场数据
    }

    // Background settings are written onto each existing clip's normEffect, so no cache is cleared
    // first.
    if (isReStoreBackground) {
        isReStoreBackground = false
        initBackGroundEffect(mMediaDB)//设置背景
    }
}

//刷新数据
fun EnMediaController.resetMediaData(
    mMediaDB: MediaDatabase,
) {
    // Full preview rebuild. It does nothing once the controller is released. It resizes the
    // timeline, connects the window, rebuilds every effect, installs the editor listener, seeks to
    // 0, then records the database and reports completion. fxMediaDatabase is assigned only after
    // the rebuild, so partial states are not stored.
    if (isReleased()) return
    //重置timeline宽高
    timeline.changeVideoSize(glViewWidth, glViewHeight)
    //播放画面
    timelineContext.connectWindow(amLiveWindow)
    // initDataEffect clears the timeline and rebuilds it from scratch, so earlier clips, tracks
    // and cached effects do not survive this call.
    initDataEffect(
        mMediaDB
    )

    // At the end of the timeline, playback is paused before the listener hears onPlayStop, so the
    // listener sees a stopped timeline.
    timelineContext.setEditorListener(object : TimelineContext.EditorListener {
        override fun onEndTlPlay() {
            timelineContext.pause()
            iMediaListener?.onPlayStop()
        }

        // The engine's positions are converted with TimeUtil.getUsToMs and narrowed to Int before
        // being reported.
        override fun onUpdateCurTlPosition(durationMs: Long, curPostionMs: Long) {
            iMediaListener?.onUpdateCurrentTime(
                TimeUtil.getUsToMs(durationMs).toInt(),
                TimeUtil.getUsToMs(curPostionMs).toInt()
            )
        }

        // A bitmap callback, when set, takes priority. It receives the bitmap as is, and the
        // bitmap is not recycled here. Otherwise the frame is written as a JPEG to framePath, the
        // path callback gets the path, and the bitmap is recycled unless already recycled. A null
        // bitmap is reported as null to both callbacks.
        override fun onCapturedFrame(captureId: Int, bitmap: Bitmap?) {
            if (bitmap != null) {
                if (frameBitmapCallback != null) {
                    frameBitmapCallback?.onBack(bitmap)
                } else {
                    // framePath is generated only when empty, so later captures reuse and
                    // overwrite the same file.
                    if (TextUtils.isEmpty(framePath)) {
                        framePath = EnFileManager.getCaptureVideoSaveFilePath()
                    }
                    FileUtil.saveBitmapToSdCardJPG(bitmap, framePath, 85, 0)
                    frameCallback?.onBack(framePath)
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                }
            } else {
                // Both callbacks get null here because no file was written.
                frameBitmapCallback?.onBack(null)
                frameCallback?.onBack(null)
            }

        }

        override fun onChangeTlDur(durationMs: Long) {
        }
    })
    //初始化播放进度
    timelineContext.seek(0)
    // Stores the database only after the listener is installed and the timeline has seeked to 0.
    this.fxMediaDatabase = mMediaDB
    iMediaListener?.onAllRefreshComplete()
}

/**
 * Clears every effect and track and then rebuilds everything in a fixed order. Clips and
 * transitions come first so the timeline has its length, then FX, text and theme effects, then
 * sticker categories, mosaic, and audio. resetClipTime runs last, once every transition that
 * shortens the track exists. mediaTotalTime is computed at the very end.
 */
internal fun EnMediaController.initDataEffect(mMediaDB: MediaDatabase) {
    if (isReleased()) return
    // The enEffectManager cache is emptied together with the timeline, because lookups by id must
    // not return effects whose timeline was cleared.
    enEffectManager.clearAllEffect()
    timeline.clear(true, true)
    // The tracks are created in this order: video, music, sound, FX sound. Their fields are
    // assigned here, and the init functions below append to them.
    aimaVideoTrack = timeline.appendVideoTrack()
    musicAudioTrack = timeline.appendAudioTrack()
    soundAudioTrack = timeline.appendAudioTrack()
    fxSoundAudioTrack = timeline.appendAudioTrack()
    //初始化视频特效
    val defaultAspect = Utility.getAspect(glViewWidth, glViewHeight)
    // When the AE theme picks a different aspect for this window size, theme filter and transition
    // paths are rewritten before clips are built. Each occurrence of the old aspect text in a path
    // is replaced with the new one. Non-theme paths stay unchanged.
    val aeThemeConfig = mMediaDB.aeThemeConfig
    aeThemeConfig?.run {
        val oldAspect = selectAspect
        // The rewrite needs both a non-zero result from selectAspectByWindowSize and a changed
        // selectAspect. If the same aspect is selected again, nothing is touched.
        if (selectAspectByWindowSize(
                glViewWidth,
                glViewHeight
            ) != 0 && oldAspect != selectAspect
        ) {
            mMediaDB.clipList.forEach { clip ->
                if (clip.fxFilterEntity.isTheme) {
                    clip.fxFilterEntity.filterPath = clip.fxFilterEntity.filterPath?.replace(
                        oldAspect,
                        selectAspect
                    )
                }
                if (clip.fxTransEntityNew?.isTheme == true) {
                    clip.fxTransEntityNew!!.effectPath =
                        clip.fxTransEntityNew!!.effectPath?.replace(
                            oldAspect,
                            selectAspect
                        )
                    clip.fxTransEntityNew!!.aeConfigPath =
                        clip.fxTransEntityNew!!.aeConfigPath?.replace(
                            oldAspect,
                            selectAspect
                        )
                }
            }
        }
    }
    // An engine-3 theme loads its config.json into eeFxConfig only once, when eeFxConfig is still
    // null. The path is built by plain concatenation, so u3dThemePath must end with a separator.
    // If the file can't be read, the whole function returns here, after the tracks were created
    // but before any clip was added.
    val theme = mMediaDB.fxThemeU3DEntity
    if (theme != null && theme.engineType == 3 && eeFxConfig == null) {
        val path = "${theme.u3dThemePath}config.json"
        FileUtil.read(path)?.run {
            eeFxConfig = readAEEffectConfig(this, path, theme.fxThemeId)
        } ?: return@initDataEffect
    }
    // Clips go on first because theme, sticker and audio timing depend on the track and its
    // transitions.
    initClipEffect(
        mMediaDB, defaultAspect
    )
    initFxEffect(
        mMediaDB,
        mMediaDB.fxU3DEntityList,
        9
    )//初始化FX数据
    initTextEffect(mMediaDB)//初始化文字数据
    // An engine-3 theme drives the whole track through one video template. Other engine types add
    // transition, title and ending effects at fixed times instead.
    theme?.run {
        if (engineType == 3) {
            initAeCardPointTheme(this)
        } else {
            initThemeEffect(mMediaDB, this, defaultAspect)//转场，片头，片尾数据
        }
    }
    syncAEEffect(mMediaDB)
    initStickerEffect(
        mMediaDB,
        mMediaDB.stickerList,
        8
    )//初始化贴纸数据
    initStickerEffect(
        mMediaDB,
        mMediaDB.drawStickerList,
        6
    )//初始化画笔数据
    initStickerEffect(
        mMediaDB,
        mMediaDB.gifStickerList,
        7
    )//初始化GIF数据
    initStickerEffect(
        mMediaDB,
        mMediaDB.videoStickerList,
        10
    )//初始化VIDEO数据
    initStickerEffect(
        mMediaDB,
        mMediaDB.markStickerList,
        14
    )//初始化水印数据
    // Id 16 is used for waterMarkStickerList here and in resetEffectDataTime.
    initStickerEffect(
        mMediaDB, mMediaDB.waterMarkStickerList,
        16
    )
    initMosaicEffect(mMediaDB)//初始化马赛克数据
    initFxEffect(
        mMediaDB,
        mMediaDB.mosaicFxList,
        5
    )//初始化马赛克FX数据
    initMusicEffect(mMediaDB)//初始化音乐数据
    initSoundEffect(mMediaDB)//初始化音效数据
    // Clip start and end times are written back into the database only after every clip and
    // transition is on the track.
    resetClipTime(mMediaDB)
    setMusicFade(mMediaDB.isMusicFade)
    //以秒为单位计算时间
    mMediaDB.mediaTotalTime =
        TimeUtil.getUsToS(timeline.duration)
}


/**
 * Adds one engine-3 template spanning the track from 0 to the config's duration, converted with
 * getMsToUs. Its slots come from setupSlotConfig on the same config. Nothing happens when
 * eeFxConfig is null.
 */
internal fun EnMediaController.initAeCardPointTheme(fxThemeU3DEntity: FxThemeU3DEntity) {
    if (isReleased()) return
    eeFxConfig?.run {
        val list = setupSlotConfig(this)
        // The track's in and out points are set to the same range as the template, so the track
        // plays exactly the template's length.
        var videoTemplate = aimaVideoTrack.addEngVideoTemplate(3)
        aimaVideoTrack.timelineIn = 0
        aimaVideoTrack.timelineOut = TimeUtil.getMsToUs(duration)
        videoTemplate.setInOutPoint(0, TimeUtil.getMsToUs(duration))
        videoTemplate?.run {
            setEng3Slots(list)
            setJsonDuration(TimeUtil.getMsToUs(duration))
            setEng23VideoFxFile("${fxThemeU3DEntity.u3dThemePath}/1.videofx")
        }
    }
}


/**
 * Limits the clip to its card-point window, given in ms and converted with getMsToUs, and sets the
 * clip's output aspect to cardPointRatio.
 */
fun EnMediaController.initCardPointClipProperties(
    aimaVideoClip: AimaVideoClip,
    curClip: MediaClip,
) {
    val start = curClip.cardPointStartTime
    val end = curClip.cardPointEndTime
    aimaVideoClip.setTrackRange(
        TimeUtil.getMsToUs(start),
        TimeUtil.getMsToUs(end)
    )
    aimaVideoClip.setOutApsect(curClip.cardPointRatio)

    // Only in crop mode is a uniform scale applied, computed from the card-point ratio and the
    // clip's own video aspect. The same value goes on x and y, so proportions are kept.
    if (EnMediaController.CLIP_CROP_MODE == "crop") {
        val scale = VideoNormEffect.calNoncustomLayoutScale(
            curClip.cardPointRatio,
            aimaVideoClip.videoAspect,
            1,0f
        )
        aimaVideoClip.normEffect.setScale(Vec2(scale, scale))
    }
}

/**
 * Appends one engine clip per database clip and applies trim, speed, rotation, mirror, zoom,
 * background, colour adjustment, enhance and filter settings. It then adds the transition into the
 * next clip and any per-clip theme effect. The database clips are modified along the way:
 * transitions can be shortened or dropped, and isChangeVideoScale is cleared at the end.
 */
fun EnMediaController.initClipEffect(mMediaDB: MediaDatabase, aspect: Double) {
    if (isReleased()) return
    // Track volume is 0 when muted. Otherwise it is videoVolume / 100, so 80 gives 0.8.
    if (mMediaDB.isVideosMute) {
        aimaVideoTrack?.setVolume(0.0)
    } else {
        aimaVideoTrack?.volume = mMediaDB.videoVolume / 100f
    }
    val isOpenCentralSymmetry = PrefsManager.getUsePictureAnimationState()
    mMediaDB.clipList.run {
        // An empty clip list returns before any clip work, so isChangeVideoScale is left as it
        // was.
        size.takeIf { it > 0 } ?: return
        var next = false
        // next alternates the zoom direction for standalone image clips only. The first such image
        // zooms 1.15 to 1.0, the second 1.0 to 1.15, and so on. Videos and appended clips don't
        // flip it.
        forEachIndexed { clipIndex, mediaClip: MediaClip ->
            if (isReleased()) return
            val clip: AimaVideoClip =
                aimaVideoTrack?.appendClip(mediaClip.path) ?: return@forEachIndexed
            // Videos are trimmed to startTime/endTime. Images have no source length, so they get a
            // minimum duration taken from their duration.
            if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                clip.setTrimIn(TimeUtil.getMsToUs(mediaClip.startTime))
                clip.setTrimOut(TimeUtil.getMsToUs(mediaClip.endTime))
            } else {
                clip.setMinDuration(TimeUtil.getMsToUs(mediaClip.duration))
            }
            clip.volume = mediaClip.videoVolume / 100f
            clip.setSpeed(mediaClip.videoPlaySpeed)
            clip.setVaraintSpeed(mediaClip.videoPlayVariantSpeed)
            clip.normEffect?.run {
                this.setRotateDegree(mediaClip.lastRotation)
                this.setHMirror(mediaClip.isClipMirrorH)
                // The move-zoom effect is registered with enEffectManager so setClipMoveZoomEnable
                // can switch all of them later. Its starting state comes from the stored
                // preference.
                if (!mediaClip.isAppendClip && !mediaClip.isAppendCover && mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {//附加片段不做平移和缩放
                    //图片片段交替使用放大和缩小动画
                    clip.videoEffectMgr.addMoveZoomEffect(15)?.run {
                        setEnable(isOpenCentralSymmetry)
                        // Flipping next only after a move-zoom effect was actually added keeps the
                        // alternation tied to images that really carry the effect.
                        if (next) {
                            setZoom(1.0,1.15)
                        } else {
                            setZoom(1.15, 1.0)
                        }
                        enEffectManager.addMoveZoomEffect(this)
                        next = !next
                    }
                }

                // initZoomEffect may write a recalculated position, scale and mode back into
                // mediaClip.
                initZoomEffect(mMediaDB, clip, this, mediaClip)//加载缩放旋转画面效果
                setBackgroundEffect(this, mediaClip)//加载背景效果
            }
            initAdjustEffect(clip, mediaClip)//处理调色效果
            initEnhanceEffect(clip, mediaClip)//处理增强效果
            if (mediaClip.hasFiterEffect) {
                setClipFilterEffect(clip, mediaClip, aspect)//处理滤镜效果
            }
            //获取下一片段的信息
            var hasTrans = false
            // The transition into clip i+1 is stored on clip i+1 but inserted at index i, meaning
            // between the two clips. The last clip never starts a transition.
            var nextType: MediaType = MediaType.Image
            var nextClip: MediaClip? = null
            var nextDuration = 0f
            // When there is a next clip, its type and transition length are read here for the
            // clamping checks below.
            if (clipIndex < size - 1) {
                nextClip = get(clipIndex + 1)
                nextType = nextClip.mediaClipType
                // An appended clip or cover as the next clip gets no transition, unless the
                // project has an AE theme.
                if ((!nextClip.isAppendClip && !nextClip.isAppendCover) || mMediaDB.getAETheme() != null) {//自带片头，片尾不产生转场特效
                    nextDuration = nextClip.effectDuration
                    hasTrans = true
                }
            }
            //添加视频转场数据
            if (hasTrans) {
                // Projects opened from VCP keep their transition lengths as they are. Otherwise a
                // transition at least as long as either clip is shortened to 1 when both clips are
                // longer than 1, and dropped otherwise. Example: transition 2, current 5, next
                // 1.5: 1.5 ≤ 2 and both exceed 1, so it becomes 1. With next 0.8 it is removed.
                if (!mMediaDB.isOpenFromVcp) {//VCP
                    if (MediaType.Image == mediaClip.mediaClipType) {//判断前一片段是图片
                        if (nextType == MediaType.Video) {//判断后一片段是视频
                            // When the current clip is an image, only a video as the next clip
                            // triggers the check. Image to image keeps its full length.
                            if (nextClip!!.fxDuration <= nextDuration
                                || mediaClip.fxDuration <= nextDuration) {//片段时长不足转场时长
                                if (nextClip.fxDuration > 1f
                                    && mediaClip.fxDuration > 1f) {//片段时长大于1秒时转场改为1秒
                                    nextClip.effectDuration = 1f
                                } else {
                                    nextClip.hasEffect = false
                                    nextClip.effectDuration = 0f
                                }
                            }
                        }
                    } else {
                        if (nextClip!!.fxDuration <= nextDuration
                            || mediaClip.fxDuration <= nextDuration) {//片段时长不足转场时长
                            if (mediaClip.fxDuration > 1f
                                && nextClip.fxDuration > 1f) {//片段时长大于1秒时转场改为1秒
                                nextClip.effectDuration = 1f
                            } else {
                                nextClip.hasEffect = false
                                nextClip.effectDuration = 0f
                            }
                        }
                    }
                }
                // The decision is written into nextClip, so the next loop iteration and later
                // builds see the clamped or disabled transition.
                if (nextClip!!.hasEffect) {
                    setClipTransEffect(mMediaDB, nextClip, clipIndex, aspect)//处理转场效果
                }
            }
            // Per-clip theme effects. Card-point settings apply whenever eeFxConfig is loaded.
            // Engine 1 points the effect at its directory. Engine 2 picks the material-specific
            // .videofx and webp for this aspect. Any other engine type adds nothing here.
            mMediaDB.fxThemeU3DEntity?.run {
                //VCP玩法
                eeFxConfig?.run {
                    this@initClipEffect.initCardPointClipProperties(clip, mediaClip)
                }
                // Only clips carrying a u3dEffectEntityPinP get an engine effect. Both branches
                // set clipRangeMode.
                when (engineType) {
                    1 -> {
                        mediaClip.u3dEffectEntityPinP?.run {
                            clip.videoEffectMgr.addEngineEffect(
                                1,
                                1
                            )?.run {
                                this.setEng1LocalFx(false)
                                //用于标识当前是否用在视频层上，从而进行标志位的设置（用于重构VideoEffect的扩展方式）
                                this.clipRangeMode  = true
                                this.setEng1EffectDir(u3dEffectPath)
                            }
                        }
                    }
                    // Engine 2 materials are chosen from the aspect through
                    // getMaterialTypeFromAspect.
                    2 -> {
                        mediaClip.u3dEffectEntityPinP?.run {
                            clip.videoEffectMgr.addEngineEffect(
                                1,
                                2
                            )?.run {
                                val materialType =
                                    Utility.getMaterialTypeFromAspect(aspect);
                                var u3dFxPath =
                                    u3dEffectPath + EnFxManager.getEngine2PathName(
                                        materialType
                                    );
                                var webPath =
                                    u3dEffectPath + EnFxManager.getEngine2PathWebpName(materialType)
                                // If the material-specific file is missing, the fallback is
                                // 1.videofx and 1.webp in the effect folder. The webp is attached
                                // only if that file exists.
                                if (!FileUtil.isFile(u3dFxPath)) {
                                    u3dFxPath = "$u3dEffectPath/1.videofx"
                                    webPath = "$u3dEffectPath/1.webp"
                                }
                                this.setEng23VideoFxFile(u3dFxPath);
                                // 添加WEBP
                                if (FileUtil.isFile(webPath)) {
                                    this.setEng2Webp(webPath, true);
                                }
                                // For VCP projects, the effect plays over the clip's stored global
                                // range against videoFxDur. Otherwise a playControl entry switches
                                // the JSON to play mode 1 with its own duration.
                                if (mMediaDB.isOpenFromVcp) {//来源VCP，时长不一致
                                    this.setEng2JsonEffectRange(
                                        TimeUtil.getSToUs(mediaClip.u3dEffectEntityPinP!!.gVideoStartTime),
                                        TimeUtil.getSToUs(
                                            mediaClip.u3dEffectEntityPinP!!.gVideoEndTime
                                        )
                                    );
                                    this.setJsonDuration(
                                        TimeUtil.getSToUs(
                                            videoFxDur
                                        )
                                    );
                                    this.clipRangeMode = true
                                } else {
                                    mediaClip.u3dEffectEntityPinP?.playControl?.let {
                                        this.setJsonPlayMode(1)
                                        this.setJsonDuration(TimeUtil.getSToUs(it.effectSelfDuration))
                                    }
                                    this.clipRangeMode = true
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // Cleared only after every clip is built, because initZoomEffect checks this flag for each
    // clip.
    mMediaDB.isChangeVideoScale = false
}

/**
 * Pairs engine clips with database clips by position. Each clip starts where the previous engine
 * clip's track-out, excluding transitions, ended. Example: if clip 0's track-out is 4 s, clip 1
 * gets gVideoClipStartTime 4 s. The first clip starts at 0.
 */
fun EnMediaController.resetClipTime(
    mMediaDB: MediaDatabase,
) {
    if (isReleased()) return
    val clipList = aimaVideoTrack?.clipList ?: return
    var startTime = 0L
    var curIndex = 0
    // If a database clip is missing for an index, startTime is not advanced for that engine clip.
    for (aimaClip in clipList) {
        mMediaDB.getClip(curIndex)?.run {
            gVideoClipStartTime = TimeUtil.getUsToS(startTime)
            // startTime now holds this clip's end, which becomes the next clip's start in the
            // following iteration.
            startTime = aimaClip.trackClipOutExcludeTransition
            gVideoClipEndTime = TimeUtil.getUsToS(startTime)
            clipShowTime = TimeUtil.getUsToMs(aimaClip.trackClipInExcludeTransition).toInt()
        }
        curIndex++
    }
}

/**
 * Adds one engine sticker per FX entity under effectId, sets its parameters and creates its sound.
 * Only engine types 1 and 2 are handled; other values are skipped.
 */
private fun EnMediaController.initFxEffect(
    mMediaDB: MediaDatabase, mFxU3DList: ArrayList<FxU3DEntity>,
    effectId: Int,
) {
    if (isReleased()) return
    mFxU3DList.forEach {
        // Engine 1 and engine 2 use different parameter setters because their stickers take
        // different resources.
        when (it.engineType) {
            1 -> {
                timeline.videoStickerMgr?.addEngineSticker(
                    effectId,
                    1
                )?.run {
                    setFxEffectParams(this, it, effectId)//设置参数
                    initFxSoundEffect(it)
                }
            }
            2 -> {
                (timeline.videoStickerMgr?.addEngineSticker(
                    effectId,
                    2
                ) ?: return@forEach).run {
                    setFxEffectParamsEng2(this, it, effectId)//设置参数
                    initFxSoundEffect(it)
                }
            }
        }
    }
}


/**
 * Builds theme effects under id 4 after clearing the old ones from both managers. The first and
 * last clips' lengths are used only when they are appended clips, and they shift or cap each
 * effect. With no clips it returns after the removal.
 */
fun EnMediaController.initThemeEffect(
    mMediaDB: MediaDatabase, fxThemeU3DEntity: FxThemeU3DEntity?,
    aspect: Double,
) {
    if (!isReleased() && fxThemeU3DEntity != null) {
        val effectId = 4
        // Old theme effects are removed before the empty check, so an empty clip list still ends
        // up with no theme effects.
        timeline.videoEffectMgr?.removeAllEffect(effectId)
        timeline.videoStickerMgr?.removeAllEffect(effectId)
        // totalDuration / 1000 gives totalTime, which is compared with fxDuration-based values.
        val totalTime = totalDuration / 1000f
        val firstID = 0
        val lastID = mMediaDB.clipList.size - 1
        if (mMediaDB.clipList.isEmpty()) return
        val first = mMediaDB.clipList[firstID]
        // firstTime and lastTime are 0 unless the edge clip is an appended clip.
        val firstTime = if (first.isAppendClip) first.fxDuration else 0f
        val last = mMediaDB.clipList[lastID]
        val lastTime = if (last.isAppendClip) last.fxDuration else 0f
        // Handled types are 1 (timed sticker), 3 (title), 4 (ending) and 6 (video engine effect).
        // Other types are ignored, as are effects whose folder is missing.
        if (fxThemeU3DEntity.u3dThemeEffectArr.size > 0) {
            fxThemeU3DEntity.u3dThemeEffectArr.forEach {
                if (it.type == 1 || it.type == 3 || it.type == 4) {
                    if (FileUtil.isExistFile(it.u3dEffectPath)) {
                        // Start is pushed back by the leading appended clip, and the end is capped
                        // before the trailing one. Example: totalTime 30, lastTime 3, first
                        // appended 4, effect 2–29: it becomes 6–27.
                        if (it.type == 1) {
                            val newStartTime = it.gVideoStartTime + firstTime
                            val newEndTime =
                                if (it.gVideoEndTime > totalTime - lastTime) totalTime - lastTime else it.gVideoEndTime
                            if (fxThemeU3DEntity.engineType == 1) {
                                val effect: EngineSticker =
                                    timeline.videoStickerMgr?.addEngineSticker(
                                        effectId,
                                        1
                                    )
                                        ?: return@forEach
                                effect.inPoint = TimeUtil.getSToUs(newStartTime)
                                effect.outPoint = TimeUtil.getSToUs(newEndTime)
                                effect.setEng1EffectDir(it.u3dEffectPath)
                            } else if (fxThemeU3DEntity.engineType == 2) {
                                val effect =
                                    timeline.videoStickerMgr?.addEngineSticker(
                                        effectId,
                                        2
                                    )
                                        ?: return@forEach
                                effect.inPoint = TimeUtil.getSToUs(newStartTime)
                                effect.outPoint = TimeUtil.getSToUs(newEndTime)
                                val materialType =
                                    Utility.getMaterialTypeFromAspect(aspect);
                                val u3dFxPath =
                                    it.u3dEffectPath + EnFxManager.getEngine2PathName(
                                        materialType
                                    );
                                val webPath =
                                    it.u3dEffectPath + EnFxManager.getEngine2PathWebpName(materialType)
                                effect.setEng23VideoFxFile(u3dFxPath)
                                // 添加WEBP
                                if (FileUtil.isFile(webPath)) {
                                    effect.setEng2Webp(webPath, true)
                                }
                                it.playControl?.run {
                                    effect.setJsonPlayMode(1);
                                    effect.setJsonDuration(
                                        TimeUtil.getSToUs(
                                            effectSelfDuration
                                        )
                                    );
                                }
                            }
                        } else if (it.type == 3) {//片头多场景处理
                            // The title needs clipStartFlag, and either a leading appended clip or
                            // an effect not marked as appended. Video titles are skipped. It runs
                            // from 0 to its own duration.
                            if (fxThemeU3DEntity.clipStartFlag) {
                                if (firstTime != 0f || !it.isAppendClip) {
                                    if (it.isVideo) return@forEach
                                    setThemeTitleAndEndingEffect(
                                        fxThemeU3DEntity,
                                        it,
                                        0f,
                                        it.duration, aspect
                                    )
                                }
                            }
                        } else if (it.type == 4) {//片尾多场景处理
                            // The ending runs from totalTime minus its duration, clamped at 0, up
                            // to totalTime. Example: total 30, duration 5 gives 25–30. It has the
                            // same flag and appended rules as the title.
                            if (fxThemeU3DEntity.clipEndFlag) {
                                if (lastTime != 0f || !it.isAppendClip) {
                                    val endingStartTime =
                                        if (totalTime - it.duration > 0f) totalTime - it.duration else 0f
                                    if (it.isVideo) return@forEach
                                    setThemeTitleAndEndingEffect(
                                        fxThemeU3DEntity,
                                        it,
                                        endingStartTime,
                                        totalTime, aspect
                                    )
                                }
                            }
                        }
                    }
                } else if (it.type == 6) {
                    // Type 6 is a video-layer engine-1 effect with the same start shift and end
                    // cap as type 1.
                    if (FileUtil.isExistFile(it.u3dEffectPath)) {
                        val newStartTime = it.gVideoStartTime + firstTime
                        val newEndTime =
                            if (it.gVideoEndTime > totalTime - lastTime) totalTime - lastTime else it.gVideoEndTime
                        val effect: EngineEffect =
                            timeline.videoEffectMgr?.addEngineEffect(
                                effectId,
                                1
                            )
                                ?: return@forEach
                        effect.inPoint = TimeUtil.getSToUs(newStartTime)
                        effect.outPoint = TimeUtil.getSToUs(newEndTime)
                        effect.setEng1LocalFx(false)
                        effect.setEng1EffectDir(it.u3dEffectPath)
                        // 设置前3个文字图片槽位
                        if (it.effectTextList != null && it.effectTextList!!
                                .size > 0
                        ) {
                            // Only the first three text images fill slots 1–3. Any later entries
                            // are ignored.
                            it.effectTextList!!.forEachIndexed { j, efText ->
                                val slotPicPath =
                                    "${fxThemeU3DEntity.u3dThemePath}${EnFileManager.U3D_TEXT_PIC_PATH}${efText.textPath}"
                                when (j) {
                                    0 -> {
                                        effect.setEng1SlotPicPath1(slotPicPath)
                                    }
                                    1 -> {
                                        effect.setEng1SlotPicPath2(slotPicPath)
                                    }
                                    2 -> {
                                        effect.setEng1SlotPicPath3(slotPicPath)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Text goes to three categories: dynamic text under 11, FX text under 12 with engine 2, 3 or
 * otherwise 1, and plain text under 13. The return inside each run only ends the current entity.
 */
private fun EnMediaController.initTextEffect(mMediaDB: MediaDatabase) {
    if (isReleased()) return
    mMediaDB.totalTextList.forEach {
        // Dynamic text is checked first, so its effectMode is ignored.
        if (it.fxDynalTextEntity != null) {
            timeline.videoStickerMgr?.addDynSubtitleSticker(
                11
            )?.run {
                setDynalTextEffectParams(this, it)//设置参数
            }
        } else {
            if (it.effectMode == 1) {//FX字幕
                // FX text without a resource path is skipped and gets no effect.
                if (it.subtitleU3dPath == null) return@forEach
                when (it.engineType) {//添加引擎文件
                    2 -> {
                        timeline.videoStickerMgr.addEngineSubtitleSticker(
                            12,
                            2
                        )?.run {
                            setFxTextEffectParamsEng2(this, it)
                            return@forEach
                        }
                    }

                    3 -> {
                        timeline.videoStickerMgr.addEngineSubtitleSticker(
                            12,
                            3
                        )?.run {
                            setFxTextEffectParamsEng3(this, it)
                            return@forEach

                        }
                    }
                    else -> {
                        timeline.videoStickerMgr.addEngineSubtitleSticker(
                            12,
                            1
                        )?.run {
                            setFxTextEffectParams(this, it)
                            return@forEach

                        }

                    }
                }

            } else {//普通字幕
                timeline.videoStickerMgr?.addSubtitleSticker(
                    13
                )?.run {
                    setTextEffectParams(this, it)
                }
            }
        }
    }

}

/**
 * Adds one sticker per entity under effectId and fills it through setStickerEffectParams.
 */
private fun EnMediaController.initStickerEffect(
    mMediaDB: MediaDatabase, stickerList: ArrayList<FxStickerEntity>,
    effectId: Int,
) {
    if (isReleased()) return
    stickerList.forEach {
        timeline.videoStickerMgr?.addVideoClipSticker(
            effectId
        )?.run {
            setStickerEffectParams(this, it, effectId)//设置参数
            return@forEach
        }
    }
}


/**
 * Each mosaic entry becomes a watermark-remove effect on the video effect manager under id 5.
 */
internal fun EnMediaController.initMosaicEffect(mMediaDB: MediaDatabase) {
    if (isReleased()) return
    mMediaDB.mosaicList.forEach {
        timeline.videoEffectMgr?.addWaterMarkRemoveEffect(
            5
        )?.run {
            //设置参数
            setMosaicEffectParams(this, it)
            return@forEach
        }
    }
}

/**
 * Adds each music entry to the music track and registers it with enEffectManager by uuid. The
 * times are fixed in place, in the database. Any exception stops the remaining entries, while
 * clips already added stay.
 */
fun EnMediaController.initMusicEffect(mMediaDB: MediaDatabase) {
    if (isReleased()) return
    val musicList = mMediaDB.soundList
    try {
        musicList.forEach {
            // A negative timeline start becomes 0. An end at or before the start becomes start +
            // 150, so start 2000 with end 1000 becomes end 2150.
            if (it.gVideoStartTime < 0) it.gVideoStartTime = 0
            if (it.gVideoEndTime <= it.gVideoStartTime) {
                it.gVideoEndTime = it.gVideoStartTime + 150
            }
            // Only the trim start is clamped. end_time is passed as stored.
            if (it.start_time < 0) {
                it.start_time = 0
            }
            musicAudioTrack.appendClip(it.path)?.apply {
                    setTrackIn(TimeUtil.getMsToUs(it.gVideoStartTime))
                    setTrackOut(TimeUtil.getMsToUs(it.gVideoEndTime))
                    setTrimIn(TimeUtil.getMsToUs(it.start_time))
                    setTrimOut(TimeUtil.getMsToUs(it.end_time))
                    isLoop = it.isLoop
                    // Volume 0–100 maps to 0–1, so 50 gives 0.5.
                    volume = it.volume / 100f
                    enEffectManager.addMusicEffect(
                        it.uuid,
                        this
                    )
                }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Same steps as initMusicEffect but for voiceList on the sound track. There is no try/catch, so an
 * exception propagates to the caller.
 */
internal fun EnMediaController.initSoundEffect(mMediaDB: MediaDatabase) {
    if (isReleased()) return
    val musicList = mMediaDB.voiceList//获取新音效数据
    musicList.forEach {
        if (it.gVideoStartTime < 0) it.gVideoStartTime = 0
        if (it.gVideoEndTime <= it.gVideoStartTime) {
            it.gVideoEndTime = it.gVideoStartTime + 150
        }
        if (it.start_time < 0) {
            it.start_time = 0
        }
        soundAudioTrack.appendClip(it.path)?.apply {
                setTrackIn(TimeUtil.getMsToUs(it.gVideoStartTime))
                setTrackOut(TimeUtil.getMsToUs(it.gVideoEndTime))
                setTrimIn(TimeUtil.getMsToUs(it.start_time))
                setTrimOut(TimeUtil.getMsToUs(it.end_time))
                isLoop = it.isLoop
                volume = it.volume/100f
                enEffectManager.addSoundEffect(it.uuid, this)
            }
    }
}

/**
 * Re-applies background settings to each existing engine clip, matched to database clips by
 * position.
 */
fun EnMediaController.initBackGroundEffect(mMediaDB: MediaDatabase) {
    if (isReleased()) return
    val clipList = aimaVideoTrack?.clipList ?: return
    var curIndex = 0
    for (aimaClip in clipList) {
        mMediaDB.getClip(curIndex)?.let { mediaClip ->
            aimaClip.normEffect?.run {
                setBackgroundEffect(
                    this,
                    mediaClip
                )//加载背景效果
            }
        }
        curIndex++
    }
}


/**
 * Replaces filter category 2 on each engine clip. setClipFilterEffect is called even when
 * hasFiterEffect is false; it adds nothing when there is no entity, or when the id is -1 and the
 * path is missing.
 */
fun EnMediaController.initFilterEffect(
    mMediaDB: MediaDatabase,
    aspect: Double,
) {
    if (isReleased()) return
    val clipList = aimaVideoTrack?.clipList ?: return
    var curIndex = 0
    for (aimaClip in clipList) {
        mMediaDB.getClip(curIndex)?.run {
            // Removing the filter first keeps each clip at one filter after repeated restores.
            aimaClip.videoEffectMgr.removeAllEffect(2)//移除滤镜数据
            setClipFilterEffect(aimaClip, this, aspect)//添加滤镜数据
        }
        curIndex++
    }
}

/**
 * Removes every transition and re-adds them from the database. Unlike initClipEffect, appended
 * clips and covers never get one, next.hasEffect must already be true, and the clamping also
 * applies to VCP projects.
 */
fun EnMediaController.initTransEffect(
    mMediaDB: MediaDatabase,
    aspect: Double,
) {
    if (isReleased()) return
    aimaVideoTrack?.clipList ?: return
    // The clip list is checked first, so without a video track the existing transitions are left
    // alone.
    aimaVideoTrack?.removeAllTransition()
    val clipList = mMediaDB.clipList
    val size = clipList.size
    clipList.forEachIndexed { curIndex, it ->
        var next: MediaClip? = null
        var nextDuration = 0f
        var nextType: MediaType = MediaType.Image
        var hasTrans = false
        if (curIndex < size - 1) {
            next = clipList[curIndex + 1]
            nextType = next.mediaClipType
            // hasEffect is required here, while initClipEffect decides later through
            // setClipTransEffect.
            if (!next.isAppendCover && !next.isAppendClip && next.hasEffect) {
                nextDuration = next.effectDuration
                hasTrans = true
            }
        }
        // Same clamping rule as initClipEffect: at least as long as either clip becomes 1 if both
        // exceed 1, otherwise the transition is dropped. An image followed by an image is never
        // clamped.
        if (hasTrans) {
            if (MediaType.Image == it.mediaClipType) {//判断前一片段是图片
                if (nextType == MediaType.Video) {//判断后一片段是视频
                    if (next!!.fxDuration <= nextDuration
                        || it.fxDuration <= nextDuration) {//片段时长不足转场时长
                        if (next.fxDuration > 1f
                            && it.fxDuration > 1f) {//片段时长大于1秒时转场改为1秒
                            next.effectDuration = 1f
                        } else {
                            next.hasEffect = false
                            next.effectDuration = 0f
                        }
                    }
                }
            } else {
                if (next!!.fxDuration <= nextDuration
                    || it.fxDuration <= nextDuration) {//片段时长不足转场时长
                    if (it.fxDuration > 1f
                        && next.fxDuration > 1f) {//片段时长大于1秒时转场改为1秒
                        next.effectDuration = 1f
                    } else {
                        next.hasEffect = false
                        next.effectDuration = 0f
                    }
                }
            }
            //完整的添加转场数据
            if (next!!.hasEffect) {
                // curIndex is the gap between this clip and the next one.
                setClipTransEffect(mMediaDB, next, curIndex, aspect)//添加转场数据
            }
        }
    }
}

/**
 * Configures one newly created engine clip with the same per-clip steps as initClipEffect. The
 * transition checked is the one stored on curClip, placed at previousClip.index, the non-appended
 * index. Needs fxMediaDatabase to be set.
 */
fun EnMediaController.initSingleClipEffect(
    aimaVideoClip: AimaVideoClip,
    previousClip: MediaClip,
    curClip: MediaClip,
) {
    val defaultAspect = Utility.getAspect(glViewWidth, glViewHeight)
    aimaVideoClip.setSpeed(curClip.videoPlaySpeed)
    aimaVideoClip.setVaraintSpeed(curClip.videoPlayVariantSpeed)
    aimaVideoClip.normEffect?.run {
        this.setRotateDegree(curClip.lastRotation)
        this.setHMirror(curClip.isClipMirrorH)
        initZoomEffect(
            fxMediaDatabase!!,
            aimaVideoClip,
            this,
            curClip
        )//加载缩放、旋转和其他画面属性
        setBackgroundEffect(this, curClip)//加载背景效果
    }
    initAdjustEffect(aimaVideoClip, curClip)//处理调色效果
    initEnhanceEffect(aimaVideoClip, curClip)//处理增强效果
    if (curClip.hasFiterEffect) {
        setClipFilterEffect(aimaVideoClip, curClip, defaultAspect)//添加滤镜数据
    }
    //获取当前片段的转场信息
    var hasTrans = false
    // Here nextType is curClip's own type, because curClip is the clip the transition leads into.
    val nextType: MediaType = curClip.mediaClipType
    // Appended clips and covers keep hasTrans false whatever hasEffect holds.
    if (!curClip.isAppendClip && !curClip.isAppendCover) {
        hasTrans = curClip.hasEffect
    }
    val nextDuration = curClip.effectDuration
    if (hasTrans) {
        // An image followed by a video is clamped when either clip is not longer than the
        // transition. An image followed by an image is left unchanged. Any other previous clip
        // type always gets the check.
        if (MediaType.Image == previousClip.mediaClipType) {//判断前一片段是图片
            if (nextType == MediaType.Video//判断后一片段是视频
                && (previousClip.fxDuration <= nextDuration
                        || curClip.fxDuration <= nextDuration)) {//片段时长不足转场时长
                if (previousClip.fxDuration > 1f
                    && curClip.fxDuration > 1f) {//片段时长大于1秒时转场改为1秒
                    curClip.effectDuration = 1f
                } else {
                    curClip.hasEffect = false
                    curClip.effectDuration = 0f
                }
            }
        } else if (previousClip.fxDuration <= nextDuration
            || curClip.fxDuration <= nextDuration) {//片段时长不足转场时长
            if (curClip.fxDuration > 1f
                && previousClip.fxDuration > 1f) {//片段时长大于1秒时转场改为1秒
                curClip.effectDuration = 1f
            } else {
                curClip.hasEffect = false
                curClip.effectDuration = 0f
            }
        }
        // Transitions that the clamp disabled are not added.
        if (curClip.hasEffect) {
            fxMediaDatabase?.run {
                setClipTransEffect(
                    this,
                    curClip,
                    previousClip.index,
                    defaultAspect
                )//添加转场数据
            }

        }
    }
    // Same theme handling as initClipEffect, except there is no VCP branch: engine 2 always uses
    // playControl when present.
    fxMediaDatabase!!.fxThemeU3DEntity?.run {
        //VCP玩法
        eeFxConfig?.run {
            this@initSingleClipEffect.initCardPointClipProperties(aimaVideoClip, curClip)
        }
        when (engineType) {
            1 -> {
                curClip.u3dEffectEntityPinP?.run {
                    aimaVideoClip.videoEffectMgr.addEngineEffect(
                        1,
                        1
                    )?.run {
                        this.setEng1LocalFx(false)
                        //用于标识当前是否用在视频层上，从而进行标志位的设置（用于重构VideoEffect的扩展方式）
                        this.clipRangeMode  = true
                        this.setEng1EffectDir(u3dEffectPath)
                    }
                }
            }
            2 -> {
                curClip.u3dEffectEntityPinP?.run {
                    aimaVideoClip.videoEffectMgr.addEngineEffect(
                        1,
                        2
                    )?.run {
                        val materialType =
                            Utility.getMaterialTypeFromAspect(defaultAspect);
                        var u3dFxPath =
                            u3dEffectPath + EnFxManager.getEngine2PathName(
                                materialType
                            );
                        var webPath =
                            u3dEffectPath + EnFxManager.getEngine2PathWebpName(materialType)
                        if (!FileUtil.isFile(u3dFxPath)) {
                            u3dFxPath = "$u3dEffectPath/1.videofx"
                            webPath = "$u3dEffectPath/1.webp"
                        }
                        this.setEng23VideoFxFile(u3dFxPath);
                        // 添加WEBP
                        if (FileUtil.isFile(webPath)) {
                            this.setEng2Webp(webPath, true);
                        }
                        curClip.u3dEffectEntityPinP?.playControl?.let {
                            this.setJsonPlayMode(1);
                            this.setJsonDuration(
                                TimeUtil.getSToUs(
                                    it.effectSelfDuration
                                )
                            );
                        }
                        this.clipRangeMode = true
                    }
                }
            }
            else -> {}
        }
    }
    // Cleared for the same reason as in initClipEffect: the flag has been used for this clip's
    // layout.
    fxMediaDatabase!!.isChangeVideoScale = false
}

/**
 * Saves the preference so later builds start in this state, and switches every move-zoom effect
 * registered so far.
 */
fun EnMediaController.setClipMoveZoomEnable(isEnable: Boolean) {
    enEffectManager ?: return
    PrefsManager.setUsePictureAnimationState(isEnable)
    enEffectManager.moveZoomEffectList.forEach {
        it.setEnable(isEnable)
    }
}

/**
 * 设置缩放和平移（跟随控件）
 */
fun EnMediaController.initZoomEffect(
    mMediaDB: MediaDatabase, aimaVideoClip: AimaVideoClip,
    videoNormEffect: VideoNormEffect, mediaClip: MediaClip,
) {
    // The layout is recalculated from the view aspect, for example 1080/1920 = 0.5625, together
    // with the clip's video aspect and stored values. This happens only for non-appended clips
    // when the database or the clip asks for it. The result is written back, so later builds can
    // apply it directly through the else branch.
    if (!mediaClip.isAppendClip
        && (mMediaDB.isChangeVideoScale
                || mediaClip.isOperateZoneClip)
    ) {
        // The stored position, scale, rotation and mode are the inputs that CustomVideoLayout
        // adjusts.
        val pos = Vec2(mediaClip.positionX, mediaClip.positionY)
        val videoLayout = CustomVideoLayout(
            videoNormEffect
        )
        videoLayout.setParameter(
            1f * glViewWidth / glViewHeight,
            aimaVideoClip.videoAspect,
            pos,
            mediaClip.scale,
            mediaClip.lastRotation,
            mediaClip.mode
        )
        // Writing the layout back keeps the database in step with what the engine shows.
        mediaClip.positionX = videoLayout.position.x
        mediaClip.positionY = videoLayout.position.y
        mediaClip.scale = videoLayout.scale
        mediaClip.mode = videoLayout.mode
    } else {
        // Stored values are applied as they are, with uniform scale and z fixed at 0.
        videoNormEffect.setScale(Vec2(mediaClip.scale, mediaClip.scale))
        videoNormEffect.setPosition(
            Vec3(
                mediaClip.positionX,
                mediaClip.positionY,
                0f
            ), false
        )
    }
}

/**
 * The background is picked in this order: an image file first, then a colour, then mode 0.
 */
fun EnMediaController.setBackgroundEffect(
    videoNormEffect: VideoNormEffect,
    mediaClip: MediaClip,
) {
    // An image background uses mode 3, with the blur level at one eighth of the stored value, so
    // 40 gives 5.
    if (FileUtil.isFile(mediaClip.imageBKPath)) {
        videoNormEffect.setBackGroundImage(mediaClip.imageBKPath)
        videoNormEffect.setBackGroundMode(3)
        videoNormEffect.setBackGroundBlurLevel(mediaClip.imageBKBlurValue / 8)
    } else if (mediaClip.isUseColor && mediaClip.red_value >= 0 && mediaClip.green_value >= 0 && mediaClip.blue_value >= 0) {
        // A colour is used only when isUseColor is set and all three components are non-negative.
        // Alpha is passed as 0.
        videoNormEffect.setBackGroundColor(
            Vec4(
                mediaClip.red_value,
                mediaClip.green_value,
                mediaClip.blue_value,
                0f
            )
        )
        videoNormEffect.setBackGroundMode(1)
    } else {
        // Mode 0 still receives the blur level derived the same way.
        videoNormEffect.setBackGroundMode(0)
        videoNormEffect.setBackGroundBlurLevel(mediaClip.imageBKBlurValue / 8)
    }
}

/**
 * Copies all nine colour adjustment values onto the clip's adjust effect and enables it. Nothing
 * happens when the clip has no adjust effect.
 */
fun EnMediaController.initAdjustEffect(
    aimaVideoClip: AimaVideoClip,
    mediaClip: MediaClip,
) {
    aimaVideoClip.adjustEffect?.run {
        setLuminance(mediaClip.luminanceAdjustVal)
        setContrast(mediaClip.contrastAdjustVal)
        setSaturation(mediaClip.saturationAdjustVal)
        setSharpness(mediaClip.sharpnessAdjustVal)
        setTemperature(mediaClip.temperatureAdjustVal)
        setHue(mediaClip.hueAdjustVal)
        setShadows(mediaClip.shadowAdjustVal)
        setHighlight(mediaClip.highLightAdjustVal)
        setVignette(mediaClip.vignetteAdjustVal)
        setEnable(true)
    }
}

/**
 * The enhance effect is switched on or off from isEnhance.
 */
internal fun EnMediaController.initEnhanceEffect(
    aimaVideoClip: AimaVideoClip,
    mediaClip: MediaClip,
) {
    aimaVideoClip.enhanceEffect?.run {
        setEnable(mediaClip.isEnhance)
    }
}

// 设置当前滤镜
fun EnMediaController.setClipFilterEffect(
    aimaVideoClip: AimaVideoClip,
    mediaClip: MediaClip,
    aspect: Double,
) {
    // With no filter entity, nothing is added.
    val fxFilterEntity = mediaClip.fxFilterEntity ?: return;
    // A built-in filter is chosen by id and takes priority over any path. Engine filters need the
    // path to exist.
    if (fxFilterEntity.filterId != -1) {
        aimaVideoClip.videoEffectMgr.addBuiltInEffect(
            2,
            EnFxManager.getFilterKey(fxFilterEntity.filterId)
        )

    } else if (fxFilterEntity.filterPath != null && FileUtil.isExistFile(
            fxFilterEntity.filterPath!!
        )
    ) {
        // Engine 2 and the default engine-1 filter are registered in enEffectManager under the
        // clip's serialUUID. The engine-3 filter is not registered.
        when (fxFilterEntity.engineType) {
            // Engine 2 falls back to 1.videofx in the filter folder when the material-specific
            // file is missing.
            2 -> {
                aimaVideoClip.videoEffectMgr.addEngineFilter(2,
                    2)?.run {
                    val materialType = Utility.getMaterialTypeFromAspect(aspect);
                    var u3dFxPath =
                        fxFilterEntity.filterPath + EnFxManager.getEngine2PathName(
                            materialType
                        );
                    // The fallback path is checked only for the videofx file. This filter has no
                    // webp step.
                    if (!FileUtil.isFile(u3dFxPath)) {
                        u3dFxPath = "${fxFilterEntity.filterPath}/1.videofx"
                    }
                    this.setEng23VideoFxFile(u3dFxPath)
                    this.setPower(fxFilterEntity.filterPower.toDouble())
                    enEffectManager.addFilterEffect(mediaClip.serialUUID,this)
                }
            }
            // Engine 3 treats filterPath as a config file. Slots and the videofx location come
            // from that config, and an unreadable config adds nothing.
            3 -> {
                // 解析配置文件
                val configStr = fxFilterEntity.filterPath ?: return
                // The config is read here, before the engine effect is created, so a missing
                // config leaves the clip without a filter.
                var externalConfig = readAEEffectConfigByPath(configStr)
                val list = setupSlotConfig(externalConfig ?: return)
                aimaVideoClip.videoEffectMgr.addEngineEffect(2,
                    3)?.run {
                    this.setEng23VideoFxFile(externalConfig!!.localFolder + externalConfig!!.path)
                    this.setEng3Slots(list)
                }
            }
            else -> {
                // Engine 1 hands the filter path directly to setEng1HLFilter and applies
                // filterPower.
                aimaVideoClip.videoEffectMgr.addEngineFilter(2, 1)?.run {
                    setEng1HLFilter(
                        fxFilterEntity.filterPath
                    )
                    setPower(fxFilterEntity.filterPower.toDouble());
                    enEffectManager.addFilterEffect(mediaClip.serialUUID,this)

                }
            }
        }
    }
}

/**
 * Adds mediaClip's transition at transIndex, the gap after clip transIndex. Built-in transitions
 * and engine types 1 and 2 take their length from effectDuration. Engine 3 takes it from its
 * config.
 */
internal fun EnMediaController.setClipTransEffect(
    mMediaDB: MediaDatabase,
    mediaClip: MediaClip,
    transIndex: Int,
    aspect: Double,
) {
    // Nothing is added when the clip has no transition entity.
    mediaClip.fxTransEntityNew?.run {
        // A built-in transition is chosen by transId and takes priority over effectPath.
        if (transId != -1) {
            aimaVideoTrack?.addBuiltInTransition(
                EnFxManager.getTransKey(transId), transIndex
            )?.run {
                setTransitionDuration(TimeUtil.getSToUs(mediaClip.effectDuration))
            }
        } else if (effectPath != null && FileUtil.isExistFile(effectPath!!)) {
            // Engine transitions need effectPath to exist on disk.
            when (engineType) {
                2 -> {
                    // An engine-2 transition whose entity duration is under 0.1 is skipped.
                    if (duration < 0.1f) return
                    val materialType =
                        Utility.getMaterialTypeFromAspect(aspect);
                    var u3dFxPath =
                        effectPath + EnFxManager.getEngine2PathName(
                            materialType
                        );
                    // The fallback is 1.videofx in the effect folder when the material-specific
                    // file is missing.
                    if (!FileUtil.isFile(u3dFxPath)) {
                        u3dFxPath = "$effectPath/1.videofx"
                    }
                    aimaVideoTrack?.addEngineTransition(transIndex, 2)
                        ?.run {
                            setEng23VideoFxFile(
                                u3dFxPath
                            )
                            setTransitionDuration(TimeUtil.getSToUs(mediaClip.effectDuration))

                            // VCP projects also get a JSON duration of videoFxDur and the stored
                            // range, both passed through getMsToUs.
                            if (mMediaDB.isOpenFromVcp) {//导入VCP
                                this.setJsonDuration(TimeUtil.getSToUs(videoFxDur));
                                this.setEng2JsonEffectRange(
                                    TimeUtil.getMsToUs(mediaClip.fxTransEntityNew!!.gVideoStartTime),
                                    TimeUtil.getMsToUs(mediaClip.fxTransEntityNew!!.gVideoEndTime)
                                );
                            }
                        }
                }
                // Engine 3 reads its config from aeConfigPath. Slots and duration come from that
                // config, not from effectDuration.
                3 -> {
                    // 解析配置文件
                    val configStr = aeConfigPath ?: return
                    var externalConfig = readAEEffectConfigByPath(configStr)
                    val list = setupSlotConfig(externalConfig ?: return)
                    aimaVideoTrack.addEngineTransition(
                        transIndex,
                        3)?.run {
                        this.setEng23VideoFxFile(effectPath);
                        // The config duration is passed through getMsToUs for both the transition
                        // length and the JSON length.
                        this.setTransitionDuration(TimeUtil.getMsToUs((externalConfig!!.duration).toLong()));
                        this.setJsonDuration(TimeUtil.getMsToUs((externalConfig!!.duration).toLong()));
                        setEng3Slots(list);
                    }
                }
                else -> {
                    // Engine 1 points the transition at its effect directory.
                    aimaVideoTrack?.addEngineTransition(transIndex, 1)?.run {
                        setEng1EffectDir(effectPath);
                        setTransitionDuration(TimeUtil.getSToUs(mediaClip.effectDuration));
                    }
                }
            }
        }
        else {}
    }

}

/**
 * Export version of a full refresh. It runs on the calling thread, normalizes the data, rebuilds,
 * and installs export callbacks. Nothing happens without a timelineContext.
 */
internal fun EnMediaController.refreshExportData(mMediaDB: MediaDatabase) {
    if (null == timelineContext) return
    fxMediaDatabase = mMediaDB
    singleEffectRefresh = false
    initOperationData(mMediaDB)
    exportMediaData(mMediaDB)
}

/**
 * Rebuilds the timeline at the current view size and installs export listeners. It doesn't connect
 * a window or seek.
 */
fun EnMediaController.exportMediaData(
    mMediaDB: MediaDatabase
) {

    //重置timeline宽高
    timeline.changeVideoSize(glViewWidth, glViewHeight)

    // The same full rebuild as preview, so the export matches what was previewed.
    initDataEffect(
        mMediaDB
    )

    // Hardware encoder failures and other errors both go to onExportUnException. A null error
    // string becomes empty. A finished export reports an empty string.
    timelineContext.setExportListener(object : TimelineContext.ExporterListener {
        override fun onHwVideoEncodeError() {
            iExportListener?.onExportUnException("HardwareVideoEncoder")
        }

        override fun onExportEnd() {
            iExportListener?.onExportFinish("")
        }

        override fun onUpdateCurExportPosition(duration: Long, curPostion: Long) {
            // Progress is a whole percent, for example position 1500 of 6000 gives 25.
            iExportListener?.onExportUpdateProcess((curPostion * 100f / duration).toInt())
        }

        override fun onExportError(error: String?) {
            iExportListener?.onExportUnException(error ?: "")
        }
    })

}

/**
 * Builds a camera timeline with only a video track holding a camera clip and a music track. The
 * first project clip's filter is applied to the camera, then the camera's surface texture goes to
 * the listener.
 */
fun EnMediaController.initCameraData(
    mMediaDB: MediaDatabase,
    iCameraListener: ICameraListener,
) {
    this.iCameraListener = iCameraListener
    // Clears everything from any earlier editing timeline before the camera clip is added.
    enEffectManager.clearAllEffect()
    timeline.clear(true, true)
    aimaVideoTrack = timeline.appendVideoTrack()
    musicAudioTrack = timeline.appendAudioTrack()
    // The camera clip is kept in cameraClip so setCameraSize and refreshCameraFilter can reach it.
    cameraClip = aimaVideoTrack?.addCameraClip()
    val defaultAspect = Utility.getAspect(glViewWidth, glViewHeight)
    //初始化直播视频特效
    if (mMediaDB.clipList.size > 0) {
        // Only the first clip's filter is used, and only when at least one clip exists.
        setClipFilterEffect((cameraClip as AimaVideoClip), mMediaDB.clipList[0], defaultAspect)//添加滤镜数据
    }
    initMusicEffect(mMediaDB)
    //重置timeline宽高
    timeline.changeVideoSize(
        glViewWidth,
        glViewHeight
    )
    //播放画面
    timelineContext.connectWindow(amLiveWindow)

    timelineContext.seek(0)
    // The listener gets the surface texture after the window is connected and the timeline has
    // seeked to 0.
    iCameraListener.onCameraComplete(cameraClip!!.surfaceTexture)
}

/**
 * Passes the size through to the camera clip. Nothing happens before initCameraData has created
 * it.
 */
fun EnMediaController.setCameraSize(width: Int, height: Int) {
    cameraClip?.run {
        setCameraSize(width, height)
    }
}

/**
 * Replaces the camera's filter with the first clip's current filter. Nothing changes when there is
 * no camera clip or the project has no clips.
 */
fun EnMediaController.refreshCameraFilter(mMediaDB: MediaDatabase) {
    cameraClip ?: return
    if (mMediaDB.clipList.size > 0) {
        val defaultAspect = Utility.getAspect(glViewWidth, glViewHeight)
        // Filter category 2 is removed first so the camera keeps only one filter.
        cameraClip?.videoEffectMgr?.removeAllEffect(2)
        setClipFilterEffect(
            (cameraClip as AimaVideoClip),
            mMediaDB.clipList[0],
            defaultAspect
        )//添加滤镜数据
    }
}


/**
 * Normalizes every clip through initFxMediaClipEntity and gives non-appended clips a running
 * index. With an AE theme, clips without a transition or filter get theme ones assigned in
 * rotation. An empty list returns at once.
 */
fun EnMediaController.initMediaClipsList(mMediaDB: MediaDatabase) {
    if (mMediaDB.clipList.size == 0) return
    var needCreatTrans = false
    val temp = mMediaDB.clipList
    val size = mMediaDB.clipList.size
    // Without an AE theme, the first content clip gets an empty transition entity, so no
    // transition leads into it. That is the second clip when the first is appended and there are
    // at least two clips.
    if (mMediaDB.aeThemeConfig == null) {
        val firstClip = temp[0]
        val firstCover = if (firstClip.isAppendClip && size > 1) {
            temp[1]
        } else {
            firstClip
        }
        // A new entity has transId -1 and no path, so initFxMediaClipEntity marks it hasEffect =
        // false.
        firstCover.fxTransEntityNew = FxTransEntityNew()
    }
    //非附加片段的序号
    var clipIndex = 0
    mMediaDB.clipList.run {
        if (isEmpty()) {
            return
        }
        // Only isAppendClip is excluded from indexing. For [append, cover, A, B], cover gets 0, A
        // gets 1 and B gets 2.
        forEachIndexed { index: Int, mediaClip: MediaClip ->
            var clip = mediaClip
            // A clip whose serialUUID equals 1 takes the database's serialUUID.
            if (clip.serialUUID == 1) {
                clip.serialUUID = mMediaDB.serialUUID
            }
            // index is the value later used as previousClip.index when placing a transition.
            if (!clip.isAppendClip) {
                clip.index = clipIndex
                clipIndex++
            }
            // initFxMediaClipEntity fills the fields the theme checks read below, such as
            // hasEffect and hasFiterEffect.
            val newClip = initFxMediaClipEntity(clip, index)
            // Theme assignment runs only for clips without a transition.
            if (mMediaDB.aeThemeConfig != null) {
                if (!newClip.hasEffect) {
                    // Appended clips and covers set needCreatTrans and are skipped, including the
                    // filter step.
                    if (newClip.isAppendClip || newClip.isAppendCover) {
                        needCreatTrans = true
                        return@forEachIndexed
                    }
                    // Index 0 always clears its transition here. Index 1 also clears it when an
                    // appended clip or cover came earlier.
                    if (needCreatTrans && index == 1 || index == 0) {
                        newClip.hasEffect = false
                        newClip.fxTransEntityNew = null
                        return@forEachIndexed
                    }
                    // Transitions rotate through the theme's list: index % count, so with 3 paths
                    // index 4 takes path 1. An unreadable path or config returns for this clip and
                    // skips its filter step.
                    val transConfigSize =
                        mMediaDB.aeThemeConfig?.transition?.paths?.size ?: 0
                    if (transConfigSize > 0) {
                        val transPath = mMediaDB.aeThemeConfig?.getTransPath(index % transConfigSize)
                            ?: return@forEachIndexed
                        val transConfig = readAEEffectConfigByPath(transPath) ?: return@forEachIndexed
                        newClip.applyThemeTrans(transConfig)
                    }
                }
                // Theme filters go only to content clips without a filter. They rotate the same
                // way, use engine type 3, and are marked isTheme so an aspect change can rewrite
                // their path.
                if (!newClip.hasFiterEffect && !newClip.isAppendClip && !newClip.isAppendCover) {
                    val transConfigSize =
                        mMediaDB.aeThemeConfig?.filter?.paths?.size ?: 0
                    if (transConfigSize > 0)
                        mMediaDB.aeThemeConfig?.getFilterPath(index % transConfigSize)?.run {
                            FxFilterEntity().apply {
                                engineType = 3
                                this.filterPath = this@run
                                this.isTheme = true
                            }.let {
                                newClip.fxFilterEntity = it
                                newClip.hasFiterEffect = true
                            }
                        }
                }
            }
        }
    }

}

/**
 * Fills the derived fields that the build code reads, in place, and returns the same object. These
 * are the type, fxIndex (position + 1), trimmed times, fxDuration, transition and filter
 * summaries, pixel size and rotation.
 */
fun EnMediaController.initFxMediaClipEntity(mediaClip: MediaClip, clipIndex: Int): MediaClip {
    if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
        mediaClip.mediaClipType = MediaType.Video
    } else {
        mediaClip.mediaClipType = MediaType.Image
    }
    mediaClip.fxIndex = clipIndex + 1
    mediaClip.setVideoCollageProperties(mediaClip.videoCollageProperties)

    // A negative start becomes 0. An end of 0 or less becomes the full duration.
    if (mediaClip.startTime < 0) {
        mediaClip.startTime = 0
    }
    if (mediaClip.endTime <= 0) {
        mediaClip.endTime = mediaClip.duration
    }

    // fxDuration is the trimmed length divided by 1000. Start 1000 with end 4500 gives 3.5. If the
    // end is still not after the start, the full duration is used.
    if (mediaClip.endTime > mediaClip.startTime) {
        mediaClip.fxDuration =
            (mediaClip.endTime - mediaClip.startTime) * 1.0f / 1000
    } else {
        mediaClip.fxDuration = mediaClip.duration * 1.0f / 1000
    }

    // Every clip leaves with a transition entity, so the block below always runs.
    if (mediaClip.fxTransEntityNew == null) {
        mediaClip.fxTransEntityNew = FxTransEntityNew()
    }

    mediaClip.fxTransEntityNew?.run {
        mediaClip.effectDuration = this.duration
        mediaClip.effectID = this.transId
        mediaClip.effectPath = this.effectPath
        mediaClip.effectMode = this.effectMode
        // hasEffect is false only when there is neither a built-in id nor an effect path.
        mediaClip.hasEffect = !(transId == -1 && effectPath == null)
    }

    mediaClip.fxFilterEntity?.run {
        mediaClip.fiterEffectID = this.filterId
        mediaClip.filterEffectPath = filterPath
        // hasFiterEffect is false only when the id is -1 and the filter path does not exist.
        mediaClip.hasFiterEffect = !(filterId == -1 && !FileUtil.isExistFile(filterPath))
    }

    // For images, the cached image's size is preferred. Stored cached dimensions are used if both
    // are non-zero. Otherwise they are read with getImageInfo, using elements 1 and 2 as width and
    // height.
    if (mediaClip.mediaClipType == MediaType.Image) {
        val widthHeightPair =
            if (mediaClip.cacheImagePath != null && FileUtil.isFile(mediaClip.cacheImagePath)) {
                var widthPair = mediaClip.video_w_real_cache_image
                var heightPair = mediaClip.video_h_real_cache_image
                // If the cached size still reads as zero, the cache path is dropped and the real
                // dimensions are used instead.
                if (widthPair == 0 || heightPair == 0) {
                    GraphicUtil.getImageInfo(mediaClip.cacheImagePath).let {
                        widthPair = it[1]
                        heightPair = it[2]
                        if (widthPair == 0 || heightPair == 0) {
                            mediaClip.cacheImagePath = null
                            widthPair = mediaClip.video_w_real
                            heightPair = mediaClip.video_h_real
                        } else {
                            mediaClip.video_w_real_cache_image = it[1]
                            mediaClip.video_h_real_cache_image = it[2]
                        }
                    }
                }
                widthPair to heightPair
            } else {
                var widthPair = mediaClip.video_w_real
                var heightPair = mediaClip.video_h_real
                // Without a usable cache, stored real dimensions are used. If either is zero, they
                // are read from the source file.
                if (widthPair == 0 || heightPair == 0) {
                    GraphicUtil.getImageInfo(mediaClip.path).let {
                        widthPair = it[1]
                        heightPair = it[2]
                    }
                }
                widthPair to heightPair
            }
        mediaClip.width = widthHeightPair.first
        mediaClip.height = widthHeightPair.second
    } else {
        // Videos take their real dimensions for both the display size and the picture size.
        mediaClip.width = mediaClip.video_w_real
        mediaClip.height = mediaClip.video_h_real
        mediaClip.picWidth = mediaClip.video_w_real
        mediaClip.picHeight = mediaClip.video_h_real
    }

    mediaClip.rotation = mediaClip.video_rotate
    return mediaClip
}

/**
 * One-time migration of data saved at version 0. Entities whose uuid equals 1 take serialUUID, and
 * most also copy it into id. An engineType of 0 is inferred from the files on disk.
 */
private fun MediaDatabase.updateMediaDataVersion() {
    if (version == 0) {
        // The version is set first, so this block never runs twice on the same database.
        version = 3
        fxThemeU3DEntity?.let { fxThemeU3DEntity ->
            if (fxThemeU3DEntity.uuid == 1) {
                fxThemeU3DEntity.uuid = serialUUID
            }
            // A theme's engine type comes from the EngineType flag in its config.json: true gives
            // 2, a missing key or false gives 1. An unreadable file leaves it at 0.
            if (fxThemeU3DEntity.engineType == 0) {
                val stringToWritefter = FileUtil.read(
                    "${fxThemeU3DEntity.u3dThemePath}/config.json"
                )
                if (null != stringToWritefter) {
                    val obj = JSONObject(stringToWritefter)
                    var EngineType = false
                    if (obj.has("EngineType")) {
                        EngineType = obj.getBoolean("EngineType")
                    }
                    fxThemeU3DEntity.engineType =
                        if (EngineType) 2 else 1
                }
            }
        }
        // FX entities, FX text and mosaic FX count as engine 2 when a 1.videofx file sits in their
        // folder, and engine 1 otherwise.
        fxU3DEntityList.forEach { fxU3DEntity ->
            if (fxU3DEntity.uuid == 1) {
                fxU3DEntity.uuid = serialUUID
                fxU3DEntity.id = fxU3DEntity.uuid
            }
            if (fxU3DEntity.engineType == 0) {
                fxU3DEntity.engineType = if (FileUtil.isFile(
                        "${fxU3DEntity.u3dFxPath}/1.videofx"
                    )
                ) 2 else 1
            }
        }
        totalTextList.forEach { textEntity ->
            if (textEntity.uuid == 1) {
                textEntity.uuid = serialUUID
                textEntity.id = textEntity.uuid
            }
            // Only FX text (effectMode 1, not dynamic) gets an inferred engine type.
            if (textEntity.engineType == 0) {
                if (textEntity.fxDynalTextEntity == null && textEntity.effectMode == 1) {
                    textEntity.engineType = if (FileUtil.isFile(
                            "${textEntity.subtitleU3dPath}/1.videofx"
                        )
                    ) 2 else 1
                }
            }
        }
        stickerList.forEach { sticker ->
            if (sticker.uuid == 1) {
                sticker.uuid = serialUUID
                sticker.id = sticker.uuid
            }
        }
        gifStickerList.forEach { gif ->
            if (gif.uuid == 1) {
                gif.uuid = serialUUID
                gif.id = gif.uuid
            }
        }
        drawStickerList.forEach { draw ->
            if (draw.uuid == 1) {
                draw.uuid = serialUUID
                draw.id = draw.uuid
            }
        }
        videoStickerList.forEach { vid ->
            if (vid.uuid == 1) {
                vid.uuid = serialUUID
                vid.id = vid.uuid
            }
        }
        markStickerList.forEach { mark ->
            if (mark.uuid == 1) {
                mark.uuid = serialUUID
                mark.id = mark.uuid
            }
        }
        mosaicList.forEach { mosaic ->
            if (mosaic.uuid == 1) {
                mosaic.uuid = serialUUID
                mosaic.id = mosaic.uuid
            }
        }
        mosaicFxList.forEach { mosaicFx ->
            if (mosaicFx.uuid == 1) {
                mosaicFx.uuid = serialUUID
                mosaicFx.id = mosaicFx.uuid
            }
            if (mosaicFx.engineType == 0) {
                mosaicFx.engineType = if (FileUtil.isFile(
                        "${mosaicFx.u3dFxPath}/1.videofx"
                    )
                ) 2 else 1
            }
        }
        soundList.forEach { music ->
            if (music.uuid == 1) {
                music.uuid = serialUUID
            }
        }
        voiceList.forEach { sound ->
            if (sound.uuid == 1) {
                sound.uuid = serialUUID
            }
        }
        // Clip filters and transitions are migrated only when the clip says it has them and the
        // stored type is 0. The same 1.videofx check is used.
        clipList.forEach { clip ->
            if (clip.hasFiterEffect && clip.fxFilterEntity?.engineType == 0) {
                clip.fxFilterEntity?.engineType =
                    if (FileUtil.isFile("${clip.fxFilterEntity?.filterPath}/1.videofx"))
                        2 else 1
            }
            if (clip.hasEffect && clip.fxTransEntityNew?.engineType == 0) {
                clip.fxTransEntityNew?.engineType =
                    if (FileUtil.isFile("${clip.fxTransEntityNew?.effectPath}/1.videofx")
                    ) 2 else 1
            }
        }
    }
}


/**
 * Clears a clip's transition path when neither data.xml nor the 1.videofx file exists under it.
 * Later hasEffect computation then treats that transition as absent unless it has a built-in id.
 * Clips without a path are skipped.
 */
fun MediaDatabase.checkTrans() {
    mMediaCollection.clipArray.forEach {
        if (it?.fxTransEntityNew?.effectPath == null) {
            return@forEach
        }
        // The paths are built by plain concatenation, so effectPath must end with a separator for
        // these names to land inside the folder.
        val fxData = it?.fxTransEntityNew?.effectPath + "data.xml"
        var xVideoPath = it?.fxTransEntityNew?.effectPath
        // 1.videofx is appended only when the path does not already end with it.
        if (!xVideoPath!!.endsWith("1.videofx")) {
            xVideoPath += "1.videofx"
        }

        if (!FileUtil.isExistFile(fxData) && !FileUtil.isExistFile(xVideoPath)) {
            //转场资源不存在时清除转场路径
            it?.fxTransEntityNew?.effectPath = null
        }
    }
}


/**
 * Replaces all position keyframes with one per drag entry. Positions are divided by the view size,
 * so x 540 on a width of 1080 gives 0.5. Times go through getSToUs and are shifted by the given
 * offset.
 */
fun EnMediaController.effectMoveDrag(
    videoTransformEffect: VideoTransformEffect,
    moveDragList: ArrayList<FxMoveDragEntity>, appendTime: Long,
) {
    // Old keyframes are removed first, so repeated calls don't pile up duplicate points.
    videoTransformEffect.removeAllPosition()
    moveDragList.forEach {
        videoTransformEffect.setPositionAtTime(
            Vec3(
                it.posX.toFloat() / glViewWidth,
                it.posY.toFloat() / glViewHeight,
                0f
            ).run { this }, false, TimeUtil.getSToUs(it.startTime).run { this + appendTime })
    }
}


//返回刷新特效id
fun getRefreshEffectId(type: Int): Int {
    // Maps a refresh type to an effect id. Any type not listed falls back to 5.
    return when (type) {
        1 -> 4
        4 -> 8
        6 -> 6
        11 -> 55
        12 -> 47
        13 -> 7
        14 -> 50
        15 -> 14
        17 -> 49
        19 -> 10
        else -> 5
    }

}
