/*
 * Keeps the moving subtitle texts ("dynal text") in step with the timeline stickers that draw
 * them. MediaDatabase extensions find, add, delete and restyle the TextEntity items in
 * totalTextList that carry a fxDynalTextEntity. EnMediaController extensions turn those entities
 * into DynSubtitleSticker effects. Edits reach the renderer through refreshCurrentDynalText or
 * refreshAllDynalText. Both set fxMediaDatabase, hold the mutex_init_data flag, call
 * refreshDynalText for each entity, and then notify iMediaListener. setDynalTextEffectParams
 * copies the entity's timing, style, position, mirroring, outline and movement onto the sticker,
 * and registers the sticker in enEffectManager under the text's id.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxDynalTextEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import com.obsavel.libgeneral.log.EnToolLog
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.Vec4
import hl.productor.aveditor.effect.DynSubtitleSticker

/**
 * 删除动态歌词
 */
fun MediaDatabase.deleteDynalText(textEntity: TextEntity) {
    val iterator = totalTextList.iterator()
    var text: TextEntity
    while (iterator.hasNext()) {
        text = iterator.next()
        if (text.fxDynalTextEntity != null) {
            // Only entries with a fxDynalTextEntity can match, and they match by id. The first
            // match is removed and the loop breaks at once, so the iterator is never advanced
            // after the list has changed.
            if (text.id == textEntity.id) {
                totalTextList.remove(text)
                break
            }
        }
    }
}

/**
 * 获取时间位置的动态歌词
 */
fun MediaDatabase.getDynalTextByTime(renderTime: Int): TextEntity? {
    var text_tmp: TextEntity? = null
    // renderTime is in milliseconds and startTime/endTime are in seconds. For example, 3500
    // becomes 3.5, which matches a text spanning 3.0–4.0 but not one spanning 3.0–3.5, because the
    // end is exclusive.
    val dTime = renderTime / 1000f
    var text: TextEntity
    val iterator = totalTextList.iterator()
    while (iterator.hasNext()) {
        text = iterator.next()
        if (
            text.fxDynalTextEntity != null &&
            !text.isCoverText &&
            !text.isMarkText &&
            dTime >= text.startTime && dTime < text.endTime
        ) {
            // When several texts overlap, the one with the highest sort wins. On equal sort the
            // earlier entry in the list is kept.
            if (text_tmp == null || text.sort > text_tmp.sort) {
                text_tmp = text
            }
        }
    }
    return text_tmp
}

/**
 * bytextid获取动态歌词
 */
fun MediaDatabase.getDynalTextById(textId: Int): TextEntity? {
    val iterator = totalTextList.iterator()
    var text: TextEntity
    while (iterator.hasNext()) {
        text = iterator.next()
        if (
            text.fxDynalTextEntity != null &&
            !text.isCoverText &&
            !text.isMarkText &&
            text.TextId == textId
        ) {
            return text
        }
    }
    return null
}

/**
 * 设置文本贴纸文本
 */
fun MediaDatabase.updateDyanlTextTitle(
    textEntity: TextEntity,
    title: String,
    mediaController: EnMediaController,
) = if (textEntity.fxDynalTextEntity == null) {
    // A non-dynal entity is returned unchanged, so callers always get the entity back.
    textEntity
} else {
    updateTextTitle(
        textEntity,
        title,
        mediaController
    )
}

/**
 * 设置文本贴纸显示时间
 */
fun MediaDatabase.updateDynalTextTime(
    mediaController: EnMediaController,
    findText: TextEntity,
    startTime: Long,
    endTime: Long,
) = updateFxTextTime(
    mediaController,
    findText,
    startTime,
    endTime,
    14
)


/**
 * 添加动态歌词<br/>
 */
fun MediaDatabase.addDynalText(
    title: String,
    mediaController: EnMediaController,
): TextEntity? {
    // The new text starts at the current render time, converted from ms to seconds, and is meant
    // to last 2 s. The end is clamped to mediaTotalTime.
    val startTime = mediaController.renderTime / 1000f
    val textDurationMillSecond = 2000
    val dTime = textDurationMillSecond / 1000f
    var endTime: Float
    // If the whole media is 2 s or shorter, the end is simply the media end.
    if (dTime >= mediaTotalTime) {
        endTime = mediaTotalTime
    } else {
        endTime = dTime + startTime
        if (endTime > mediaTotalTime) {
            endTime = mediaTotalTime
        }
    }
    //时间小于0.5s不添加效果
    if (endTime - startTime < 0.5f) {
        return null
    }
    return getText(
        title,
        startTime,
        endTime,
        0,
        mediaController,
        null
    ).apply {
        offset_y = mediaController.glViewHeight.toFloat()
        // The comparison always holds right after the assignment, so offset_y ends at glViewHeight
        // - text_height / 2. For a 1080 view and a text_height of 60, that gives 1050.
        if (offset_y == mediaController.glViewHeight.toFloat()) {
            offset_y = mediaController.glViewHeight - text_height / 2f
        }
        if (fxDynalTextEntity == null) {
            fxDynalTextEntity = FxDynalTextEntity()
        }
        // The border covers the full text box from its origin.
        border = intArrayOf(0, 0, text_width, text_height)
        val millSecond = 1000f
        // The timeline copies are kept in milliseconds. A start of 9 s becomes 9000.
        gVideoStartTime = (this.startTime * millSecond).toLong()
        gVideoEndTime = (this.endTime * millSecond).toLong()
    }
}

/**
 * 应用所有动态文本参数
 */
fun MediaDatabase.settingApplyAllDynalText(mediaController: EnMediaController,
                                           textEntity: TextEntity){
    // Only style fields are copied: alignment, weight, italic, shadow, outline, alpha, colours and
    // font. Title, size, position and timing stay per text. The source entity itself is skipped.
    for (text in totalTextList) {
        if (text.fxDynalTextEntity != null
            && text.id != textEntity.id
        ) {
            text.subtitleTextAlign = textEntity.subtitleTextAlign
            text.isBold = textEntity.isBold
            text.isSkew = textEntity.isSkew
            text.isShadow = textEntity.isShadow
            text.outline_width = textEntity.outline_width
            text.textAlpha = textEntity.textAlpha
            text.color = textEntity.color
            text.startColor = textEntity.startColor
            text.endColor = textEntity.endColor
            text.outline_color = textEntity.outline_color
            text.outline_startcolor = textEntity.outline_startcolor
            text.outline_endcolor = textEntity.outline_endcolor
            text.font_type = textEntity.font_type
        }
    }
    // Every dynal text is re-pushed as an Update, so the copied style reaches all existing
    // stickers.
    mediaController.refreshAllDynalText(
        this,
        EffectOperateType.Update
    )
}


/**
 * 更新动态字幕
 */
fun MediaDatabase.updateDynalText(
    mediaController: EnMediaController,
    textEntity: TextEntity,
    subtitleTextAlign: Int? = null,
    isBold: Boolean? = null,
    isSkew: Boolean? = null,
    isShadow: Boolean? = null,
    outlineWidth: Int? = null,
    textAlpha: Int? = null,
    textColor: Int? = null,
    outlineColor: Int? = null,
    startColor: Int? = null,
    endColor: Int? = null,
    outline_startcolor: Int? = null,
    outline_endcolor: Int? = null,
    textFontType: String? = null,
) {
    // A null argument means "leave this field as it is". Only the non-null ones overwrite the
    // entity.
    subtitleTextAlign?.apply {
        textEntity.subtitleTextAlign = this
    }
    isBold?.apply {
        textEntity.isBold = this
    }
    isSkew?.apply {
        textEntity.isSkew = this
    }
    isShadow?.apply {
        textEntity.isShadow = this
    }
    outlineWidth?.apply {
        textEntity.outline_width = this
    }
    textAlpha?.apply {
        textEntity.textAlpha = this
    }
    textColor?.apply {
        textEntity.color = this
        // startColor and endColor are applied only when textColor is also given. Passing them
        // alone has no effect.
        if (startColor != null) {
            textEntity.startColor = startColor
        }
        if (endColor != null) {
            textEntity.endColor = endColor
        }
    }
    outlineColor?.apply {
        textEntity.outline_color = this
        // The same rule holds for outline gradients: they need outlineColor to be non-null.
        if (outline_startcolor != null) {
            textEntity.outline_startcolor = outline_startcolor
        }
        if (outline_endcolor != null) {
            textEntity.outline_endcolor = outline_endcolor
        }
    }
    textFontType?.apply {
        textEntity.font_type = this
    }
    // Only this one entity is re-pushed to its sticker.
    mediaController.refreshCurrentDynalText(
        this,
        textEntity,
        EffectOperateType.Update
    )
}

/**
 * 设置台词字幕模式开关
 */
fun EnMediaController.setSubtitleMode(enable: Boolean) {
    // When timelineContext is null the call does nothing.
    if (timelineContext != null) {
        timelineContext.setSubtileMode(enable)
    }
}

/**
 * 重新刷新动态文本贴纸
 */
fun EnMediaController.refreshCurrentDynalText(
    mMediaDB: MediaDatabase,
    textEntity: TextEntity,
    effectOperateType: EffectOperateType,
) {
    if (isMultiplexing()) {
        // While multiplexing, the edited entity is also kept as copyTextEntity.
        copyTextEntity = textEntity
    }
    fxMediaDatabase = mMediaDB
    // The sticker reads textRotation, so the rest rotation is rounded first. For example, 44.6
    // becomes 45.
    textEntity.textRotation = Math.round(textEntity.rotate_rest)
    refreshTextDynalData(
        14,
        effectOperateType,
        textEntity
    )
}

fun EnMediaController.refreshTextDynalData(
    type: Int,
    effectOperateType: EffectOperateType,
    textEntity: TextEntity,
) {
    // mutex_init_data acts as a re-entry guard. A call arriving while another refresh runs returns
    // without doing anything.
    if (mutex_init_data) {
        return
    }
    mutex_init_data = true
    // The flag must be cleared on this early exit, or later refreshes would be blocked.
    if (fxMediaDatabase == null) {
        mutex_init_data = false
        return
    }
    refreshDynalText(effectOperateType, textEntity)
    if (iMediaListener != null) {
        iMediaListener.onEffectRefreshComplete(effectOperateType)
    }
    mutex_init_data = false
    EnToolLog.i(
        EnVideoEditor.logCategory,
        TAG, "initData end~"
    )
}

fun EnMediaController.refreshAllDynalText(
    mMediaDB: MediaDatabase,
    effectOperateType: EffectOperateType,
) {
    // Unlike refreshTextDynalData, this sets the database itself before checking the guard.
    fxMediaDatabase = mMediaDB
    if (mutex_init_data) {
        return
    }
    mutex_init_data = true
    if (fxMediaDatabase == null) {
        mutex_init_data = false
        return
    }
    // Texts without a fxDynalTextEntity are skipped. The listener is notified once, after all
    // texts are processed.
    for (textEntity in fxMediaDatabase.totalTextList) {
        if (textEntity.fxDynalTextEntity == null) {
            continue
        }
        refreshDynalText(effectOperateType, textEntity)
    }
    if (iMediaListener != null) {
        iMediaListener.onEffectRefreshComplete(effectOperateType)
    }
    mutex_init_data = false
    EnToolLog.i(
        EnVideoEditor.logCategory,
        TAG, "initData end~"
    )
}

fun EnMediaController.refreshDynalText(
    effectOperateType: EffectOperateType,
    textEntity: TextEntity,
) {
    var textEffect = enEffectManager.getDynSubtitleEffectById(
        textEntity.id
    )
    // Delete drops the registration and detaches the sticker from the timeline. If none exists,
    // nothing happens.
    if (effectOperateType == EffectOperateType.Delete) {
        if (textEffect != null) {
            enEffectManager.removeDynSubtitleEffect(textEntity.id)
            textEffect.removeFromParent()
        }
    } else {
        if (effectOperateType == EffectOperateType.Add) {
            // Add always creates a fresh sticker. For Update the existing sticker is reused, and
            // if none is registered the update is silently skipped.
            textEffect = timeline.videoStickerMgr.addDynSubtitleSticker(11)
        }
        if (textEffect != null) {
            setDynalTextEffectParams(textEffect, textEntity)
        }
    }
}

fun EnMediaController.setDynalTextEffectParams(
    subtitleSticker: DynSubtitleSticker,
    textEntity: TextEntity,
) {
    // Entity times in seconds become timeline microseconds shifted by appendTime. Only the start
    // is clamped at 0; the end is used as computed.
    val fineFxStartTimelineUs = TimeUtil.getSToUs(
        textEntity.startTime
    ) + appendTime
    val fineFxEndTimelineUs = TimeUtil.getSToUs(textEntity.endTime) + appendTime
    var mSetStartPosUS: Long
    if (fineFxStartTimelineUs < 0) {
        mSetStartPosUS = 0L
    } else {
        mSetStartPosUS = fineFxStartTimelineUs
    }
    val mSetEndPosUS = fineFxEndTimelineUs
    subtitleSticker.setInPoint(mSetStartPosUS)
    subtitleSticker.setOutPoint(mSetEndPosUS)
    subtitleSticker.getAttributeApplier().setText(textEntity.title)
    var nFontSize = textEntity.size.toFloat()
    val maxSize = 200f
    // Font size is capped at 200, so a size of 260 is drawn as 200.
    if (nFontSize > maxSize) {
        nFontSize = maxSize
    }
    var scale = 1.0f
    // In landscape the line height grows by the aspect ratio. A 1920×1080 view gives 1.777…, which
    // multiplies textEntity.scale. Portrait keeps 1.0.
    if (glViewWidth > glViewHeight) {
        scale = glViewWidth * 1.0f / glViewHeight
    }
    subtitleSticker.setNormLineHeight(textEntity.scale * scale)
    subtitleSticker.getAttributeApplier().setTextFontSize(nFontSize.toFloat())
    val vec = Vec4.argb2Vec4(textEntity.color)
    // textAlpha runs 0–255 and is mapped to 0–1. For example, 128 becomes about 0.502.
    vec.w = 1.0f * textEntity.textAlpha / 0xff
    subtitleSticker.getAttributeApplier().setTextColor(vec)
    // A fill gradient is set only when both ends are non-zero. Otherwise the gradient is cleared,
    // so an earlier gradient does not linger.
    if (textEntity.startColor != 0 && textEntity.endColor != 0) {
        val colorVec4s = arrayOf<Vec4?>(
            Vec4.argb2Vec4(textEntity.startColor),
            Vec4.argb2Vec4(textEntity.endColor)
        )
        subtitleSticker.getAttributeApplier().setTextGradientColor(
            false,
            colorVec4s,
            null,
            colorVec4s.size
        )
    } else {
        subtitleSticker.getAttributeApplier().setTextGradientColor(
            false,
            null,
            null,
            0
        )
    }
    val nRotate = textEntity.textRotation
    subtitleSticker.setRotateDegree(nRotate.toFloat())
    val mOffsetX = textEntity.offset_x
    val mOffsetY = textEntity.offset_y
    // The offsets are in view pixels and are normalised by the view size. For example, 540 on a
    // 1080-high view becomes 0.5.
    subtitleSticker.setPosition(
        Vec3(
            mOffsetX / glViewWidth, mOffsetY / glViewHeight,
            0.0f
        ), false
    )
    subtitleSticker.getAttributeApplier().setTextFontName(textEntity.font_type)
    subtitleSticker.getAttributeApplier().setTextBold(textEntity.isBold)
    subtitleSticker.getAttributeApplier().setShadow(textEntity.isShadow)
    subtitleSticker.getAttributeApplier().setTextItalic(textEntity.isSkew)
    subtitleSticker.getAttributeApplier().setTextAligin(textEntity.subtitleTextAlign)
    subtitleSticker.getAttributeApplier().setTextKern(textEntity.spacing)
    subtitleSticker.setAlpha(1.0f * textEntity.textAlpha / 0xff)
    val mirrorType = textEntity.mirrorType
    // Type 0 clears both mirrors, 1 sets horizontal, 2 sets vertical, and 3 clears horizontal. For
    // types 1–3 the other axis keeps whatever the sticker already had.
    if (mirrorType == 0) {
        subtitleSticker.setHMirror(false)
        subtitleSticker.setVMirror(false)
    } else if (mirrorType == 1) {
        subtitleSticker.setHMirror(true)
    } else if (mirrorType == 2) {
        subtitleSticker.setVMirror(true)
    } else if (mirrorType == 3) {
        subtitleSticker.setHMirror(false)
    }
    // 描边宽度按字号比例缩放
    val scaleOutlineWidth = textEntity.outline_width * (nFontSize / 100)
    subtitleSticker.getAttributeApplier().setTextStrokeWidth(scaleOutlineWidth.toFloat())
    if (textEntity.outline_width >= 0) {
        var colorOutLine: Vec4 = Vec4.argb2Vec4(textEntity.outline_color)
        if (textEntity.outline_startcolor != 0 && textEntity.outline_endcolor != 0) {
            val colorVec4s = arrayOf(
                Vec4.argb2Vec4(textEntity.outline_startcolor),
                Vec4.argb2Vec4(textEntity.outline_endcolor)
            )
            // A gradient outline is drawn fully opaque. A solid outline follows textAlpha.
            colorOutLine.w = 1.0f
            subtitleSticker.getAttributeApplier().setTextGradientColor(
                true, colorVec4s, null,
                colorVec4s.size
            )
        } else {
            colorOutLine.w = 1.0f * textEntity.textAlpha / 0xff
            subtitleSticker.getAttributeApplier().setTextGradientColor(
                true,
                null, null, 0
            )
        }
        subtitleSticker.getAttributeApplier().setTextStrokeColor(colorOutLine)
    }

    val fxDynalTextEntity = textEntity.fxDynalTextEntity
    if(fxDynalTextEntity!=null) {
        subtitleSticker.setMoveDir(fxDynalTextEntity.move_direction)
        subtitleSticker.setMoveSpeed(fxDynalTextEntity.move_speed)
        subtitleSticker.setLoop(fxDynalTextEntity.is_loop)
        val position = fxDynalTextEntity.movePosition
        // The same offset is passed as both vectors. Only its x component is set from
        // movePosition.
        subtitleSticker.setMoveOffset(
            Vec3(position, 0.0f, 0.0f),
            Vec3(position, 0.0f, 0.0f)
        )
    }
    // Registering under the text id is how getDynSubtitleEffectById finds this sticker on later
    // updates and deletes.
    enEffectManager.addDynSubtitleEffect(textEntity.id, subtitleSticker)
}
