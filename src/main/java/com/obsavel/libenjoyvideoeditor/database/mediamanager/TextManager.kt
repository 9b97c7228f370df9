package com.obsavel.libenjoyvideoeditor.database.mediamanager

import android.graphics.Paint

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.aveditor.Vec2
import hl.productor.aveditor.effect.EngineEffect
import hl.productor.aveditor.effect.EngineSubtitleSticker
import hl.productor.aveditor.effect.SubtitleSticker

/**
 * What the text managers (texts, marks, cover texts, animated texts) share: a text's size in the
 * player's view and its place in the player. effectType is the kind of text that they pass: 11 a
 * text drawn by a style (effect mode 1), 1 a plain text.
 */

/** The pictures of texts written for an export, deleted when the cover texts are let go. */
val textPicAddList = ArrayList<String>()

/**
 * Sizes the text for a view editorClipWidth wide: its size is given for a 720-wide view. The
 * style (from the folder fxPathsFront) places its text by gravity.
 */
fun MediaDatabase.getFxSubtitleStyleU3D(
    findText: TextEntity,
    editorClipWidth: Int,
    fxPathsFront: String
) {
    val paint = Paint()
    paint.textSize = findText.size * editorClipWidth / 720f
    paint.isFakeBoldText = findText.isBold
    val lines = findText.title.split("\n")
    findText.cellWidth = lines.maxOf { paint.measureText(it) }
    findText.cellHeight = paint.fontSpacing * lines.size
    findText.text_width = findText.cellWidth.toInt()
    findText.text_height = findText.cellHeight.toInt()
    findText.subtitleInitIsGravity = 1
}

/** Adds, updates or removes the text in the player. */
fun EnMediaController.refreshTextData(
    effectType: Int,
    effectOperateType: EffectOperateType,
    textEntity: TextEntity
) {
    val isFxText = effectType == 11
    val effect: EngineEffect? = if (isFxText) {
        enEffectManager.getSubtitleFxEffectById(textEntity.uuid)
    } else {
        enEffectManager.getSubtitleEffectById(textEntity.uuid)
    }
    when (effectOperateType) {
        EffectOperateType.Delete -> {
            if (isFxText) {
                enEffectManager.removeSubtitleFxEffect(textEntity.uuid)
            } else {
                enEffectManager.removeSubtitleEffect(textEntity.uuid)
            }
            effect?.removeFromParent()
        }
        EffectOperateType.Add -> if (effect == null) {
            if (isFxText) {
                setFxTextEffectParams(
                    timeline.videoStickerMgr.addEngineSubtitleSticker(12, textEntity.engineType),
                    textEntity
                )
            } else {
                setTextEffectParams(timeline.videoStickerMgr.addSubtitleSticker(13), textEntity)
            }
        }
        EffectOperateType.Update -> when (effect) {
            is EngineSubtitleSticker -> setFxTextEffectParams(effect, textEntity)
            is SubtitleSticker -> setTextEffectParams(effect, textEntity)
            else -> {}
        }
    }
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
}

/** Sets the player's plain subtitle from the project's text and keeps it under the text's uuid. */
fun EnMediaController.setTextEffectParams(subtitleSticker: SubtitleSticker, textEntity: TextEntity) {
    subtitleSticker.attributeApplier.setText(textEntity.title)
    setTextPlace(subtitleSticker, textEntity)
    enEffectManager.addSubtitleEffect(textEntity.uuid, subtitleSticker)
}

/** Sets the player's styled subtitle from the project's text and keeps it under the text's uuid. */
fun EnMediaController.setFxTextEffectParams(subtitleSticker: EngineSubtitleSticker, textEntity: TextEntity) {
    subtitleSticker.attributeApplier.setText(textEntity.title)
    setTextPlace(subtitleSticker, textEntity)
    enEffectManager.addSubtitleFxEffect(textEntity.uuid, subtitleSticker)
}

private fun setTextPlace(effect: EngineEffect, textEntity: TextEntity) {
    effect.setInPoint(TimeUtil.getMsToUs(textEntity.gVideoStartTime))
    effect.setOutPoint(TimeUtil.getMsToUs(textEntity.gVideoEndTime))
    effect.setPosition(Vec2(textEntity.offset_x, textEntity.offset_y))
    effect.setRotateDegree(textEntity.rotate_rest)
    effect.setHMirror(textEntity.mirrorType != 0)
}
