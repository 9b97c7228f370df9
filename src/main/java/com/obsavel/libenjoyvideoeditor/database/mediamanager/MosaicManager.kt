/*
 * Manages mosaic areas (MosaicParameter) and mosaic effect overlays (FxU3DEntity) on a
 * MediaDatabase. It looks them up by time or id, adds and deletes them, and changes their start
 * and end times. Times are kept twice on each item, as seconds (startTime, endTime) and as
 * milliseconds (gVideoStartTime, gVideoEndTime), and every change writes both. After a mosaic's
 * time changes, the EnMediaController rebuilds its WaterMarkRemoveEffect on the timeline; overlay
 * changes go through refreshCurrentFx. Adding an overlay runs in order: read the effect's
 * settings, place it on the timeline and sort the list, then set its screen position.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.google.android.ads.mediationtestsuite.KgN.WNQhb
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DSoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter
import com.obsavel.libenjoyvideoeditor.effectMoveDrag
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import com.obsavel.libenjoyvideoeditor.util.getAppContext
import com.obsavel.libgeneral.EnToolScreen
import com.obsavel.libgeneral.log.EnToolLog
import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.effect.WaterMarkRemoveEffect
import java.io.File
import java.util.Collections
import org.json.JSONObject

/**
 * Takes time in milliseconds and compares it against start and end times in seconds, using a
 * half-open range [start, end). When several overlays cover the time, the one with the highest
 * sort wins, and ties keep the first one found. Example: at time 2500, overlays [2,3) with sort 4
 * and [1,5) with sort 7 both match, so the one with sort 7 is returned.
 */
fun MediaDatabase.getMosaicFxByTime(time: Int): FxU3DEntity? {
    var currentFxU3DEntity: FxU3DEntity? = null
    for (fxU3DEntity in mosaicFxList) {
        if ((time / 1000f >= fxU3DEntity.startTime && time / 1000f < fxU3DEntity.endTime)) {
            if (currentFxU3DEntity == null) {
                currentFxU3DEntity = fxU3DEntity
            } else if (fxU3DEntity.sort > currentFxU3DEntity.sort) {
                currentFxU3DEntity = fxU3DEntity
            }
        }
    }
    return currentFxU3DEntity
}

/**
 * Linear search that returns the first overlay in mosaicFxList whose id matches, or null if none
 * does.
 */
fun MediaDatabase.getMosaicFxById(id: Int): FxU3DEntity? {
    for (fxU3DEntity in mosaicFxList) {
        if (fxU3DEntity.id == id) {
            return fxU3DEntity
        }
    }
    return null
}

/**
 * Looks for the id in fxMosaicList, then removes the passed object itself. The loop stops right
 * after the removal, so the list is never iterated again after it has been changed.
 */
fun MediaDatabase.deleteMosaicFx(fxEntity: FxU3DEntity) {
    for ((id) in mMediaCollection.fxMosaicList) {
        if (id == fxEntity.id) {
            mMediaCollection.fxMosaicList.remove(fxEntity)
            break
        }
    }
}

/**
 * Uses the same half-open [start, end) test in seconds as getMosaicFxByTime, but here the last
 * matching entry in mosaicList order wins. Returns null when no mosaic covers the time.
 */
fun MediaDatabase.getMosaicByTime(time: Int): MosaicParameter? {
    var stickerCaptionParameter: MosaicParameter? = null
    for (dataInfo in mosaicList) {
        if (time / 1000f >= dataInfo.startTime && time / 1000f < dataInfo.endTime) {
            stickerCaptionParameter = dataInfo
        }
    }
    return stickerCaptionParameter
}

/**
 * Returns the first mosaic in mosaicList with a matching id, or null.
 */
fun MediaDatabase.getMosaicById(id: Int): MosaicParameter? {
    for (mosaicParameter in mosaicList) {
        if (mosaicParameter.id == id) {
            return mosaicParameter
        }
    }
    return null
}

/**
 * Matches by id but removes the given object, then stops iterating at once so the list is not
 * walked after it changes.
 */
fun MediaDatabase.deleteMosaic(mosaicParameter: MosaicParameter) {
    for ((id) in mMediaCollection.mosaicList) {
        if (id == mosaicParameter.id) {
            mMediaCollection.mosaicList.remove(mosaicParameter)
            break
        }
    }
}

/**
 * Times are in milliseconds. Which branch runs depends on whether start, end or both differ from
 * the stored values. Returns false and skips the refresh when neither differs.
 */
fun MediaDatabase.updateMosaicTime(
    mediaController: EnMediaController,
    mosaicParameter: MosaicParameter,
    startTime: Long,
    endTime: Long,
    effectType: Int,
): Boolean {
    var changed = true
    // The first branch runs only when both bounds changed. A change to just one bound falls
    // through to one of the single-bound branches.
    if (startTime != mosaicParameter.gVideoStartTime
        && endTime != mosaicParameter.gVideoEndTime
    ) {
        mosaicParameter.gVideoStartTime = startTime
        mosaicParameter.startTime = mosaicParameter.gVideoStartTime / 1000f
        mosaicParameter.gVideoEndTime = endTime
        mosaicParameter.endTime = mosaicParameter.gVideoEndTime / 1000f
    } else if (startTime != mosaicParameter.gVideoStartTime) {
        mosaicParameter.gVideoStartTime = startTime
        mosaicParameter.startTime = mosaicParameter.gVideoStartTime / 1000f
    } else if (endTime != mosaicParameter.gVideoEndTime) {
        mosaicParameter.gVideoEndTime = endTime + 1
        mosaicParameter.endTime = mosaicParameter.gVideoEndTime / 1000f
    } else {
        changed = false
    }
    // The effect is rebuilt only when a bound actually changed, so calling this with unchanged
    // times costs nothing.
    if (changed) {
        mediaController.refreshCurrentMosaic(this, mosaicParameter, EffectOperateType.Update)
    }
    return changed
}

/**
 * Changes an overlay's millisecond bounds while keeping it clear of its neighbours in
 * fxU3DEntityList. The end may not pass the next entry's start, and the start may not fall before
 * the previous entry's end. Example: the previous entry ends at 4000 and the next starts at 9000;
 * a request for 3500..9500 gives 4000..9000. The attached sounds are then moved along with it.
 */
fun MediaDatabase.updateMosaicFxTime(
    mediaController: EnMediaController,
    curFx: FxU3DEntity,
    startTime: Long,
    endTime: Long,
): Boolean {
    var changed = true
    if (endTime != curFx.gVideoEndTime && startTime != curFx.gVideoStartTime) {
        // The neighbour checks depend on where the overlay sits in fxU3DEntityList. The last entry
        // has no next neighbour to clamp its end against.
        val index = fxU3DEntityList.indexOf(curFx)
        if ((fxU3DEntityList.size != 1) && index != fxU3DEntityList.size - 1) {
            curFx.gVideoEndTime = endTime
            val temp = fxU3DEntityList[index + 1]
            if (curFx.gVideoEndTime > temp.gVideoStartTime) {
                curFx.gVideoEndTime = temp.gVideoStartTime
            }
        } else {
            curFx.gVideoEndTime = endTime
        }
        // The first entry, or the only one, has no previous neighbour, so its start is taken
        // exactly as asked.
        if (fxU3DEntityList.size != 1 && index != 0) {
            curFx.gVideoStartTime = startTime
            val pret = index - 1
            if (pret >= 0) {
                val temp = fxU3DEntityList[pret]
                if (curFx.gVideoStartTime < temp.gVideoEndTime) {
                    curFx.gVideoStartTime = temp.gVideoEndTime
                }
            }
        } else {
            curFx.gVideoStartTime = startTime
        }
        curFx.startTime = curFx.gVideoStartTime / 1000f
        curFx.endTime = curFx.gVideoEndTime / 1000f
        // Each sound starts at the overlay start plus its own fxStartTime offset. A non-looping
        // sound lasts end_time - start_time and is cut at the overlay end. A looping sound always
        // runs to the overlay end.
        if (curFx.u3dFxSoundArr.size > 0) {
            for (u3D in curFx.u3dFxSoundArr) {
                u3D.gVideoStartTime = curFx.gVideoStartTime + u3D.fxStartTime
                if (!u3D.isLoop) {//音效非循环
                    u3D.gVideoEndTime =
                        u3D.gVideoStartTime + (u3D.end_time - u3D.start_time)
                    if (u3D.gVideoEndTime > curFx.gVideoEndTime) {
                        u3D.gVideoEndTime = curFx.gVideoEndTime
                    }
                } else {//音效循环
                    u3D.gVideoEndTime = curFx.gVideoEndTime
                }
            }
        }
    } else if (endTime != curFx.gVideoEndTime) {
        val index = fxU3DEntityList.indexOf(curFx)
        if (fxU3DEntityList.size != 1 && index != fxU3DEntityList.size - 1) {
            curFx.gVideoEndTime = endTime
            val temp = fxU3DEntityList[index + 1]
            if (curFx.gVideoEndTime > temp.gVideoStartTime) {
                curFx.gVideoEndTime = temp.gVideoStartTime
            }
        } else {
            curFx.gVideoEndTime = endTime
        }
        curFx.endTime = curFx.gVideoEndTime / 1000f
        if (curFx.u3dFxSoundArr.size > 0) {
            for (u3D in curFx.u3dFxSoundArr) {
                if (u3D.isLoop) {//音效循环
                    u3D.gVideoEndTime = curFx.gVideoEndTime
                } else if (!u3D.isLoop && u3D.gVideoEndTime > curFx.gVideoEndTime) {
                    u3D.gVideoEndTime = curFx.gVideoEndTime
                }
            }
        }
    } else if (startTime != curFx.gVideoStartTime) {
        val index = fxU3DEntityList.indexOf(curFx)
        if ((fxU3DEntityList.size != 1) && index != 0) {
            curFx.gVideoStartTime = startTime
            val pret = index - 1
            if (pret >= 0) {
                val temp = fxU3DEntityList[pret]
                if (curFx.gVideoStartTime < temp.gVideoEndTime) {
                    curFx.gVideoStartTime = temp.gVideoEndTime
                }
            }
        } else {
            curFx.gVideoStartTime = startTime
        }
        curFx.startTime = curFx.gVideoStartTime / 1000f
        if (curFx.u3dFxSoundArr.size > 0) {
            for (u3D in curFx.u3dFxSoundArr) {
                u3D.gVideoStartTime = curFx.gVideoStartTime + u3D.fxStartTime
                if (!u3D.isLoop) {//音效非循环
                    u3D.gVideoEndTime =
                        u3D.gVideoStartTime + (u3D.end_time - u3D.start_time)
                    if (u3D.gVideoEndTime > curFx.gVideoEndTime) {
                        u3D.gVideoEndTime = curFx.gVideoEndTime
                    }
                }
            }
        }
    } else {
        changed = false
    }
    // Refreshes through refreshCurrentMosaicFx only when a bound changed. The return value tells
    // the caller whether anything moved.
    if (changed) {
        mediaController.refreshCurrentMosaicFx(
            this, curFx, EffectOperateType.Update)
    }
    return changed
}

/**
 * Adds a mosaic on the clip under the render position, and returns null when no clip is there or
 * the clip is shorter than 0.5 s. A clip of 2 s or less is covered whole.
 */
fun MediaDatabase.addMosaic(mediaController: EnMediaController): MosaicParameter? {
    val currentClip = getMediaClipByTime(mediaController.renderTime.toInt())
    currentClip?.let {
        var startTime = currentClip.gVideoClipStartTime / 1000f
        var endTime = currentClip.gVideoClipEndTime / 1000f
        val clipDuration = endTime - startTime
        if (clipDuration < 0.5f) {
            return null
        }
        // Renders are in milliseconds and become seconds here, the same unit as the clip bounds.
        val renderTime = mediaController.renderTime / 1000f
        // Long clips: place the mosaic around the current render position
        if (clipDuration > 2) {
            // temp is the time from the render position to the clip end. Example for a 0–10 s
            // clip: at render 3 s, temp is 7, giving 3–5 s. At 9.2 s, temp is 0.8, giving 9.2–10
            // s. At 9.8 s, temp is 0.2, giving 9.3–10 s.
            val temp = endTime - renderTime
            if (temp > 0.5 && temp <= 2f) {
                startTime = renderTime
            } else if (temp < 0.5) {
                startTime = renderTime - 0.5f
            } else {
                endTime = renderTime + 2
                startTime = renderTime
            }
        }

        return getMosaicParameter(this, startTime, endTime, mediaController)
    }
    return null
}

/**
 * Builds a mosaic with a new serialUUID, centred in the GL view and as large as MosaicParameter's
 * default mosaicWidth and mosaicHeight. It is then added to the collection, which is re-sorted.
 */
private fun getMosaicParameter(
    mediaDatabase: MediaDatabase,
    stickerStartTime: Float,
    stickerEndTime: Float,
    mediaController: EnMediaController,
): MosaicParameter {
    val mosaicParameter = MosaicParameter()
    // serialUUID is read once and used for both uuid and id, so the two always match on a new
    // mosaic.
    val uuidTemp = mediaDatabase.serialUUID
    mosaicParameter.uuid = uuidTemp
    // The border is [left, top, right, bottom] = [0, 0, mosaicWidth, mosaicHeight], taken from the
    // defaults of the new MosaicParameter.
    val border = IntArray(4)
    border[0] = 0
    border[1] = 0
    border[2] = mosaicParameter.mosaicWidth.toInt()
    border[3] = mosaicParameter.mosaicHeight.toInt()
    mosaicParameter.id = uuidTemp
    mosaicParameter.border = border
    mosaicParameter.startTime = stickerStartTime
    mosaicParameter.endTime = stickerEndTime
    mosaicParameter.gVideoStartTime = (stickerStartTime * 1000).toLong()
    mosaicParameter.gVideoEndTime = (stickerEndTime * 1000).toLong()
    mosaicParameter.viewWidth = mediaController.glViewWidth
    mosaicParameter.viewHeight = mediaController.glViewHeight
    // The offset is the centre of the view in pixels. Example: a 1080×1920 view gives (540, 960),
    // which setMosaicEffectParams later turns into (0.5, 0.5).
    mosaicParameter.offset_x = mediaController.glViewWidth / 2f
    mosaicParameter.offset_y = mediaController.glViewHeight / 2f
    mosaicParameter.mosaicCenterX = mosaicParameter.offset_x
    mosaicParameter.mosaicCenterY = mosaicParameter.offset_y
    mediaDatabase.mMediaCollection.mosaicList.add(mosaicParameter)
    val comparator =
        Comparator<MosaicParameter> { n1, n2 ->
            n1.startTime.compareTo(n2.startTime)
        }
    // Sorts by start time in seconds. Collections.sort is stable, so mosaics with equal starts
    // keep the order they were added in.
    Collections.sort(
        mediaDatabase.mMediaCollection.mosaicList,
        comparator,
    )
    return mosaicParameter
}

/**
 * The order of steps matters. The effect data is built first, then its duration is checked, then
 * it is placed on the timeline, where it is added to fxMosaicList and timed. Only after that is
 * its position set. The position edits reach the listed entry because they change the same object.
 */
fun MediaDatabase.addMosaicFx(
    mosaicEffectId: Int,
    mosaicEffectPath: String,
    renderTime: Int,
    glViewWidth: Int,
    glViewHeight: Int,
): FxU3DEntity? {
    //表情数据
    val u3dFxSound =
        getFxSoundU3D(
            mosaicEffectId,
            mosaicEffectPath,
            renderTime,
            glViewWidth,
            glViewHeight,
        )
    //无效的表情，无法使用
    if (u3dFxSound.duration == 0) {
        return null
    }
    // Fails when the render time is less than 150 ms before the end of the video. In that case
    // nothing is added to the list.
    if (!addMosaicFxU3DEntity(u3dFxSound, renderTime)) {
        return null
    }
    //处理表情编辑时位置
    if (u3dFxSound.fxType == 2) {
        u3dFxSound.fxIsFadeShow = 0//重置渐显
        if (u3dFxSound.fxInitIsGravity == 1) {
            when (u3dFxSound.fxInitGravity) {
                1 -> { //左上角
                    u3dFxSound.offset_x = u3dFxSound.cellWidth / 2f
                    u3dFxSound.offset_y = u3dFxSound.cellHeight / 2f
                }

                2 -> { //顶部中
                    u3dFxSound.offset_x = glViewWidth / 2f
                    u3dFxSound.offset_y = u3dFxSound.cellHeight / 2f
                }

                3 -> { //右上角
                    u3dFxSound.offset_x = glViewWidth - u3dFxSound.cellWidth / 2f
                    u3dFxSound.offset_y = u3dFxSound.cellHeight / 2f
                }

                4 -> { //左中
                    u3dFxSound.offset_x = u3dFxSound.cellWidth / 2f
                    u3dFxSound.offset_y = glViewHeight / 2f
                }

                5 -> { //中间
                    u3dFxSound.offset_x = glViewWidth / 2f
                    u3dFxSound.offset_y = glViewHeight / 2f
                }

                6 -> { //右中
                    u3dFxSound.offset_x = glViewWidth - u3dFxSound.cellWidth / 2f
                    u3dFxSound.offset_y = glViewHeight / 2f
                }

                7 -> { //左下
                    u3dFxSound.offset_x = u3dFxSound.cellWidth / 2f
                    u3dFxSound.offset_y =
                        (glViewHeight - u3dFxSound.cellHeight / 2).toFloat()
                }

                8 -> { //底部中
                    u3dFxSound.offset_x = glViewWidth / 2f
                    u3dFxSound.offset_y = glViewHeight - u3dFxSound.cellHeight / 2f
                }

                9 -> { //右下角
                    u3dFxSound.offset_x = glViewWidth - u3dFxSound.cellWidth / 2f
                    u3dFxSound.offset_y = glViewHeight - u3dFxSound.cellHeight / 2f
                }
            }
        } else {
            u3dFxSound.offset_x = glViewWidth / 2f
            u3dFxSound.offset_y = glViewHeight / 2f
        }
    } else if (u3dFxSound.offset_x == 0f && u3dFxSound.offset_y == 0f) {
        u3dFxSound.offset_x = glViewWidth / 2f
        u3dFxSound.offset_y = glViewHeight / 2f
    }
    return u3dFxSound
}

/**
 * Reloads an existing overlay's settings from a new effect folder. Returns null when the loaded
 * duration is 0, which is also what happens when sound.json has no duration.
 */
fun MediaDatabase.updateMosaicFx(fxU3DEntity: FxU3DEntity, mosaicEffectId: Int,
                                  mosaicEffectPath: String,
                                  glViewWidth: Int,
                                  glViewHeight: Int): FxU3DEntity? {
    //表情数据
    initMosaicFxSoundU3D(
        fxU3DEntity,
        mosaicEffectId,
        mosaicEffectPath,
        glViewWidth,
        glViewHeight,
    )
    //无效的表情，无法使用
    if (fxU3DEntity.duration == 0) {
        return null
    }
    return fxU3DEntity
}

/**
 * Reads sound.json from the effect folder and fills in the overlay's type, timing, size and first
 * sound. If the file can't be read, the entity's earlier values stay. A JSON error partway through
 * leaves only the fields set before it. Either way the entity is returned.
 */
fun MediaDatabase.initMosaicFxSoundU3D(fxU3DEntity: FxU3DEntity,
                                        fxEffectId: Int,
                                        fxEffectPath: String,
                                        glViewWidth: Int,
                                        glViewHeight: Int,): FxU3DEntity {
    fxU3DEntity.fxId = fxEffectId
    fxU3DEntity.u3dFxPath = fxEffectPath + File.separator
    try {
        val sounBuild =
            FileUtil.read(
                fxU3DEntity.u3dFxPath + "sound.json",
            )
        if (null != sounBuild) {
            val soundJson = JSONObject(sounBuild)
            // Defaults for missing keys are: duration 0, type 1, editorTime 0, width 1, height 0,
            // scale 1, gravity 5 and isGravity 1. editorTime is divided by 1000.
            fxU3DEntity.duration =
                if (soundJson.has("duration")) soundJson.getInt("duration") else 0
            fxU3DEntity.fxType = if (soundJson.has("type")) soundJson.getInt("type") else 1
            fxU3DEntity.fxEditorTime =
                if (soundJson.has("editorTime")) soundJson.getInt("editorTime") / 1000f else 0f
            fxU3DEntity.fxWidth =
                if (soundJson.has("width")) {
                    soundJson
                        .getDouble(
                            "width",
                        ).toFloat()
                } else {
                    1f
                }
            fxU3DEntity.fxHeight =
                if (soundJson.has("height")) {
                    soundJson
                        .getDouble(
                            "height",
                        ).toFloat()
                } else {
                    0f
                }
            fxU3DEntity.fxInitScale =
                if (soundJson.has("scale")) soundJson.getDouble("scale").toFloat() else 1f
            fxU3DEntity.fxInitGravity =
                if (soundJson.has("gravity")) soundJson.getInt("gravity") else 5
            fxU3DEntity.fxInitIsGravity =
                if (soundJson.has("isGravity")) soundJson.getInt("isGravity") else 1
            val engineType =  if (soundJson.has("EngineType")) soundJson.getBoolean("EngineType") else false
            // The EngineType boolean becomes engineType 2 when true and 1 otherwise.
            fxU3DEntity.engineType = if (engineType) 2 else 1
            // If the screen width comes back as 0, the GL view width is used instead, so fxScale
            // is never computed from a zero width.
            var screenW = EnToolScreen.getScreenWidth(getAppContext())
            if (screenW == 0) {
                screenW = glViewWidth
            }
            // fxScale fits the effect's own width to screenW × scale, so the drawn width does not
            // depend on the effect's native size. Example: screenW 1080, width 400, height 300,
            // scale 0.5 give fxScale 1.35, cellWidth 540 and cellHeight 405.
            fxU3DEntity.fxScale = screenW * fxU3DEntity.fxInitScale / fxU3DEntity.fxWidth
            fxU3DEntity.fx_width = Math.round(fxU3DEntity.fxWidth * fxU3DEntity.fxScale)
            fxU3DEntity.fx_height = Math.round(fxU3DEntity.fxHeight * fxU3DEntity.fxScale)
            fxU3DEntity.cellWidth = Math.round(fxU3DEntity.fxWidth * fxU3DEntity.fxScale).toFloat()
            fxU3DEntity.cellHeight = Math.round(fxU3DEntity.fxHeight * fxU3DEntity.fxScale).toFloat()
            // The size is given as a fraction of the view. normalizedHeightAssociate works out to
            // cellWidth / glViewHeight, which is the width measured in units of view height.
            fxU3DEntity.normalizedWidth = fxU3DEntity.cellWidth.toFloat() / glViewWidth
            fxU3DEntity.normalizedHeightAssociate =
                fxU3DEntity.normalizedWidth * glViewWidth / glViewHeight
            fxU3DEntity.normalizedHeight = fxU3DEntity.cellHeight.toFloat() / glViewHeight
            // only the first sound entry is used
            val soundsj = soundJson.getJSONArray(WNQhb.wRpB)
            if (soundsj.length() > 0) {
                // Only entry 0 of the WNQhb.wRpB array is turned into a sound; any further entries
                // are not read.
                val obj = soundsj.getJSONObject(0)
                val fxSoundEntity = FxU3DSoundEntity()
                fxSoundEntity.uuid = serialUUID
                fxSoundEntity.path =
                    fxU3DEntity.u3dFxPath + obj.getString("file")
                fxSoundEntity.fxStartTime = obj.getInt("start")
                val mode = obj.getInt("mode")
                // A mode of 1 makes the sound loop; any other mode plays it once. The volume
                // starts at 100.
                fxSoundEntity.isLoop = mode == 1
                fxSoundEntity.volume = 100
                fxSoundEntity.start_time =
                    if (obj.has("start_time")) obj.getLong("start_time") else 0
                fxSoundEntity.end_time =
                    if (obj.has("end_time")) obj.getLong("end_time") else 0
                fxSoundEntity.volume_fixed =
                    obj.has("volume_fixed") && obj.getInt("volume_fixed") == 1
                // An end_time of 0, whether missing or given as 0, means the end is taken from the
                // sound file's measured duration. If reading the duration fails, the error is only
                // printed and end_time stays 0.
                val isAutoCalcEndTime = fxSoundEntity.end_time == 0L
                try {
                    val path = fxSoundEntity.path
                    if (path != null) {
                        fxSoundEntity.duration =
                            MediaInfoUtil.getMediaDuration(path)
                        if (isAutoCalcEndTime) {
                            fxSoundEntity.end_time = fxSoundEntity.duration.toLong()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                fxU3DEntity.u3dFxSoundArr.add(fxSoundEntity)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return fxU3DEntity
}

//目前添加表情状态下，当前表情时长是相对于视频而言
fun MediaDatabase.addMosaicFxU3DEntity(fx: FxU3DEntity, time: Int): Boolean {
    fx.gVideoStartTime = time.toLong()
    val videoDuration = (mediaTotalTime * 1000).toLong()
    if (videoDuration - fx.gVideoStartTime < 150) {
        return false
    }
    fx.gVideoEndTime = fx.gVideoStartTime + fx.duration
    if (fx.gVideoEndTime > videoDuration) {
        fx.gVideoEndTime = videoDuration
    }
    fx.startTime = fx.gVideoStartTime / 1000f
    fx.endTime = fx.gVideoEndTime / 1000f
    if (fx.u3dFxSoundArr.size > 0) {
        for (u3D in fx.u3dFxSoundArr) {
            // Sounds are timed the same way as in updateMosaicFxTime, so an overlay added here and
            // one moved later end up with matching sound bounds.
            u3D.gVideoStartTime = fx.gVideoStartTime + u3D.fxStartTime
            if (!u3D.isLoop) {//音效非循环
                u3D.gVideoEndTime = u3D.gVideoStartTime + (u3D.end_time - u3D.start_time)
                if (u3D.gVideoEndTime > fx.gVideoEndTime) {
                    u3D.gVideoEndTime = fx.gVideoEndTime
                }
            } else {
                u3D.gVideoEndTime = fx.gVideoEndTime
            }
        }
    }
    // A single serialUUID value becomes uuid, id and sort. A newer overlay therefore gets a higher
    // sort and wins in getMosaicFxByTime, provided serialUUID keeps increasing.
    val uuidTemp = serialUUID
    fx.uuid = uuidTemp
    fx.id = uuidTemp
    fx.sort = uuidTemp
    mMediaCollection.fxMosaicList.add(fx)
    // Sorts by the millisecond start truncated to Int. The sort is stable, so equal starts keep
    // the order in which they were added.
    Collections.sort(
        mMediaCollection.fxMosaicList,
        Comparator<FxU3DEntity> { o1, o2 ->
            return@Comparator o1.gVideoStartTime.toInt().compareTo(o2.gVideoStartTime.toInt())
        },
    )
    return true
}

/**
 * Sets fxMediaDatabase before the refresh because refreshMosaicData stops early when it is null.
 * It passes type 17 along with the operation.
 */
fun EnMediaController.refreshCurrentMosaic(
    mMediaDB: MediaDatabase,
    mosaicParameter: MosaicParameter,
    effectOperateType: EffectOperateType,
) {
    fxMediaDatabase = mMediaDB
    refreshMosaicData(
        17,
        effectOperateType,
        mosaicParameter,
    )
}

/**
 * mutex_init_data stops refreshes from overlapping. A call made while one is running returns at
 * once and does nothing, and each normal exit clears the flag again.
 */
fun EnMediaController.refreshMosaicData(
    type: Int,
    effectOperateType: EffectOperateType,
    mosaicParameter: MosaicParameter,
) {
    if (mutex_init_data) {
        EnToolLog.i(EnVideoEditor.logCategory,  TAG,"EnMediaController.initData return-1")
        return
    }
    mutex_init_data = true
    if (fxMediaDatabase == null) {
        EnToolLog.i(EnVideoEditor.logCategory,  TAG,"EnMediaController.initData return-3")
        mutex_init_data = false
        return
    }
    // The effect is found by mosaic id. On Delete it is taken out of the manager and detached from
    // its parent. Any other operation reuses it, or creates it if missing, and then re-applies all
    // parameters.
    var currentEffect = enEffectManager.getMosaicEffectById(mosaicParameter.id)
    if (effectOperateType == EffectOperateType.Delete) {
        if (currentEffect != null) {
            enEffectManager.removeMosaicEffect(mosaicParameter.id)
            currentEffect.removeFromParent()
        }
    } else {
        if (currentEffect == null) {
            currentEffect = timeline.videoEffectMgr.addWaterMarkRemoveEffect(5)
        }
        currentEffect?.let {
            setMosaicEffectParams(it, mosaicParameter)
        }
    }
    // The listener hears about the operation even on Delete with no matching effect. It is not
    // told when the call returns early.
    if (iMediaListener != null) {
        iMediaListener.onEffectRefreshComplete(effectOperateType)
    }
    mutex_init_data = false
    EnToolLog.i(EnVideoEditor.logCategory, TAG, "initData end~")
}

/**
 * Copies a mosaic's time, size and position onto the effect, then registers the effect under the
 * mosaic's id.
 */
fun EnMediaController.setMosaicEffectParams(
    waterMarkRemoveEffect: WaterMarkRemoveEffect,
    mosaicParameter: MosaicParameter): Unit {
    val inpoint = TimeUtil.getSToUs(mosaicParameter.startTime)
    val outpoint = TimeUtil.getSToUs(mosaicParameter.endTime)
    // A negative start is clamped to 0. The end point is passed through as it is.
    val startTimeTemp =
        if (inpoint < 0) {
            0L
        } else {
            inpoint
        }
    waterMarkRemoveEffect.setIgnoreEditorMode(true)
    waterMarkRemoveEffect.inPoint = startTimeTemp
    waterMarkRemoveEffect.outPoint = outpoint
    // Scale and position are given as fractions of the GL view. Example: a 216 px wide mosaic in a
    // 1080 px view gives scale x 0.2, and offset_x 540 gives position x 0.5. The z value is 0.
    val param =
        Vec2(
            mosaicParameter.mosaicWidth / glViewWidth,
            mosaicParameter.mosaicHeight / glViewHeight,
        )
    waterMarkRemoveEffect.setScale(param)

    val param1 =
        Vec3(
            mosaicParameter.offset_x / glViewWidth,
            mosaicParameter.offset_y / glViewHeight,
            0f,
        )
    waterMarkRemoveEffect.setPosition(param1, false)
    // Drag keyframes from moveDragList are applied after the base position, using appendTime.
    effectMoveDrag(
        waterMarkRemoveEffect,
        mosaicParameter.moveDragList,
        appendTime,
    )
    enEffectManager.addMosaicEffect(
        mosaicParameter.id,
        waterMarkRemoveEffect,
    )
}

/**
 * Overlays go through the shared refreshCurrentFx path with type value 5.
 */
fun EnMediaController.refreshCurrentMosaicFx(
    mMediaDB: MediaDatabase,
    fxEntity: FxU3DEntity,
    effectOperateType: EffectOperateType,
) {
    refreshCurrentFx(mMediaDB, fxEntity, effectOperateType, 5)
}
