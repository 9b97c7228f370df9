/*
 * Manages GIF stickers kept in the media database's gifStickerList. It adds a sticker from a file
 * path, finds one by id or by playback time, and deletes one. Mirror, time and refresh requests go
 * to shared sticker routines with the fixed type value 13. addGifSticker checks the extension and
 * derives a duration from the media info. It then clamps the span to the project length, sizes the
 * sticker from the image bounds, and builds, appends and sorts the entity.
 * refreshCurrentGifSticker points the controller at the database before refreshing.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil

import java.util.Collections
import java.util.Comparator

/**
 * Divides the millisecond time by 1000 to match the entity's startTime/endTime, and treats each
 * range as start-inclusive and end-exclusive. Among overlapping stickers it returns the one with
 * the highest sort, and on equal sort the earlier list entry stays. Returns null when no sticker
 * covers the time.
 */
fun MediaDatabase.getGifStickerByTime(time: Int): FxStickerEntity? {
    val time = time / 1000f
    var currentSticker: FxStickerEntity? = null
    for (sticker in gifStickerList) {
        if (time >= sticker.startTime && time < sticker.endTime) {
            if (currentSticker == null) {
                currentSticker = sticker
            } else if (sticker.sort > currentSticker.sort) {
                currentSticker = sticker
            }
        }
    }
    return currentSticker
}

fun MediaDatabase.getGifStickerById(id: Int): FxStickerEntity? {
    for (sticker in gifStickerList) {
        if (sticker.id == id) {
            return sticker
        }
    }
    return null
}

/**
 * Removes the passed entity once any list entry shares its id, and breaks right after the removal
 * so the iterator is not advanced over the changed list.
 */
fun MediaDatabase.deleteGifSticker(fxStickerEntity: FxStickerEntity) {
    val iterator = mMediaCollection.gifStickerList.iterator()
    while (iterator.hasNext()) {
        val sticker = iterator.next()
        if (sticker.id == fxStickerEntity.id) {
            mMediaCollection.gifStickerList.remove(fxStickerEntity)
            break
        }
    }
}

fun MediaDatabase.updateGifMirror(
    mediaController: EnMediaController,
    fxStickerEntity: FxStickerEntity
) {
    updateFxStickerMirror(mediaController, fxStickerEntity, 13)
}

fun MediaDatabase.updateGifTime(
    mediaController: EnMediaController,
    fxStickerEntity: FxStickerEntity, startTime: Long, endTime: Long
) = updateFxStickerTime(mediaController, fxStickerEntity, startTime, endTime, 13)

fun MediaDatabase.addGifSticker(
    path: String,
    mediaController: EnMediaController
): FxStickerEntity? {
    val extension = FileUtil.getExtensionName(path).lowercase()
    if (extension != "gif") {
        return null
    } else {
        // A duration under one second is stretched by repeating it until it reaches 500 ms. For
        // example, 300 ms gives 600, and 100 ms goes 200, 300, 400, 500. A non-positive duration
        // falls back to 2000 ms, and the helper is released once the value is taken.
        val duration = run {
            val mediaInfoHelper = Tools.getMediaInfoHelper(path)
            mediaInfoHelper.durationMs.let {
                if (it > 0) {
                    var gifDurationMS = it
                    if (gifDurationMS < 1000) {
                        var y = gifDurationMS * 2
                        while (y < 500) {
                            y += gifDurationMS
                        }
                        gifDurationMS = y
                    }
                    gifDurationMS
                } else {
                    2000
                }
            }.also { mediaInfoHelper.release() }
        }
        val startTime = mediaController.renderTime
        // A duration at least as long as the whole project ends the sticker at the project end.
        // Otherwise the sticker ends that duration after the render time, clamped to the end. For
        // example, with a 10 s project, render time 9700 and duration 600, the end of 10300 is
        // clamped to 10000.
        val endtime = if (duration >= mediaTotalTime * 1000) {
            (mediaTotalTime * 1000).toLong()
        } else {
            duration + startTime
        }.let {
            if (it > mediaTotalTime * 1000) {
                (mediaTotalTime * 1000).toLong()
            } else {
                it
            }
        }
        // A span under 500 ms, like the 300 ms in that example, adds nothing and returns null.
        if ((endtime - startTime) < 500) {
            return null
        } else {
            return this.getGifSticker(
                path,
                startTime,
                endtime,
                this.getGifStickerBorder(path, mediaController),
                mediaController
            )
        }
    }
}

private fun MediaDatabase.getGifSticker(
    path: String,
    gifStartTime: Long,
    gifEndTime: Long,
    border: IntArray,
    mediaController: EnMediaController,
): FxStickerEntity {
    val fxStickerEntity = FxStickerEntity()
    val newStickerWidth = (border[2] - border[0]).toFloat()
    val newStickerHeight = (border[3] - border[1]).toFloat()
    // One serialUUID value fills uuid, id and sort, so getGifStickerById and the sort ranking in
    // getGifStickerByTime both read it.
    fxStickerEntity.uuid = serialUUID
    fxStickerEntity.id = fxStickerEntity.uuid
    fxStickerEntity.sort = fxStickerEntity.uuid
    fxStickerEntity.path = path
    // The float fields hold the times divided by 1000, while the gVideo fields keep the original
    // long values.
    fxStickerEntity.startTime = gifStartTime / 1000f
    fxStickerEntity.endTime = gifEndTime / 1000f
    fxStickerEntity.gVideoStartTime = gifStartTime
    fxStickerEntity.gVideoEndTime = gifEndTime
    // New stickers are centred in the GL view, and the view size at creation is stored with them.
    fxStickerEntity.stickerPosX = (mediaController.glViewWidth / 2f)
    fxStickerEntity.stickerPosY = (mediaController.glViewHeight / 2f)
    fxStickerEntity.stickerWidth = newStickerWidth
    fxStickerEntity.stickerHeight = newStickerHeight
    fxStickerEntity.stickerRotation = 0f
    fxStickerEntity.border = border
    fxStickerEntity.stickerModifyViewWidth = mediaController.glViewWidth.toFloat()
    fxStickerEntity.stickerModifyViewHeight = mediaController.glViewHeight.toFloat()
    fxStickerEntity.stickerType = "gif"
    mMediaCollection.gifStickerList.add(fxStickerEntity)
    val stickerComparator = object : Comparator<FxStickerEntity> {
        override fun compare(n1: FxStickerEntity, n2: FxStickerEntity) =
            java.lang.Float.compare(n1.startTime, n2.startTime)
    }
    // Keeps the list ordered by start time after each append.
    Collections.sort(mMediaCollection.gifStickerList, stickerComparator)
    return fxStickerEntity
}

private fun MediaDatabase.getGifStickerBorder(
    path: String,
    mediaController: EnMediaController
): IntArray {
    val border = intArrayOf(0, 0, 0, 0)
    border[0] = 0
    border[1] = 0
    val bounds = GraphicUtil.getImageInfo(path)
    // The first bound divided by 200, floored at 1, scales a 128-unit base, which is then scaled
    // by glViewWidth/720. The fourth entry follows the ratio bounds[1]/bounds[0]. For example,
    // bounds 400 and 300 with glViewWidth 1080 give a scale of 2, border[2] = 128*2*1080/720 =
    // 384, and border[3] = 384*0.75 = 288.
    var imageWidth = (bounds[0] / 200f).let { if (it < 1) 1f else it }
    val imageRatio = bounds[1] * 1f / bounds[0]
    border[2] = (128 * imageWidth * mediaController.glViewWidth / 720).toInt()
    border[3] = (border[2] * imageRatio).toInt()
    return border
}

fun EnMediaController.refreshCurrentGifSticker(
    mMediaDB: MediaDatabase, fxStickerEntity: FxStickerEntity,
    effectOperateType: EffectOperateType
) {
    // The controller's database is set first so the refresh reads this database.
    this.fxMediaDatabase = mMediaDB
    this.refreshStickerData(13, effectOperateType, fxStickerEntity)
}
