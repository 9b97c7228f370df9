package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.manager.EnEffectManager
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.aveditor.Vec2
import hl.productor.aveditor.effect.VideoClipSticker

/**
 * What the sticker managers (stickers, drawings, gifs, video overlays, marks) share: a sticker's
 * time, mirror and size in the project, and its place in the player. effectType is the kind of
 * sticker that they pass: 4 sticker, 6 drawing, 13 gif, 19 video overlay, 15 mark.
 */

/** The player's key (EnEffectManager.KEY_*) of a kind of sticker. */
internal fun stickerEffectKey(effectType: Int): Int = when (effectType) {
    6 -> EnEffectManager.KEY_STICKER_DRAW_EFFECT
    13 -> EnEffectManager.KEY_STICKER_GIF_EFFECT
    19 -> EnEffectManager.KEY_STICKER_VIDEO_EFFECT
    15 -> EnEffectManager.KEY_STICKER_MARK_EFFECT
    else -> EnEffectManager.KEY_STICKER_EFFECT
}

/**
 * Moves the sticker to startTime..endTime (ms) and refreshes it in the player; false when neither
 * end changes.
 */
fun MediaDatabase.updateFxStickerTime(
    mediaController: EnMediaController,
    fxStickerEntity: FxStickerEntity,
    startTime: Long,
    endTime: Long,
    effectType: Int
): Boolean {
    if (startTime == fxStickerEntity.gVideoStartTime && endTime == fxStickerEntity.gVideoEndTime) {
        return false
    }
    fxStickerEntity.gVideoStartTime = startTime
    fxStickerEntity.gVideoEndTime = endTime
    fxStickerEntity.startTime = startTime / 1000f
    fxStickerEntity.endTime = endTime / 1000f
    mediaController.refreshStickerData(effectType, EffectOperateType.Update, fxStickerEntity)
    return true
}

/** Turns the sticker's horizontal mirror on or off and refreshes it in the player. */
fun MediaDatabase.updateFxStickerMirror(
    mediaController: EnMediaController,
    fxStickerEntity: FxStickerEntity,
    effectType: Int
) {
    fxStickerEntity.mirrorType = if (fxStickerEntity.mirrorType == 0) 1 else 0
    mediaController.refreshStickerData(effectType, EffectOperateType.Update, fxStickerEntity)
}

/**
 * The border (left, top, right, bottom) of a picture sticker in the player's view: one unit of
 * 128 px (at a 720-wide view) for each 200 px of the picture's width, at least one, and the
 * picture's aspect.
 */
fun MediaDatabase.getStickerBorder(path: String, mediaController: EnMediaController): IntArray {
    val bounds = GraphicUtil.getImageInfo(path)
    val units = (bounds[0] / 200f).let { if (it < 1) 1f else it }
    val width = (128 * units * mediaController.glViewWidth / 720).toInt()
    val height = if (bounds[0] > 0) width * bounds[1] / bounds[0] else width
    return intArrayOf(0, 0, width, height)
}

/** Adds, updates or removes the sticker in the player. */
fun EnMediaController.refreshStickerData(
    effectType: Int,
    effectOperateType: EffectOperateType,
    fxStickerEntity: FxStickerEntity
) {
    val key = stickerEffectKey(effectType)
    val sticker = enEffectManager.getStickerEffectById(key, fxStickerEntity.id)
    when (effectOperateType) {
        EffectOperateType.Delete -> {
            enEffectManager.removeStickerEffect(key, fxStickerEntity.id)
            sticker?.removeFromParent()
        }
        EffectOperateType.Add -> if (sticker == null) {
            setStickerEffectParams(timeline.videoStickerMgr.addVideoClipSticker(key), fxStickerEntity, key)
        }
        EffectOperateType.Update -> sticker?.let { setStickerEffectParams(it, fxStickerEntity, key) }
    }
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
}

/**
 * Sets the player's sticker from the project's (file, times, place, turn, mirror) and keeps it
 * under effectId (the player's key of its kind).
 */
fun EnMediaController.setStickerEffectParams(
    sticker: VideoClipSticker,
    fxStickerEntity: FxStickerEntity,
    effectId: Int
) {
    sticker.setFilePath(fxStickerEntity.path)
    sticker.setInPoint(TimeUtil.getMsToUs(fxStickerEntity.gVideoStartTime))
    sticker.setOutPoint(TimeUtil.getMsToUs(fxStickerEntity.gVideoEndTime))
    sticker.setPosition(Vec2(fxStickerEntity.stickerPosX, fxStickerEntity.stickerPosY))
    sticker.setRotateDegree(fxStickerEntity.stickerRotation)
    sticker.setHMirror(fxStickerEntity.mirrorType != 0)
    enEffectManager.addStickerEffect(effectId, fxStickerEntity.id, sticker)
}

/** Refreshes a sticker of the kind effectType (see stickerEffectKey) in the player. */
fun EnMediaController.refreshCurrentFxSticker(
    mMediaDB: MediaDatabase,
    fxStickerEntity: FxStickerEntity,
    effectOperateType: EffectOperateType,
    effectType: Int
) {
    fxMediaDatabase = mMediaDB
    refreshStickerData(effectType, effectOperateType, fxStickerEntity)
}
