package com.obsavel.libenjoyvideoeditor.database.mediamanager

import android.graphics.Paint

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.aeengine.EEFxConfig
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfigByPath
import com.obsavel.libenjoyvideoeditor.aeengine.setupSlotConfig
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

/** The managers' log tag. */
internal const val TAG = "MediaManager"

/** The pictures of texts written for an export, deleted when the cover texts are let go. */
val textPicAddList = ArrayList<String>()

/** Whether a new text takes the style of the last one refreshed (copyTextEntity); off unless set. */
var isTextMultiplexing = false
var copyTextEntity: TextEntity? = null

fun isMultiplexing(): Boolean = isTextMultiplexing

/** The width and height of the text's lines at its size, for a view viewWidth wide. */
private fun measureText(textEntity: TextEntity, viewWidth: Int) {
    val paint = Paint()
    paint.textSize = textEntity.size * viewWidth / 720f
    paint.isFakeBoldText = textEntity.isBold
    val lines = textEntity.title.split("\n")
    textEntity.cellWidth = lines.maxOf { paint.measureText(it) }
    textEntity.cellHeight = paint.fontSpacing * lines.size
    textEntity.text_width = textEntity.cellWidth.toInt()
    textEntity.text_height = textEntity.cellHeight.toInt()
}

/**
 * A new text of the project from startTime to endTime (seconds), in the middle of the view, sized
 * for it; with a template, it takes the template's place and style.
 */
fun MediaDatabase.getText(
    title: String,
    startTime: Float,
    endTime: Float,
    effectMode: Int,
    mediaController: EnMediaController,
    template: TextEntity?
): TextEntity {
    val textEntity = TextEntity()
    textEntity.uuid = serialUUID
    textEntity.id = textEntity.uuid
    textEntity.TextId = textEntity.uuid
    textEntity.sort = textEntity.uuid
    textEntity.effectMode = effectMode
    textEntity.title = title
    textEntity.size = 50f
    textEntity.font_type = "3"
    textEntity.offset_x = mediaController.glViewWidth / 2f
    textEntity.offset_y = mediaController.glViewHeight / 2f
    template?.let {
        textEntity.offset_x = it.offset_x
        textEntity.offset_y = it.offset_y
        textEntity.size = it.size
        textEntity.font_type = it.font_type
        textEntity.color = it.color
        textEntity.isBold = it.isBold
        textEntity.isSkew = it.isSkew
        textEntity.isShadow = it.isShadow
        textEntity.textAlpha = it.textAlpha
        textEntity.subtitleTextAlign = it.subtitleTextAlign
        textEntity.outline_color = it.outline_color
    }
    measureText(textEntity, mediaController.glViewWidth)
    textEntity.startTime = startTime
    textEntity.endTime = endTime
    textEntity.gVideoStartTime = (startTime * 1000).toLong()
    textEntity.gVideoEndTime = (endTime * 1000).toLong()
    textEntity.textModifyViewWidth = mediaController.glViewWidth.toFloat()
    textEntity.textModifyViewHeight = mediaController.glViewHeight.toFloat()
    mMediaCollection.textList.add(textEntity)
    mMediaCollection.textList.sortWith { n1, n2 -> n1.startTime.compareTo(n2.startTime) }
    return textEntity
}

/** Gives the text a new title and sizes it again for the player's view. */
fun MediaDatabase.updateTextTitle(
    findText: TextEntity,
    title: String,
    mediaController: EnMediaController
): TextEntity {
    findText.title = title
    measureText(findText, mediaController.glViewWidth)
    findText.border = intArrayOf(0, 0, findText.text_width, findText.text_height)
    return findText
}

/**
 * Moves the text to startTime..endTime (ms) and refreshes it in the player (effectType 14: an
 * animated text); false when neither end changes.
 */
fun MediaDatabase.updateFxTextTime(
    mediaController: EnMediaController,
    findText: TextEntity,
    startTime: Long,
    endTime: Long,
    effectType: Int
): Boolean {
    if (startTime == findText.gVideoStartTime && endTime == findText.gVideoEndTime) {
        return false
    }
    findText.gVideoStartTime = startTime
    findText.gVideoEndTime = endTime
    findText.startTime = startTime / 1000f
    findText.endTime = endTime / 1000f
    mediaController.fxMediaDatabase = this
    if (effectType == 14) {
        mediaController.refreshTextDynalData(effectType, EffectOperateType.Update, findText)
    } else {
        mediaController.refreshTextData(effectType, EffectOperateType.Update, findText)
    }
    return true
}

/**
 * Sizes the text for a view editorClipWidth wide: its size is given for a 720-wide view. The
 * style (from the folder fxPathsFront) places its text by gravity.
 */
fun MediaDatabase.getFxSubtitleStyleU3D(
    findText: TextEntity,
    editorClipWidth: Int,
    fxPathsFront: String
) {
    measureText(findText, editorClipWidth)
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

/** Set when a text's style was changed (a style put on a cover text). */
var updateTextFxEffect = false

/** Takes the text off the project. */
fun MediaDatabase.deleteText(textEntity: TextEntity) {
    totalTextList.removeAll { it.id == textEntity.id }
}

/** Refreshes the text in the player: a styled text (effect mode 1) or a plain one. */
fun EnMediaController.refreshCurrentText(
    mMediaDB: MediaDatabase,
    textEntity: TextEntity,
    effectOperateType: EffectOperateType
) {
    if (isMultiplexing()) {
        copyTextEntity = textEntity
    }
    fxMediaDatabase = mMediaDB
    textEntity.textRotation = Math.round(textEntity.rotate_rest)
    refreshTextData(if (textEntity.effectMode == 1) 11 else 1, effectOperateType, textEntity)
}

/** Refreshes each of the texts in the player. */
fun EnMediaController.refreshAllText(
    mMediaDB: MediaDatabase,
    effectOperateType: EffectOperateType,
    textList: List<TextEntity>
) {
    textList.forEach { refreshCurrentText(mMediaDB, it, effectOperateType) }
}

/** Sets the player's styled subtitle of effect engine 2 (its style's fx file) from the project's text. */
fun EnMediaController.setFxTextEffectParamsEng2(subtitleSticker: EngineSubtitleSticker, textEntity: TextEntity) {
    subtitleSticker.setEng23VideoFxFile("${textEntity.subtitleU3dPath}/1.videofx")
    setFxTextEffectParams(subtitleSticker, textEntity)
}

/** Sets the player's styled subtitle of effect engine 3 (its style's AE config) from the project's text. */
fun EnMediaController.setFxTextEffectParamsEng3(subtitleSticker: EngineSubtitleSticker, textEntity: TextEntity) {
    readAEEffectConfigByPath("${textEntity.subtitleU3dPath}/${EEFxConfig.CONFIG_FILE}")?.let {
        subtitleSticker.setEng3Slots(setupSlotConfig(it))
        subtitleSticker.setEng23VideoFxFile("${it.localFolder}${it.path}")
    }
    setFxTextEffectParams(subtitleSticker, textEntity)
}
