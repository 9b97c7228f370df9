/*
 * Manages mark texts and mark stickers on a MediaDatabase: it creates them spanning the whole
 * timeline, places text in a corner, finds them by playback time, deletes them and pushes edits to
 * the EnMediaController. addMarkText builds a TextEntity through getMarkText, which inserts it
 * into mMediaCollection.textList, and then styles and places it through initMarkSubtitleStyleU3D.
 * The top-level current_mark_gravity is shared state: updateMarkTextLocation moves it to the next
 * corner, and initMarkSubtitleStyleU3D copies it into the text before computing offsets. Entity
 * start and end times are in seconds, while lookups and gVideo times use milliseconds.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.R
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.getAppContext
import org.json.JSONException
import java.io.File

/**
 * Gravity codes form a 3x3 grid numbered row by row, as the branches in initMarkSubtitleStyleU3D
 * show: 1 to 3 are the top row, 4 to 6 the middle row and 7 to 9 the bottom row, each going left
 * to right.
 */
private val GRAVITY_LEFT_UPPER = 1
private val GRAVITY_RIGHT_UPPER = 3
private val GRAVITY_LEFT_LOW = 7
private val GRAVITY_RIGHT_LOW = 9

/**
 * This value is mutable and shared by every text; it starts at the bottom-right corner (9).
 */
var current_mark_gravity = GRAVITY_RIGHT_LOW

/**
 * Returns the first matching text in list order, or null. Dynamic texts and cover texts are
 * skipped, but isMarkText is not checked here.
 */
fun MediaDatabase.getMarkById(textId: Int): TextEntity? {
    for (entity in totalTextList) {
        if (entity.fxDynalTextEntity == null && !entity.isCoverText && entity.TextId == textId) {
            return entity
        }
    }
    return null
}

fun MediaDatabase.getMarkTextByTime(time: Int): TextEntity? {
    // Converts milliseconds to seconds, so 2500 becomes 2.5. Both bounds are inclusive, and the
    // first match in list order wins.
    val timeSeconds = time / 1000.0f
    for (entity in totalTextList) {
        if (entity.isMarkText && timeSeconds >= entity.startTime && timeSeconds <= entity.endTime) {
            return entity
        }
    }
    return null
}

/**
 * Uses the same millisecond-to-second conversion and inclusive bounds as the text lookup, applied
 * to markStickerList.
 */
fun MediaDatabase.getMarkStickerByTime(time: Int): FxStickerEntity? {
    val timeSeconds = time / 1000.0f
    for (entity in markStickerList) {
        if (timeSeconds >= entity.startTime && timeSeconds <= entity.endTime) {
            return entity
        }
    }
    return null
}

fun MediaDatabase.deleteMarkText(textEntity: TextEntity) {
    val textList = totalTextList
    // Matches on uuid, not on identity, and removes only the first match. The break right after
    // remove stops the loop from advancing an iterator over a list that has just been modified.
    for (entity in textList) {
        if (entity.uuid == textEntity.uuid) {
            textList.remove(entity)
            break
        }
    }
}

fun MediaDatabase.deleteMarkSticker(fxStickerEntity: FxStickerEntity) {
    // Removes the first element equal to the argument and does nothing if there is none.
    markStickerList.remove(fxStickerEntity)
}

@Throws(JSONException::class)
fun MediaDatabase.updateMarkTextTitle(
    findText: TextEntity,
    title: String,
    mediaController: EnMediaController
): TextEntity {
    findText.title = title
    // isUpdate is true, so the style is reloaded but offset_x and offset_y are kept.
    initMarkSubtitleStyleU3D(
        findText,
        findText.subtitleU3dId,
        findText.subtitleU3dPath,
        mediaController, true
    )
    findText.startTime = 0f
    // totalDuration is divided by 1000, so 12000 becomes 12.0 seconds. The gVideo times below turn
    // this back into 12000.
    findText.endTime = totalDuration / 1000f
    // The border runs from the origin to the text size that the style initialisation left in
    // text_width and text_height.
    findText.border = intArrayOf(0, 0, findText.text_width, findText.text_height)
    findText.gVideoStartTime = (findText.startTime * 1000).toLong()
    findText.gVideoEndTime = (findText.endTime * 1000).toLong()
    return findText
}

fun MediaDatabase.updateMarkTextLocation(
    findText: TextEntity,
    mediaController: EnMediaController
): TextEntity {
    // Moves clockwise around the corners: 1 to 3 to 9 to 7 and back to 1. Any other code,
    // including the edge and centre codes 2, 4, 5, 6 and 8, resets to 9.
    when (findText.subtitleInitGravity) {
        GRAVITY_LEFT_UPPER -> current_mark_gravity = GRAVITY_RIGHT_UPPER
        GRAVITY_RIGHT_UPPER -> current_mark_gravity = GRAVITY_RIGHT_LOW
        GRAVITY_LEFT_LOW -> current_mark_gravity = GRAVITY_LEFT_UPPER
        GRAVITY_RIGHT_LOW -> current_mark_gravity = GRAVITY_LEFT_LOW
        else -> current_mark_gravity = GRAVITY_RIGHT_LOW
    }
    // isUpdate is false, so the new corner is applied to the offsets, but only when
    // subtitleInitIsGravity is 1.
    initMarkSubtitleStyleU3D(findText, findText.subtitleU3dId, findText.subtitleU3dPath, mediaController, false)
    findText.border = intArrayOf(0, 0, findText.text_width, findText.text_height)
    return findText
}

fun MediaDatabase.addMarkText(
    title: String,
    effectPath: String,
    mediaController: EnMediaController
): TextEntity {
    // effectMode 1 is what later makes refreshCurrentMarkText use refresh code 11. getMarkText has
    // already inserted the entity into the text list before styling.
    val tempTextEntity = getMarkText(
        title, 0f, totalDuration / 1000f,
        1, mediaController
    )
    // The path must be set before styling, because initMarkSubtitleStyleU3D returns early on a
    // null path.
    tempTextEntity.subtitleU3dPath = effectPath
    initMarkSubtitleStyleU3D(
        tempTextEntity, tempTextEntity.subtitleU3dId,
        tempTextEntity.subtitleU3dPath, mediaController, false
    )
    tempTextEntity.border = intArrayOf(0, 0, tempTextEntity.text_width, tempTextEntity.text_height)
    tempTextEntity.gVideoStartTime = (tempTextEntity.startTime * 1000).toLong()
    tempTextEntity.gVideoEndTime = (tempTextEntity.endTime * 1000).toLong()
    return tempTextEntity
}
/**
 * 获取文本实体*
 */
fun MediaDatabase.getMarkText(
    title: String,
    startTime: Float,
    endTime: Float,
    effectMode: Int,
    mediaController: EnMediaController
): TextEntity {
    // A new text starts centred in the GL view.
    val glWidthHalf: Float = mediaController.glViewWidth / 2.0f
    val glHeightHalf: Float = mediaController.glViewHeight / 2.0f
    val textEntity = TextEntity()
    // One serialUUID value fills uuid, TextId, id and sort.
    val assetId = serialUUID
    textEntity.uuid = assetId
    textEntity.effectMode = effectMode
    textEntity.TextId = assetId
    textEntity.id = assetId
    textEntity.sort = assetId
    textEntity.title = title
    textEntity.size = 50f
    textEntity.font_type = "3"
    textEntity.isBold = false
    textEntity.isSkew = false
    textEntity.isShadow = false
    textEntity.textAlpha = 255
    textEntity.subtitleTextAlign = 0
    textEntity.offset_x = glWidthHalf
    textEntity.offset_y = glHeightHalf
    textEntity.rotate = 0f
    textEntity.startTime = startTime
    textEntity.endTime = endTime
    textEntity.textModifyViewWidth = mediaController.glViewWidth.toFloat()
    textEntity.textModifyViewHeight = mediaController.glViewHeight.toFloat()
    textEntity.outline_width = 0
    textEntity.isMarkText = true
    mMediaCollection.textList.add(textEntity)
    // Collections.sort is stable, so texts with equal start times keep their insertion order. A
    // new mark starting at 0 therefore goes after any existing texts that also start at 0.
    val comparator =
        java.util.Comparator<TextEntity>
        { n1, n2 ->
            java.lang.Float.compare(n1.startTime, n2.startTime)
        }
    java.util.Collections.sort(mMediaCollection.textList, comparator)
    return textEntity
}
/**
 * 初始化字幕样式*
 */
fun MediaDatabase.initMarkSubtitleStyleU3D(
    findText: TextEntity,
    subtitleU3dId: Int?,
    mSubtitleU3dPath: String?,
    mediaController: EnMediaController,
    isUpdate: Boolean
) {
    // A null path leaves the entity unchanged.
    mSubtitleU3dPath ?: return
    val editorClipWidth = mediaController.glViewWidth
    val editorClipHeight = mediaController.glViewHeight
    findText.subtitleU3dPath = mSubtitleU3dPath
    var fxPaths_front: String
    // fxPaths_front becomes the parent directory with a trailing slash. For "a/b/style" it is
    // "a/b/" and the stored path becomes "a/b/style/". For "a/b/style/" the trailing slash is
    // removed first, giving the same "a/b/". A path with no slash gives an empty string.
    if (!mSubtitleU3dPath.endsWith("/")) {
        fxPaths_front = mSubtitleU3dPath.substring(
            0,
            mSubtitleU3dPath.lastIndexOf("/") + 1
        )
        findText.subtitleU3dPath = mSubtitleU3dPath + File.separator
    } else {
        fxPaths_front = mSubtitleU3dPath.substring(
            0, mSubtitleU3dPath.length - 1
        )
        fxPaths_front = fxPaths_front.substring(
            0,
            fxPaths_front.lastIndexOf("/") + 1
        )
    }
    findText.subtitleU3dId = subtitleU3dId
    // The corner offsets below read cellWidth and cellHeight after this call.
    getFxSubtitleStyleU3D(
        findText,
        editorClipWidth, fxPaths_front
    )
    // The margins are pixel sizes read from dimension resources. margin_right also serves as the
    // inset on the left side.
    val margin_right = getAppContext()
        .getResources().getDimensionPixelSize(R.dimen.mark_margin_right)
    val margin_bottom = getAppContext()
        .getResources().getDimensionPixelSize(R.dimen.mark_margin_bottom)
    findText.subtitleIsFadeShow = 0
    // The gravity is copied from the shared value even when isUpdate is true.
    findText.subtitleInitGravity = current_mark_gravity
    // Offsets are recomputed only when a text is created or moved, not when it is updated, and
    // only when subtitleInitIsGravity is 1.
    if (!isUpdate && findText.subtitleInitIsGravity == 1) {
        when (findText.subtitleInitGravity) {
            GRAVITY_LEFT_UPPER -> {
                findText.offset_x =
                    (findText.cellWidth / 2.0f) + margin_right
                findText.offset_y =
                    (findText.cellHeight / 2.0f) + margin_bottom
            }
            2 -> {
                findText.offset_x =
                    (editorClipWidth) / 2.0f
                findText.offset_y = (findText.cellHeight / 2.0f)
            }
            GRAVITY_RIGHT_UPPER -> {
                findText.offset_x =
                    (editorClipWidth) - (findText.cellWidth / 2.0f) - margin_right
                findText.offset_y =
                    (findText.cellHeight / 2.0f) + margin_bottom
            }
            4 -> {
                findText.offset_x =
                    (findText.cellWidth / 2.0f)
                findText.offset_y = (editorClipHeight / 2.0f)
            }
            5 -> {
                findText.offset_x = editorClipWidth / 2.0f
                findText.offset_y =
                    (editorClipHeight) / 2.0f
            }
            6 -> {
                findText.offset_x =
                    (editorClipWidth - findText.cellWidth / 2.0f)
                findText.offset_y =
                    (editorClipHeight / 2.0f)
            }
            GRAVITY_LEFT_LOW -> {
                findText.offset_x =
                    (findText.cellWidth / 2.0f) + margin_right
                findText.offset_y =
                    (editorClipHeight) - (findText.cellHeight / 2) - margin_bottom
            }
            8 -> {
                findText.offset_x =
                    (editorClipWidth) / 2.0f
                findText.offset_y =
                    (editorClipHeight) - (findText.cellHeight / 2.0f)
            }
            // Example: a view of 1080x1920, a cell of 200x100 and margins of 20 and 30 give x =
            // 1080 - 100 - 20 = 960 and y = 1920 - 50 - 30 = 1840.
            GRAVITY_RIGHT_LOW -> {
                findText.offset_x =
                    (editorClipWidth) - (findText.cellWidth / 2.0f) - margin_right
                findText.offset_y =
                    (editorClipHeight) - (findText.cellHeight / 2.0f) - margin_bottom
            }
            else -> {
            }
        }
    }
}

/**
 * An empty path returns null and adds nothing.
 */
fun MediaDatabase.addMarkSticker(path: String, mediaController: EnMediaController): FxStickerEntity? {
    var fxStickerEntity: FxStickerEntity? = null
    if (path != "") {
        val startTime = 0L
        // totalDuration is passed in milliseconds, and getSticker divides it by 1000 to get
        // seconds.
        val endTime = totalDuration.toLong()
        val border = getStickerBorder(
            path, mediaController
        )
        fxStickerEntity =
            getSticker(
                0, "", path, "png", startTime, endTime, border, mediaController
            )
    }
    return fxStickerEntity
}
/**
 * 获取贴图实体*
 */
private fun MediaDatabase.getSticker(
    resId: Int,
    resName: String?,
    path: String?,
    mStickerTypeStr: String?,
    mStartTime: Long,
    mEndTime: Long,
    border: IntArray,
    mc: EnMediaController
): FxStickerEntity {
    // border is read as [left, top, right, bottom], so the width is right minus left and the
    // height is bottom minus top.
    val stickerWidth = (border[2] - border[0]).toFloat()
    val stickerHeight = (border[3] - border[1]).toFloat()
    val fxStickerEntity = FxStickerEntity()
    val assetId = serialUUID
    fxStickerEntity.uuid = assetId
    fxStickerEntity.id = assetId
    fxStickerEntity.sort = assetId
    fxStickerEntity.path = path
    fxStickerEntity.resId = resId
    fxStickerEntity.resName = resName
    // Seconds for the entity, for example 12000 becomes 12.0. The gVideo fields keep the raw
    // milliseconds.
    fxStickerEntity.startTime = mStartTime / 1000f
    fxStickerEntity.endTime = mEndTime / 1000f
    fxStickerEntity.gVideoStartTime = mStartTime
    fxStickerEntity.gVideoEndTime = mEndTime
    fxStickerEntity.stickerPosX = mc.glViewWidth / 2.0f
    fxStickerEntity.stickerPosY = mc.glViewHeight / 2.0f
    fxStickerEntity.stickerWidth = stickerWidth
    fxStickerEntity.stickerHeight = stickerHeight
    fxStickerEntity.stickerRotation = 0f
    fxStickerEntity.border = border
    fxStickerEntity.stickerModifyViewWidth = mc.glViewWidth.toFloat()
    fxStickerEntity.stickerModifyViewHeight = mc.glViewHeight.toFloat()
    fxStickerEntity.stickerType = mStickerTypeStr
    // The list is replaced before adding, so each added sticker drops every earlier mark sticker
    // and leaves exactly one.
    mMediaCollection.markStickerList = ArrayList()
    mMediaCollection.markStickerList.add(fxStickerEntity)
    return fxStickerEntity
}

fun EnMediaController.refreshCurrentMarkText(
    mMediaDB: MediaDatabase,
    textEntity: TextEntity,
    effectOperateType: EffectOperateType
) {
    // The controller's database is set before refreshing.
    fxMediaDatabase = mMediaDB
    // rotate_rest is rounded to the nearest whole number for textRotation.
    textEntity.textRotation =
        java.lang.Math.round(textEntity.rotate_rest)
    // Texts created by addMarkText have effectMode 1 and use code 11. Every other mode uses code
    // 1.
    if (textEntity.effectMode == 1) {
        this.refreshTextData(
            11, effectOperateType,
            textEntity
        )
    } else {
        this.refreshTextData(
            1, effectOperateType,
            textEntity
        )
    }
}

fun EnMediaController.refreshCurrentMarkSticker(
    mMediaDB: MediaDatabase,
    fxStickerEntity: FxStickerEntity,
    effectOperateType: EffectOperateType
) {
    // The controller's database is set before the sticker refresh with code 15.
    fxMediaDatabase = mMediaDB
    this.refreshStickerData(
        15,
        effectOperateType, fxStickerEntity
    )
}
