/*
 * Keeps a project's list of timed visual effects (some carrying a sound) consistent, and pushes
 * each change to the playback engine. New effects come from `addFxEffect`, which builds an entity
 * from either a `sound.json` folder or an AE sticker config. It then inserts the entity through
 * `addFxU3DEntity`, which sorts the list by start time and fits the effect between its neighbours,
 * and finally places it on screen. `updateFxEffectTime` later moves an effect's edges within the
 * same neighbour bounds, and `refreshCurrentFx` mirrors add, update and delete into engine
 * stickers and audio clips. `enEffectManager` maps effect ids to those engine objects and is
 * shared by all of them.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.util.appContext
import com.obsavel.libenjoyvideoeditor.aeengine.StickerEffectConfig
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfig
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DSoundEntity
import com.obsavel.libenjoyvideoeditor.effectMoveDrag
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import com.obsavel.libgeneral.EnToolScreen

import hl.productor.aveditor.AimaAudioClip
import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.effect.EngineSticker
import hl.productor.aveditor.opengl.GlUtil

import java.io.File
import java.util.Collections

import org.json.JSONObject

/**
 * 特效的最短时长（毫秒）
 */
const val EFFECT_MIN_TIME = 150L

/**
 * 是否更新特效
 */
var isUpdateFxEffect = false

/**
 * 删除指定的特效
 *
 * @param fxU3DEntity 要删除的特效
 */
fun MediaDatabase.deleteFx(fxU3DEntity: FxU3DEntity) {
    // Only the list entry is removed, and nothing happens if the entity is absent; the engine
    // sticker and sound stay until `refreshCurrentFx` is called with `EffectOperateType.Delete`.
    mMediaCollection.fxU3DEntityList.remove(fxU3DEntity)
}

/**
 * 获取指定时间内的特效，如果在重叠区域，则取排序顺序最大的特效
 *
 * @param time 时间
 * @return FxU3DEntity 特效实体
 */
fun MediaDatabase.getFxEffectByTime(time: Int): FxU3DEntity? {
    // The result stays null when no effect covers the time, for example on an empty list.
    var mFxU3DEntity: FxU3DEntity? = null
    // The input is in milliseconds while `startTime` and `endTime` are kept in seconds, so 2500
    // becomes 2.5.
    val timeSec = time / 1000f
    for (fxU3DEntity in fxU3DEntityList) {
        // The interval is half-open, so an effect that ends exactly at `timeSec` does not match
        // and the one starting there does.
        if (timeSec >= fxU3DEntity.startTime && timeSec < fxU3DEntity.endTime) {
            // Strict comparison: among overlapping effects the higher `sort` wins and equal sorts
            // keep the earlier list entry. For example, at 2.5 s, effects spanning 2.0–3.0 with
            // sort 5 and 2.4–4.0 with sort 7 give the second.
            if (mFxU3DEntity == null || fxU3DEntity.sort > mFxU3DEntity.sort) {
                mFxU3DEntity = fxU3DEntity
            }
        }
    }
    return mFxU3DEntity
}

/**
 * 从数据库修改指定特效效的起始时间，并刷新界面
 * 开始时间必须大于上一个特效的结束时间
 * 结束时间必须小于下一个特效的开始时间
 *
 * @param mediaController EnMediaController
 * @param curFx           FxU3DEntity 特效数据
 * @param startTime       新的开始时间
 * @param endTime         新的结束时间
 */
fun MediaDatabase.updateFxEffectTime(mediaController: EnMediaController, curFx: FxU3DEntity, startTime: Long, endTime: Long): Boolean {
    var isUpdateFx = false
    var indexOf: Int
    // Millisecond timeline values select one of three branches: both edges changed, only the end
    // changed, or only the start changed. Only one branch runs per call, and if neither edge
    // differs nothing is changed and false is returned.
    if (endTime != curFx.gVideoEndTime && startTime != curFx.gVideoStartTime) {
        //更新开始时间和结束时间
        isUpdateFx = true
        // Neighbours are found by list position, which relies on the list being sorted by
        // `gVideoStartTime` as `addFxU3DEntity` leaves it.
        indexOf = fxU3DEntityList.indexOf(curFx)
        if (indexOf == fxU3DEntityList.size - 1 || fxU3DEntityList.size == 1) {
            curFx.gVideoEndTime = endTime
        } else {
            curFx.gVideoEndTime = endTime
            //获取下一个特效
            val nextFx = fxU3DEntityList[indexOf + 1]
            // The end may not pass the next effect's start. A requested end of 6000 with the next
            // effect starting at 5200 becomes 5200.
            if (curFx.gVideoEndTime > nextFx.gVideoStartTime) {
                curFx.gVideoEndTime = nextFx.gVideoStartTime
            }
        }
        if (indexOf == 0 || fxU3DEntityList.size == 1) {
            curFx.gVideoStartTime = startTime
        } else {
            curFx.gVideoStartTime = startTime
            //获取上一个特效
            val preIndex = indexOf - 1
            if (preIndex >= 0) {
                val preFx = fxU3DEntityList[preIndex]
                // The start may not fall before the previous effect's end. A requested 3500 with
                // the previous effect ending at 4000 becomes 4000.
                if (curFx.gVideoStartTime < preFx.gVideoEndTime) {
                    curFx.gVideoStartTime = preFx.gVideoEndTime
                }
            }
        }
        // The second-based copies are what `getFxEffectByTime` and the engine in/out points read,
        // so they must follow every change to the millisecond fields.
        curFx.startTime = curFx.gVideoStartTime / 1000f
        curFx.endTime = curFx.gVideoEndTime / 1000f
        if (curFx.u3dFxSoundArr.size > 0) {
            for (fxU3DSoundEntity in curFx.u3dFxSoundArr) {
                // A sound begins `fxStartTime` ms after its effect. For example, effect start 2000
                // plus offset 300 gives 2300.
                fxU3DSoundEntity.gVideoStartTime = curFx.gVideoStartTime + fxU3DSoundEntity.fxStartTime
                if (fxU3DSoundEntity.isLoop) {
                    //循环音效的时间等于特效的结束时间
                    fxU3DSoundEntity.gVideoEndTime = curFx.gVideoEndTime
                } else {
                    //非循环音效的时间等于当前时间加音效的时长
                    fxU3DSoundEntity.gVideoEndTime =
                        fxU3DSoundEntity.gVideoStartTime + (fxU3DSoundEntity.end_time - fxU3DSoundEntity.start_time)
                    // A non-loop sound lasts its trimmed length but never past the effect.
                    // Continuing the example, trim 0–1500 gives an end of 3800, which is cut to
                    // 3500 if the effect ends at 3500.
                    if (fxU3DSoundEntity.gVideoEndTime > curFx.gVideoEndTime) {
                        fxU3DSoundEntity.gVideoEndTime = curFx.gVideoEndTime
                    }
                }
            }
        }
    } else if (endTime != curFx.gVideoEndTime) {
        //仅更新结束时间
        isUpdateFx = true
        indexOf = fxU3DEntityList.indexOf(curFx)
        if (indexOf == fxU3DEntityList.size - 1 || fxU3DEntityList.size == 1) {
            curFx.gVideoEndTime = endTime
        } else {
            curFx.gVideoEndTime = endTime
            //获取下一个特效
            val nextFx = fxU3DEntityList[indexOf + 1]
            if (curFx.gVideoEndTime > nextFx.gVideoStartTime) {
                curFx.gVideoEndTime = nextFx.gVideoStartTime
            }
        }
        curFx.endTime = curFx.gVideoEndTime / 1000f
        if (curFx.u3dFxSoundArr.size > 0) {
            for (fxU3DSoundEntity in curFx.u3dFxSoundArr) {
                // Sound start times are left alone in this branch. Loop sounds follow the new
                // effect end, and non-loop sounds can only be shortened here, never lengthened.
                if (fxU3DSoundEntity.isLoop) {
                    //循环音效的时间等于特效的结束时间
                    fxU3DSoundEntity.gVideoEndTime = curFx.gVideoEndTime
                } else if (fxU3DSoundEntity.gVideoEndTime > curFx.gVideoEndTime) {
                    //非循环音效的结束时间，大于当前特效的结束时间
                    fxU3DSoundEntity.gVideoEndTime = curFx.gVideoEndTime
                }
            }
        }
    } else if (startTime != curFx.gVideoStartTime) {
        //仅更新开始时间
        isUpdateFx = true
        indexOf = fxU3DEntityList.indexOf(curFx)
        if (indexOf == 0 || fxU3DEntityList.size == 1) {
            curFx.gVideoStartTime = startTime
        } else {
            curFx.gVideoStartTime = startTime
            //获取上一个特效
            val preIndex = indexOf - 1
            if (preIndex >= 0) {
                val preFx = fxU3DEntityList[preIndex]
                if (curFx.gVideoStartTime < preFx.gVideoEndTime) {
                    curFx.gVideoStartTime = preFx.gVideoEndTime
                }
            }
        }
        curFx.startTime = curFx.gVideoStartTime / 1000f
        if (curFx.u3dFxSoundArr.size > 0) {
            for (fxU3DSoundEntity in curFx.u3dFxSoundArr) {
                // Moving the start shifts each sound by the same offset. Non-loop sounds keep
                // their trimmed length, capped at the unchanged effect end, while loop sound ends
                // are left as they were.
                fxU3DSoundEntity.gVideoStartTime = curFx.gVideoStartTime + fxU3DSoundEntity.fxStartTime
                if (!fxU3DSoundEntity.isLoop) {
                    //如果是非循环音效，结束时间等于起始时间加移动的偏移时间
                    fxU3DSoundEntity.gVideoEndTime =
                        fxU3DSoundEntity.gVideoStartTime + (fxU3DSoundEntity.end_time - fxU3DSoundEntity.start_time)
                    //非循环音效的结束时间，不能大于当前特效的结束时间
                    if (fxU3DSoundEntity.gVideoEndTime > curFx.gVideoEndTime) {
                        fxU3DSoundEntity.gVideoEndTime = curFx.gVideoEndTime
                    }
                }
            }
        }
    }
    // Through the three-argument `refreshCurrentFx`, this always uses effect id 9 for the engine
    // update.
    if (isUpdateFx) {
        mediaController.refreshCurrentFx(this, curFx, EffectOperateType.Update)
    }
    return isUpdateFx
}

/**
 * 添加一个特效
 *
 * @param fxEffectId      素材ID
 * @param fxEffectPath    素材路径
 * @param renderTime      特效时间戳
 * @param glViewWidth     渲染画面的宽度
 * @param glViewHeight    渲染画面的高度
 * @param aeStickerConfig AE贴纸配置，为空时按U3D音乐特效处理
 */
fun MediaDatabase.addFxEffect(
    fxEffectId: Int,
    fxEffectPath: String,
    renderTime: Int,
    glViewWidth: Int,
    glViewHeight: Int,
    aeStickerConfig: StickerEffectConfig ? = null
): FxU3DEntity? {
    var mDragFxU3DEntity: FxU3DEntity ?= null
    // A non-null sticker config selects the AE path, which can fail and end the whole add with
    // null; otherwise the `sound.json` path always yields an entity.
    mDragFxU3DEntity = if (aeStickerConfig != null) {
        getAESticker(fxEffectId, fxEffectPath, aeStickerConfig, renderTime, glViewWidth, glViewHeight)
            ?: return null
    } else {
        getFxSoundU3D(fxEffectId, fxEffectPath, renderTime, glViewWidth, glViewHeight)
    }
    //如果特效实体内容为空，直接返回
    if (mDragFxU3DEntity.duration == 0) {
        // A zero duration means the folder gave no usable length, for example no readable
        // `sound.json` or no `duration` key. The entity is rejected before it touches the list.
        return null
    }
    //如果特效实体添加到数据库失败，直接返回
    if (!addFxU3DEntity(mDragFxU3DEntity!!, renderTime)) {
        // `addFxU3DEntity` has already removed the entity again when it returns false, so nothing
        // is left behind in the list.
        return null
    }

    // Offsets are the sticker centre in view pixels. Type 2 entities are placed by their 1–9
    // gravity cell, and other types are only centred when no offset is set yet.
    if (mDragFxU3DEntity.fxType == 2) {
        mDragFxU3DEntity.fxIsFadeShow = 0
        if (mDragFxU3DEntity.fxInitIsGravity == 1) {
            // Each case puts the cell's centre half a cell in from the chosen edges. With gravity
            // 3, view width 1080, cell 200×100, the result is offset 980, 50. Values outside 1–9
            // leave the offsets untouched.
            when (mDragFxU3DEntity.fxInitGravity) {
                1 -> {
                    //左上角
                    mDragFxU3DEntity.offset_x = mDragFxU3DEntity.cellWidth / 2f
                    mDragFxU3DEntity.offset_y = mDragFxU3DEntity.cellHeight / 2f
                }
                2 -> {
                    //中上
                    mDragFxU3DEntity.offset_x = glViewWidth / 2f
                    mDragFxU3DEntity.offset_y = mDragFxU3DEntity.cellHeight / 2f
                }
                3 -> {
                    //右上角
                    mDragFxU3DEntity.offset_x =
                        (glViewWidth - mDragFxU3DEntity.cellWidth / 2f)
                    mDragFxU3DEntity.offset_y = mDragFxU3DEntity.cellHeight / 2f
                }
                4 -> {
                    //左中
                    mDragFxU3DEntity.offset_x = mDragFxU3DEntity.cellWidth / 2f
                    mDragFxU3DEntity.offset_y = glViewHeight / 2f
                }
                5 -> {
                    //居中
                    mDragFxU3DEntity.offset_x = glViewWidth / 2f
                    mDragFxU3DEntity.offset_y = glViewHeight / 2f
                }
                6 -> {
                    //右中
                    mDragFxU3DEntity.offset_x = (glViewWidth - mDragFxU3DEntity.cellWidth / 2f)
                    mDragFxU3DEntity.offset_y = glViewHeight / 2f
                }
                7 -> {
                    //左下角
                    mDragFxU3DEntity.offset_x = mDragFxU3DEntity.cellWidth / 2f
                    mDragFxU3DEntity.offset_y = (glViewHeight - mDragFxU3DEntity.cellHeight / 2).toFloat()
                }
                8 -> {
                    //中下
                    mDragFxU3DEntity.offset_x = glViewWidth / 2f
                    mDragFxU3DEntity.offset_y =
                        (glViewHeight - mDragFxU3DEntity.cellHeight / 2f)
                }
                9 -> {
                    //右下角
                    mDragFxU3DEntity.offset_x =
                        (glViewWidth - mDragFxU3DEntity.cellWidth / 2f)
                    mDragFxU3DEntity.offset_y =
                        (glViewHeight - mDragFxU3DEntity.cellHeight / 2f)
                }
                else -> {

                }
            }
        } else {
            // When gravity placement is switched off, the sticker is centred in the view.
            mDragFxU3DEntity.offset_x = (glViewWidth / 2f)
            mDragFxU3DEntity.offset_y = (glViewHeight / 2f)
        }
    } else if (mDragFxU3DEntity.offset_x == 0f && mDragFxU3DEntity.offset_y == 0f) {
        // Non-type-2 entities keep any offset already set, and only the 0,0 pair is treated as
        // unset.
        mDragFxU3DEntity.offset_x = (glViewWidth / 2f)
        mDragFxU3DEntity.offset_y = (glViewHeight / 2f)
    }
    return mDragFxU3DEntity
}

/**
 * 获取今日U3D音乐特效的实体
 *
 * @param fxEffectId   素材ID
 * @param fxEffectPath 素材路径
 * @param renderTime   特效时间戳
 * @return 特效实体
 */
fun MediaDatabase.getFxSoundU3D(
    fxEffectId: Int,
    fxEffectPath: String,
    renderTime: Int,
    glViewWidth: Int,
    glViewHeight: Int
): FxU3DEntity {
    val fxU3DEntity = FxU3DEntity()
    fxU3DEntity.fxId = fxEffectId
    // A separator is appended so the file names below can be concatenated directly.
    fxU3DEntity.u3dFxPath = fxEffectPath + File.separator
    fxU3DEntity.startTime = renderTime / 1000f
    try {
        // Any exception in this block, including a missing `sounds` array, is printed and the
        // partly filled entity is still returned. Fields assigned before the failure keep their
        // values.
        val content = FileUtil.read(fxU3DEntity.u3dFxPath + "sound.json")
        if (content != null) {
            val jsonObj = JSONObject(content)
            // Missing keys fall back to defaults: duration 0, type 1, width 1, height 0, scale 1,
            // gravity 5 (centre) and gravity enabled. `editorTime` is read in milliseconds and
            // stored in seconds.
            fxU3DEntity.duration =
                if (jsonObj.has("duration")) jsonObj.getInt("duration") else 0
            fxU3DEntity.fxType =
                if (jsonObj.has("type")) jsonObj.getInt("type") else 1
            fxU3DEntity.fxEditorTime =
                if (jsonObj.has("editorTime")) jsonObj.getInt("editorTime") / 1000f else 0f
            fxU3DEntity.fxWidth =
                if (jsonObj.has("width")) jsonObj.getDouble("width").toFloat() else 1f
            fxU3DEntity.fxHeight =
                if (jsonObj.has("height")) jsonObj.getDouble("height").toFloat() else 0f
            fxU3DEntity.fxInitScale =
                if (jsonObj.has("scale")) jsonObj.getDouble("scale").toFloat() else 1f
            fxU3DEntity.fxInitGravity =
                if (jsonObj.has("gravity")) jsonObj.getInt("gravity") else 5
            fxU3DEntity.fxInitIsGravity =
                if (jsonObj.has("isGravity")) jsonObj.getInt("isGravity") else 1
            val isEng2Fx =
                if (jsonObj.has("EngineType")) jsonObj.getBoolean("EngineType") else false
            fxU3DEntity.engineType = if (isEng2Fx) 2 else 1
            // The scale is based on the device screen width, and the passed view width is used
            // only when the screen width reads 0.
            var glWidthEditor = EnToolScreen.getScreenWidth(appContext)
            if (glWidthEditor == 0) glWidthEditor = glViewWidth
            // `fxScale` maps the effect's native width to `initScale` of the screen width. Screen
            // 1080, scale 0.5, width 540 gives `fxScale` 1.0 and, with height 300, a 540×300 cell.
            fxU3DEntity.fxScale =  glWidthEditor * fxU3DEntity.fxInitScale / fxU3DEntity.fxWidth
            fxU3DEntity.fx_width = Math.round(fxU3DEntity.fxWidth * fxU3DEntity.fxScale)
            fxU3DEntity.fx_height = Math.round(fxU3DEntity.fxHeight * fxU3DEntity.fxScale)
            fxU3DEntity.cellWidth = Math.round(fxU3DEntity.fxWidth * fxU3DEntity.fxScale).toFloat()
            fxU3DEntity.cellHeight = Math.round(fxU3DEntity.fxHeight * fxU3DEntity.fxScale).toFloat()
            // These are fractions of the view. With that 540×300 cell in a 1080×1920 view, width
            // is 0.5, height 0.15625, and the width-derived height is 0.5×1080/1920 = 0.28125.
            fxU3DEntity.normalizedWidth = (fxU3DEntity.cellWidth / glViewWidth.toFloat())
            fxU3DEntity.normalizedHeightAssociate =
                (fxU3DEntity.normalizedWidth * glViewWidth / glViewHeight.toFloat())
            fxU3DEntity.normalizedHeight = (fxU3DEntity.cellHeight / glViewHeight.toFloat())
            // Only the first entry of `sounds` is used, and an empty array leaves the effect
            // without sound.
            val musicArray = jsonObj.getJSONArray("sounds")
            if (musicArray.length() > 0) {
                val musicObj = musicArray.getJSONObject(0)
                val fxU3DSoundEntity = FxU3DSoundEntity()
                // Sounds take an id from the same `serialUUID` source that `addFxU3DEntity` uses
                // for effects.
                fxU3DSoundEntity.uuid = serialUUID
                fxU3DSoundEntity.path = fxU3DEntity.u3dFxPath + musicObj.getString("file")
                fxU3DSoundEntity.fxStartTime = musicObj.getInt("start")
                fxU3DSoundEntity.isLoop = musicObj.getInt("mode") == 1
                fxU3DSoundEntity.volume = 100
                var isEndTime0 = false
                fxU3DSoundEntity.start_time =
                    if (musicObj.has("start_time")) musicObj.getLong("start_time") else 0
                fxU3DSoundEntity.end_time =
                    if (musicObj.has("end_time")) musicObj.getLong("end_time") else 0
                fxU3DSoundEntity.volume_fixed = musicObj.has("volume_fixed") && musicObj.getInt("volume_fixed") == 1
                // A zero or missing `end_time` means "to the end of the file". It is replaced by
                // the probed media duration below, and stays 0 if probing fails.
                if (fxU3DSoundEntity.end_time == 0L) {
                    isEndTime0 = true
                }
                try {
                    val path = fxU3DSoundEntity.path
                    if (path != null) {
                        fxU3DSoundEntity.duration = MediaInfoUtil.getMediaDuration(path)
                        if (isEndTime0) {
                            fxU3DSoundEntity.end_time = fxU3DSoundEntity.duration
                        }
                    }
                } catch (e: Exception) {
                    // A failed duration probe does not drop the sound; it is still added with
                    // whatever times were read.
                    e.printStackTrace()
                }
                fxU3DEntity.u3dFxSoundArr.add(fxU3DSoundEntity)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return fxU3DEntity
}

/**
 * 获取AE贴纸特效的实体
 *
 * @param fxEffectId    素材ID
 * @param fxEffectPath  素材路径
 * @param stickerConfig AE贴纸配置
 * @param renderTime    特效时间戳
 * @return 特效实体，读取配置失败时返回null
 */
fun MediaDatabase.getAESticker(
    fxEffectId: Int,
    fxEffectPath: String,
    stickerConfig: StickerEffectConfig,
    renderTime: Int,
    glViewWidth: Int,
    glViewHeight: Int
): FxU3DEntity? {
    val fxU3DEntity = FxU3DEntity()
    fxU3DEntity.fxId = fxEffectId
    // The config's folder is taken as everything before the last '/' of the given path.
    fxU3DEntity.u3dFxPath = fxEffectPath.substring(0, fxEffectPath.lastIndexOf("/"))
    fxU3DEntity.startTime = renderTime / 1000f
    try {
        val content =
            FileUtil.read("${fxU3DEntity.u3dFxPath}/config.json") ?: return null
        val fxObj = readAEEffectConfig(content, fxEffectPath, fxEffectId) ?: return null
        fxU3DEntity.duration = fxObj.duration
        if (stickerConfig.editable) {
            fxU3DEntity.fxType = 2
        } else {
            fxU3DEntity.fxType = 1
        }
        // Unlike the `sound.json` path, width and height here are the composite size as a fraction
        // of the view, not pixels.
        fxU3DEntity.fxWidth = fxObj.compositeWidth.toFloat() / glViewWidth
        fxU3DEntity.fxHeight = fxObj.compositeHeight.toFloat() / glViewHeight
        fxU3DEntity.fxInitScale = 1f
        // `refreshCurrentFx` only distinguishes engine type 2, so this type 3 entity gets an
        // engine-1 sticker there.
        fxU3DEntity.engineType = 3
        return fxU3DEntity
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/***
 * 添加特效到数据库
 * @param fx   特效实体
 * @param time 特效的开始时间
 * @return 是否添加成功
 */
fun MediaDatabase.addFxU3DEntity(fx: FxU3DEntity, time: Int): Boolean {
    // `mediaTotalTime` is scaled by 1000 to compare with the millisecond `gVideo` times.
    val videoDuration = (mediaTotalTime * 1000).toLong()
    fx.gVideoStartTime = time.toLong()
    mMediaCollection.fxU3DEntityList.add(fx)
    // The sort is stable, so a new effect with the same start as existing ones lands after them,
    // and its list index decides its neighbour.
    Collections.sort(
        mMediaCollection.fxU3DEntityList
    ) { o1, o2 -> o1.gVideoStartTime.toInt().compareTo(o2.gVideoStartTime.toInt()) }
    val indexOf = mMediaCollection.fxU3DEntityList.indexOf(fx)
    val size = mMediaCollection.fxU3DEntityList.size
    // As the last effect, it needs at least `EFFECT_MIN_TIME` left before the video end. Video
    // 10000, start 9900 leaves 100, so the effect is rejected. Otherwise its end is start plus
    // duration, capped at the video end.
    if (size == 1 || indexOf == size - 1) {
        //最后一个
        if (videoDuration - fx.gVideoStartTime < EFFECT_MIN_TIME) {
            //如果特效的起始时间加落差小于时间，不添加
            mMediaCollection.fxU3DEntityList.remove(fx)
            return false
        } else {
            //更新结束时间
            fx.gVideoEndTime =
                (fx.gVideoStartTime + fx.duration).toLong()
        }
        //如果特效结束时间大于视频长度，更新结束时间为总时间
        if (fx.gVideoEndTime > videoDuration) {
            fx.gVideoEndTime =
                (videoDuration)
        }
    } else {
        val nextFxU3DEntity =
            mMediaCollection.fxU3DEntityList[indexOf + 1]
        // Between effects, the next one must start at least 150 ms later. Start 3000 with duration
        // 2000 and the next effect at 4000 gives end 4000.
        if (nextFxU3DEntity.gVideoStartTime - fx.gVideoStartTime < EFFECT_MIN_TIME) {
            //如果距离下个特效小于150毫秒，不添加
            mMediaCollection.fxU3DEntityList.remove(fx)
            return false
        }
        //更新结束时间
        fx.gVideoEndTime =
            (fx.gVideoStartTime + fx.duration).toLong()
        //结束时间不能超过下个特效的开始时间
        if (fx.gVideoEndTime > nextFxU3DEntity.gVideoStartTime) {
            fx.gVideoEndTime = nextFxU3DEntity.gVideoStartTime
        }
    }
    fx.startTime = fx.gVideoStartTime / 1000f
    fx.endTime = fx.gVideoEndTime / 1000f

    // Sound times are laid out from the final effect edges, in the same way `updateFxEffectTime`
    // lays them out.
    for (fxU3DSoundEntity in fx.u3dFxSoundArr) {
        fxU3DSoundEntity.gVideoStartTime = fx.gVideoStartTime + fxU3DSoundEntity.fxStartTime
        if (fxU3DSoundEntity.isLoop) {
            fxU3DSoundEntity.gVideoEndTime = fx.gVideoEndTime
        } else {
            // Non-loop ends are start plus the trimmed length and are not capped to the effect end
            // in this function.
            fxU3DSoundEntity.gVideoEndTime = fxU3DSoundEntity.gVideoStartTime + fxU3DSoundEntity.end_time - fxU3DSoundEntity.start_time
        }
    }
    // One `serialUUID` value serves as uuid, id and `sort`. The id keys the engine objects in
    // `enEffectManager`, and `sort` is the overlap tie-break in `getFxEffectByTime`.
    val uuid_fx: Int = serialUUID
    fx.uuid = uuid_fx
    fx.id = uuid_fx
    fx.sort = uuid_fx
    return true
}

/**
 * 刷新最新的特效效果
 *
 * @param mMediaDB            特效数据
 * @param fxStickerEntity     操作的特效
 * @param effectOperateType   操作类型
 */
fun EnMediaController.refreshCurrentFx(
    mMediaDB: MediaDatabase,
    fxStickerEntity: FxU3DEntity,
    effectOperateType: EffectOperateType
) {
    // Effect id 9 selects the uniform-scale branch in `setFxEffectParamsEng2`.
    refreshCurrentFx(mMediaDB, fxStickerEntity, effectOperateType,
        9)
}

/**
 * 刷新最新的特效效果
 *
 * @param mMediaDB          特效数据
 * @param fxU3DEntity       操作的特效
 * @param effectOperateType 操作类型
 * @param effectId          特效类型ID
 */
fun EnMediaController.refreshCurrentFx(
    mMediaDB: MediaDatabase,
    fxU3DEntity: FxU3DEntity,
    effectOperateType: EffectOperateType,
    effectId: Int
) {
    // The database is handed over before any engine work, so later steps that read it see this
    // state.
    setFxMediaDatabase(mMediaDB)
    //查询是否有U3D音效
    var mEngineSticker = enEffectManager.getFxEffectById(effectId, fxU3DEntity.id)
    val mEngineAudioClip: AimaAudioClip? =
        enEffectManager.getFxSoundEffectById(fxU3DEntity.id)
    // Delete removes the registry entries and detaches the objects; a missing sticker or clip is
    // skipped.
    if (effectOperateType === EffectOperateType.Delete) {
        enEffectManager.removeFxEffect(effectId, fxU3DEntity.id)
        enEffectManager.removeFxSoundEffect(fxU3DEntity.id)
        mEngineSticker?.removeFromParent()
        mEngineAudioClip?.removeFromParent()
    } else {
        //如果是添加，直接添加到列表里
        if (effectOperateType === EffectOperateType.Add
            && fxU3DEntity.u3dFxPath != null
        ) {
            // Engine type 2 gets an engine-2 sticker and any other type gets engine 1. The sound
            // clip is created in the same step, so a sticker and its sound appear together.
            if (mEngineSticker == null) {
                //如果还没有特效贴纸，添加进去
                if (fxU3DEntity.engineType == 2) {
                    mEngineSticker = timeline.getVideoStickerMgr().addEngineSticker(effectId, 2)
                } else {
                    mEngineSticker = timeline.getVideoStickerMgr().addEngineSticker(effectId, 1)
                }
                initFxSoundEffect(fxU3DEntity)
            } else {
                //如果本地是引擎1/引擎2的特效，需要判断添加的特效是否不等于引擎1
                if (mEngineSticker.getEngineType() == 1 && fxU3DEntity.engineType == 2) {
                    //如果之前是引擎1的特效,后来添加了引擎2的特效，移除引擎1
                    enEffectManager.removeFxEffect(effectId, fxU3DEntity.id)
                    // When the existing sticker's engine does not match the entity, the old
                    // sticker and clip are dropped and both are rebuilt for the entity's engine.
                    mEngineSticker.removeFromParent()
                    mEngineAudioClip?.removeFromParent()
                    mEngineSticker = timeline.getVideoStickerMgr().addEngineSticker(effectId, 2)
                    initFxSoundEffect(fxU3DEntity)
                } else if (mEngineSticker.getEngineType() == 2 && fxU3DEntity.engineType != 2) {
                    //如果之前是引擎2的特效,后来添加了引擎1的特效，移除引擎2
                    enEffectManager.removeFxEffect(effectId, fxU3DEntity.id)
                    mEngineSticker.removeFromParent()
                    mEngineAudioClip?.removeFromParent()
                    mEngineSticker = timeline.getVideoStickerMgr().addEngineSticker(effectId, 1)
                    initFxSoundEffect(fxU3DEntity)
                }
            }
        }
        //开始时间小于0
        if (fxU3DEntity.startTime < 0) {
            // A negative start is clamped to zero before parameters are pushed to the engine.
            fxU3DEntity.startTime = 0f
        }
        // Update or Delete with no existing sticker sets nothing here; only the listener is
        // notified.
        if (mEngineSticker != null) {
            if (mEngineSticker.getEngineType() == 2) {
                setFxEffectParamsEng2(mEngineSticker, fxU3DEntity, effectId)
            } else {
                setFxEffectParams(mEngineSticker, fxU3DEntity, effectId)
            }
        }
        //刷新时长
        if (mEngineAudioClip != null) {
            // Only the first sound is applied. An end not after its start is stretched to start +
            // 150 ms before conversion to microseconds.
            for (fxU3DSoundEntity in fxU3DEntity.u3dFxSoundArr) {
                if (fxU3DSoundEntity.gVideoEndTime <= fxU3DSoundEntity.gVideoStartTime) {
                    //结束时间必须大于起始时间
                    fxU3DSoundEntity.gVideoEndTime = fxU3DSoundEntity.gVideoStartTime + EFFECT_MIN_TIME
                }
                mEngineAudioClip.setTrackIn(TimeUtil.getMsToUs(fxU3DSoundEntity.gVideoStartTime))
                mEngineAudioClip.setTrackOut(TimeUtil.getMsToUs(fxU3DSoundEntity.gVideoEndTime))
                // A clip created by `initFxSoundEffect` during this call is not the one in
                // `mEngineAudioClip`; it already received its times there.
                break
            }
        }
    }
    // The listener is notified after every operation type, even when no engine object was found.
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
}


/***
 * 特效初始化参数设置，并且添加到特效队列中
 * @param engineSticker 特效贴纸
 * @param fxU3DEntity 特效实例
 * @param effectId 特效类型ID
 */
fun EnMediaController.setFxEffectParamsEng2(
    engineSticker: EngineSticker,
    fxU3DEntity: FxU3DEntity,
    effectId: Int
) {
    // The start is clamped to at least 0 s and the end to at least start + 0.1 s, so the in/out
    // span is never empty.
    if (fxU3DEntity.startTime < 0) {
        fxU3DEntity.startTime = 0f
    }
    if (fxU3DEntity.endTime <= fxU3DEntity.startTime) {
        //结束时间必须大于起始时间
        fxU3DEntity.endTime = fxU3DEntity.startTime + 0.1f
    }
    // Entity times are in seconds and are converted to engine microseconds. Duration below is
    // converted from milliseconds.
    engineSticker.setInPoint(TimeUtil.getSToUs(fxU3DEntity.startTime))
    engineSticker.setOutPoint(TimeUtil.getSToUs(fxU3DEntity.endTime))
    if (fxU3DEntity.fxEditorTime >= 0) {
        engineSticker.setJsonEditorTime(TimeUtil.getSToUs(fxU3DEntity.fxEditorTime))
    }
    // The engine-2 effect files are fixed names in the effect folder, and the WebP file is set
    // only when it exists.
    engineSticker.setEng23VideoFxFile("${fxU3DEntity.u3dFxPath}/1.videofx")
    if (FileUtil.isFile(fxU3DEntity.u3dFxPath + "/1.webp")) {
        engineSticker.setEng2Webp("${fxU3DEntity.u3dFxPath}/1.webp", true)
    }
    engineSticker.setJsonDuration(TimeUtil.getMsToUs(fxU3DEntity.duration))
    engineSticker.setJsonAspect(Vec2(fxU3DEntity.fxWidth, fxU3DEntity.fxHeight))
    engineSticker.setJsonScale(fxU3DEntity.fxInitScale )
    engineSticker.setRotateDegree(GlUtil.rotateNormal(fxU3DEntity.rotate_rest.toInt()))
    // Position is normalised by this controller's view size. Offset 980 in a 1080-wide view gives
    // 0.907.
    engineSticker.setPosition(
        Vec3(
            fxU3DEntity.offset_x / this.glViewWidth,
            fxU3DEntity.offset_y / this.glViewHeight, 0f
        ), false
    )
    // The scale is the stored `fxScale` relative to one recomputed from this view width. With
    // `fxScale` 1.0, view 720, `initScale` 0.5 and width 540, the divisor is 0.667 and the scale
    // 1.5.
    if (effectId == 9) {
        val scale =
            fxU3DEntity.fxScale / (this.glViewWidth * fxU3DEntity.fxInitScale / fxU3DEntity.fxWidth)
        engineSticker.setScale(Vec2(scale, scale))
    } else {
        // Other effect ids scale each axis by cell size over the view-based factor, so cell width
        // and height may differ.
        val scale_x = this.glViewWidth * fxU3DEntity.fxInitScale/ fxU3DEntity.fxWidth
        engineSticker.setScale(
            Vec2(
                fxU3DEntity.cellWidth / scale_x,
                fxU3DEntity.cellHeight / scale_x
            ))
    }
    // Drag keyframes are applied before the sticker is registered under the effect id and entity
    // id.
    effectMoveDrag(engineSticker, fxU3DEntity.moveDragList, this.appendTime)
    enEffectManager.addFxEffect(effectId, fxU3DEntity.id, engineSticker)
}


/***
 * 特效初始化参数设置，并且添加到特效队列中
 * @param engineSticker 特效贴纸
 * @param fxU3DEntity 特效实例
 * @param effectId 特效类型ID
 */
fun EnMediaController.setFxEffectParams(
    engineSticker: EngineSticker,
    fxU3DEntity: FxU3DEntity,
    effectId: Int
) {
    // Unlike the engine-2 variant, only the start is clamped here and the end is passed on as
    // stored.
    if (fxU3DEntity.startTime < 0) {
        fxU3DEntity.startTime = 0f
    }
    engineSticker.setInPoint(TimeUtil.getSToUs(fxU3DEntity.startTime))
    engineSticker.setOutPoint(TimeUtil.getSToUs(fxU3DEntity.endTime))
    if (fxU3DEntity.fxEditorTime >= 0) {
        engineSticker.setJsonEditorTime(TimeUtil.getSToUs(fxU3DEntity.fxEditorTime))
    }

    // Engine 1 loads from the effect folder, and type 2 entities are flagged as local effects.
    engineSticker.setEng1EffectDir(fxU3DEntity.u3dFxPath)
    engineSticker.setEng1LocalFx(fxU3DEntity.fxType == 2)

    engineSticker.setJsonDuration(TimeUtil.getMsToUs(fxU3DEntity.duration))
    engineSticker.setJsonAspect(Vec2(fxU3DEntity.fxWidth, fxU3DEntity.fxHeight))
    engineSticker.setJsonScale(fxU3DEntity.fxInitScale )
    engineSticker.setRotateDegree(GlUtil.rotateNormal(fxU3DEntity.rotate_rest.toInt()))
    engineSticker.setPosition(
        Vec3(
            fxU3DEntity.offset_x / this.glViewWidth,
            fxU3DEntity.offset_y / this.glViewHeight, 0f
        ), false
    )
    // The scale is uniform, derived in the same way as the effect id 9 case of
    // `setFxEffectParamsEng2`.
    val scale = fxU3DEntity.fxScale / (this.glViewWidth * fxU3DEntity.fxInitScale / fxU3DEntity.fxWidth)

    engineSticker.setScale(Vec2(scale, scale))

    effectMoveDrag(engineSticker, fxU3DEntity.moveDragList, this.appendTime)

    // The sticker is registered under effect id and entity id, which is the key later lookups and
    // removals use.
    enEffectManager.addFxEffect(effectId, fxU3DEntity.id, engineSticker)
}


/**
 * 添加U3D音乐特效
 */
fun EnMediaController.initFxSoundEffect(curFx: FxU3DEntity) {
    // Only the first sound is turned into a clip, because of the break at the end of the loop.
    for (fxU3DSoundEntity in  curFx.u3dFxSoundArr) {
        if (fxU3DSoundEntity.start_time < 0) {
            fxU3DSoundEntity.start_time = 0
        }
        if (fxU3DSoundEntity.gVideoStartTime < 0) {
            fxU3DSoundEntity.gVideoStartTime = 0
        }
        // An end not after the start is stretched to start + 150 ms. Start 2000 with end 1900
        // becomes 2000–2150.
        if (fxU3DSoundEntity.gVideoEndTime <= fxU3DSoundEntity.gVideoStartTime) {
            //结束时间必须大于起始时间
            fxU3DSoundEntity.gVideoEndTime = fxU3DSoundEntity.gVideoStartTime + EFFECT_MIN_TIME
        }
        //设置轨道裁剪
        val mEngineAudioClip = fxSoundAudioTrack.appendClip(fxU3DSoundEntity.path)
        // If the track refuses the file, nothing is registered and later lookups by this entity id
        // find no clip.
        if (mEngineAudioClip != null) {
            mEngineAudioClip.setTrackIn(TimeUtil.getMsToUs(fxU3DSoundEntity.gVideoStartTime))
            mEngineAudioClip.setTrackOut(TimeUtil.getMsToUs(fxU3DSoundEntity.gVideoEndTime))
            // Track in/out place the clip on the timeline, while trim in/out pick the part of the
            // file to play, all converted from milliseconds.
            mEngineAudioClip.setTrimIn(TimeUtil.getMsToUs(fxU3DSoundEntity.start_time))
            mEngineAudioClip.setTrimOut(TimeUtil.getMsToUs(fxU3DSoundEntity.end_time))
            mEngineAudioClip.setLoop(fxU3DSoundEntity.isLoop)
            mEngineAudioClip.setVolume(fxU3DSoundEntity.volume / 100f)
            enEffectManager.addFxSoundEffect(
                curFx.id, mEngineAudioClip
            )
        }
        // The break stops the loop after the first sound.
        break
    }
}


/**
 * 修改U3D音乐的音量大小
 *
 * @param fxU3DEntity 特效实体
 * @param volume      音量（0-100）
 */
fun EnMediaController.refreshFxSoundVolume(
    fxU3DEntity: FxU3DEntity,
    volume: Int
) {
    // Without a registered clip, neither the engine nor the entity's stored volume changes.
    val currentEngineAudioClip = enEffectManager.getFxSoundEffectById(
        fxU3DEntity.id
    )
    if (currentEngineAudioClip != null) {
        // Only the first sound entity stores the new value, and the clip gets it scaled from 0–100
        // to 0–1.
        for (fxU3DSoundEntity in fxU3DEntity.u3dFxSoundArr) {
            fxU3DSoundEntity.volume = volume
            break
        }
        //设置音量
        currentEngineAudioClip.setVolume(volume / 100f)
    }
}
