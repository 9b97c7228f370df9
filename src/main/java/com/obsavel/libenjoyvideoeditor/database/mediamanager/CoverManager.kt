/*
 * Keeps an optional cover segment at the front of a MediaDatabase's clip list and manages cover
 * subtitle texts, working through the EnMediaController when one is given. removeCoverEffect and
 * addCoverEffect form a pair: the first takes out a flagged first clip and saves the controller's
 * appendTime in the file-level state, and the second puts that clip back and restores the time, so
 * they must be called in that order. Cover texts are built as TextEntity objects, added to
 * mMediaCollection.textList kept sorted by startTime, and sent to the controller through
 * refreshCurrentCoverText. While isCoverMultiplexing is on, the last refreshed text is stored in
 * copyCoverTextEntity and serves as the style template for new cover texts.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.BitMapUtils
import com.obsavel.libenjoyvideoeditor.util.appContext
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import com.obsavel.libenjoyvideoeditor.resetEffectDataTime
import com.obsavel.libenjoyvideoeditor.initSingleClipEffect
import com.obsavel.libenjoyvideoeditor.initThemeEffect
import com.obsavel.libgeneral.EnToolScreen

import hl.productor.aveditor.AimaVideoClip
import hl.productor.fxlib.Utility

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import com.obsavel.libenjoyvideoeditor.util.GLFont

/**
 * 是否复用封面
 */
var isCoverMultiplexing = false
/**
 * 复用的封面字幕
 */
var copyCoverTextEntity: TextEntity? = null
/**
 * 移除封面前的 appendTime
 */
private var copyAppendTime = 0L
/**
 * 移除了的封面段落
 */
private var coverClip: MediaClip? = null

/**
 * 移除加在数据第一个片段封面，返回移除掉的时长
 */
fun MediaDatabase.removeCoverEffect(mediaController: EnMediaController?): Int {
    // Saves the controller's appendTime so that addCoverEffect can restore it later; with no
    // controller, 0 is saved.
    copyAppendTime = if (mediaController == null) 0 else {
        mediaController.appendTime
    }
    // appendTime stays 0 from here until addCoverEffect sets it again.
    mediaController?.appendTime = 0
    val clipList = this.clipList
    var deleteTime = 0
    // An empty list returns 0 and leaves coverClip holding whatever an earlier call stored.
    if (clipList.size == 0) {
        return deleteTime
    }
    // coverClip keeps the first clip only when it is flagged isAppendCover. Otherwise it is set to
    // null, so a later addCoverEffect inserts nothing.
    coverClip = clipList[0]
    val firstClip = coverClip
    if (firstClip != null) {
        if (firstClip.isAppendCover) {
            clipList.removeAt(0)
            deleteTime += firstClip.getDuration()
            mediaController?.removeClipEffect(0)
        } else {
            coverClip = null
        }
    }
    // Effect times are reset and mediaTotalTime is taken from the controller timeline only when a
    // cover was actually removed; otherwise those values are left alone.
    if (deleteTime > 0) {
        mediaController?.run {
            this.resetEffectDataTime(this@removeCoverEffect, true)
            this@removeCoverEffect.mediaTotalTime = TimeUtil.getUsToS(mediaController.timeline.duration)
        }
    }
    return deleteTime
}

/**
 * 添加封面，更新片段位置
 */
fun MediaDatabase.addCoverEffect(mediaController: EnMediaController?) {
    val clipList: MutableList<MediaClip> = this.clipList
    var coverAppendTime = 0L
    var isAddCoverClip = false
    var timeChanged = false
    // When nothing was stashed, appendTime ends up as 0 (see below) and copyAppendTime keeps its
    // saved value.
    if (coverClip == null) {
        isAddCoverClip = false
    } else {
        // The stashed clip goes back to index 0 in both the data list and the controller. Clearing
        // coverClip afterwards stops a second call from inserting it twice.
        clipList.add(0, coverClip!!)
        timeChanged = true
        mediaController?.let {
            it.addClipEffect(this, 0, coverClip!!)
        }
        coverAppendTime = TimeUtil.getMsToUs(coverClip!!.duration)
        coverClip = null
        isAddCoverClip = true
    }
    // appendTime temporarily holds the cover's length while effect times are reset, then goes back
    // to the value saved by removeCoverEffect.
    mediaController?.appendTime = coverAppendTime
    if (isAddCoverClip) {
        mediaController?.run {
            this.resetEffectDataTime(this@addCoverEffect, timeChanged)
            this@addCoverEffect.mediaTotalTime = TimeUtil.getUsToS(mediaController.timeline.duration)
            //添加封面还原appendTime
            mediaController.appendTime = copyAppendTime
            copyAppendTime = 0
        }
    }
}
/**
 * 删除封面段落
 */
fun MediaDatabase.deleteCoverClip(mediaController: EnMediaController?) {
    // Removes the first clip only if it is flagged as a cover. Unlike removeCoverEffect, it
    // neither stashes the clip nor recomputes total time.
    val clipList = this.clipList
    if (clipList.size == 0) {
        return
    }
    val firstClip = clipList[0]
    if (firstClip.isAppendCover) {
        clipList.removeAt(0)
        mediaController?.removeClipEffect(0)
    }
}

/**
 * 添加封面段落
 */
fun MediaDatabase.addCoverClip(mediaController: EnMediaController?, mediaClip: MediaClip) {
    // Any existing cover is removed first, so at most one cover sits at the front. If the list is
    // empty after that removal (for example, it held only the old cover), the new clip is not
    // added.
    deleteCoverClip(mediaController)
    val clipList = this.clipList
    if (clipList.size == 0) {
        return
    }
    clipList.add(0, mediaClip)
    mediaController?.addClipEffect(this, 0, mediaClip)
}

/**
 * 设置是否复用封面字幕
 */
fun MediaDatabase.setMultiplexingCoverTextValue(isMultiplex: Boolean) {
    // Turning reuse off drops the stored template; turning it on keeps any template stored
    // earlier.
    isCoverMultiplexing = isMultiplex
    if (!isMultiplex) {
        copyCoverTextEntity = null
    }
}

/**
 * 清除封面缓存的图片
 */
fun MediaDatabase.releaseCoverTextCache(isSave: Boolean) {
    // The work runs on a new thread, so the caller returns before any file is deleted.
    // isCoverMultiplexing is reset here, but copyCoverTextEntity is not.
    Thread {
        try {
            isCoverMultiplexing = false
            textPicAddList.forEach {
                var isDel = true
                // With isSave, a cached path survives only if some cover text with effectMode 1
                // still uses it as subtitleTextPath. Without isSave, every cached path is deleted.
                if (isSave) {
                    totalTextList.forEach { textEntity ->
                        if (textEntity.isCoverText && textEntity.effectMode == 1 && textEntity.subtitleTextPath == it) {
                            isDel = false
                        }
                    }
                }
                if (isDel) {
                    FileUtil.deleteAll(it)
                }
            }
            // If an exception stops the loop, this clear is skipped and the remaining paths stay
            // in the list.
            textPicAddList.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.start()
}

/**
 * 通过ID获取封面字幕
 */
fun MediaDatabase.getCoverTextById(textId: Int): TextEntity? {
    // Returns the first cover text in list order whose TextId matches, or null if none does.
    totalTextList.forEach {
        if (it.isCoverText && it.TextId == textId) {
            return it
        }
    }
    return null
}

/**
 * 通过时间获取封面字幕
 */
fun MediaDatabase.getCoverTextByTime(time: Int): TextEntity? {
    // time is divided by 1000 to match startTime/endTime; for example, 1500 gives 1.5, and the
    // range check includes both ends.
    val showTime: Float = time / 1000F
    var textEntity: TextEntity? = null
    totalTextList.forEach {
        if (it.isCoverText) {
            if (showTime in it.startTime..it.endTime) {
                // When several cover texts cover that moment, the one with the highest sort wins;
                // on equal sort, the one found first is kept.
                if (textEntity == null) {
                    textEntity = it
                } else {
                    if (it.sort > textEntity!!.sort) {
                        textEntity = it
                    }
                }
            }
        }
    }
    return textEntity
}

/**
 * 删除封面字幕
 */
fun MediaDatabase.deleteCoverText(textEntity: TextEntity) {
    // Removes the entity from totalTextList only; the controller is not refreshed here.
    totalTextList.remove(textEntity)
}

/**
 * 删除所有封面字幕
 */
fun MediaDatabase.deleteAllCoverText(mediaController: EnMediaController?) {
    val totalTextList: MutableList<TextEntity> = this.totalTextList
    // Matches are collected first so that totalTextList is not changed while it is being iterated;
    // each removed text is then sent to the controller as a Delete.
    val removeTextList = ArrayList<TextEntity>()
    totalTextList.forEach {
        if (it.isCoverText) {
            removeTextList.add(it)
        }
    }
    removeTextList.forEach {
        totalTextList.remove(it)
        mediaController?.refreshCurrentCoverText(
            this,
            it,
            EffectOperateType.Delete
        )
    }
}

/**
 * 更新封面字幕
 */
fun MediaDatabase.updateCoverTextTitle(
    findText: TextEntity,
    title: String,
    mediaController: EnMediaController
): TextEntity {
    // Simply delegates to updateTextTitle; a cover text gets no special handling here.
    return updateTextTitle(
        findText,
        title,
        mediaController
    )
}

/**
 * 应用到全部封面字幕
 *
 */
fun MediaDatabase.settingApplyAllCoverText(
    mediaController: EnMediaController,
    textEntity: TextEntity
) {
    // Copies alignment, weight, slant, shadow, outline width, alpha, colours, gradients and font
    // from textEntity to every other cover text (matched by id). Position, size, title and timing
    // are left unchanged.
    totalTextList.forEach {
        if (it.isCoverText && it.id != textEntity.id) {
            //对齐方式
            it.subtitleTextAlign = textEntity.subtitleTextAlign
            //                粗体
            it.isBold = textEntity.isBold
            //斜体
            it.isSkew = textEntity.isSkew
            //阴影
            it.isShadow = textEntity.isShadow
            //描边
            it.outline_width = textEntity.outline_width
            //透明度
            it.textAlpha = textEntity.textAlpha
            //颜色
            it.color = textEntity.color
            it.startColor = textEntity.startColor
            it.endColor = textEntity.endColor
            it.outline_color = textEntity.outline_color
            it.outline_startcolor = textEntity.outline_startcolor
            it.outline_endcolor = textEntity.outline_endcolor
            //字体
            it.font_type = textEntity.font_type
            // Effect-mode texts need their bitmap rebuilt. The directory is the part of
            // subtitleTextPath before EnFileManager.U3D_TEXT_PIC_PATH.
            if (it.effectMode == 1) {
                var path: String? = null
                try {
                    path = it.subtitleTextPath?.run {
                        substring(
                            0,
                            lastIndexOf(EnFileManager.U3D_TEXT_PIC_PATH)
                        )
                    }
                } catch (e: Exception) {
                    // If that marker is missing, lastIndexOf returns -1, substring throws, and the
                    // parent directory of subtitleU3dPath is used instead: both "a/b/c" and
                    // "a/b/c/" become "a/b/".
                    e.printStackTrace()
                    path = it.subtitleU3dPath?.run {
                        if (!this.endsWith("/")) {
                            substring(0, lastIndexOf("/") + 1)
                        } else {
                            substring(0, length - 1).run {
                                substring(
                                    0,
                                    this.lastIndexOf("/") + 1
                                )
                            }
                        }
                    }
                }
                //更新画笔
                BitMapUtils.getSubtitleStyleTextBitMap(it, mediaController.glViewWidth, path)
            }
            // Each changed text is refreshed as an Update, which also makes it the reuse template
            // while multiplexing is on.
            mediaController.run {
                refreshCurrentCoverText(
                    this@settingApplyAllCoverText,
                    it,
                    EffectOperateType.Update
                )
            }
        }
    }
}

/**
 * 添加封面字幕
 */
fun MediaDatabase.addCoverText(title: String, mediaController: EnMediaController): TextEntity {
    // Creates a text timed from 0.0 to 0.3 with effectMode 0. A reuse template may still change
    // the entity to effectMode 1, and this check then sets up its effect style.
    val textEntity = getCoverText(title, 0.0F, 0.3F, 0, mediaController)
    if (textEntity.effectMode == 1) {
        initCoverSubtitleStyleU3D(
            textEntity, textEntity.subtitleU3dId, textEntity.subtitleU3dPath,
            mediaController, false
        )
    }
    // The border spans the measured text size, and the seconds are turned into whole thousandths;
    // for example, an endTime of 0.3 gives gVideoEndTime 300.
    textEntity.border = intArrayOf(0, 0, textEntity.text_width, textEntity.text_height)
    textEntity.gVideoStartTime = (textEntity.startTime * 1000).toLong()
    textEntity.gVideoEndTime = (textEntity.endTime * 1000).toLong()
    //标志这是封面字幕
    textEntity.isCoverText = true
    return textEntity
}

/**
 * 获取封面字幕
 */
fun MediaDatabase.getCoverText(
        title: String,
        startTime: Float,
        endTime: Float,
        effectMode: Int,
        mediaController: EnMediaController
): TextEntity {
    val glTextOffsetX = mediaController.glViewWidth / 2.0f
    val glTextOffsetY = mediaController.glViewHeight / 2.0f
    val mTextEntity = TextEntity()
    // The same serialUUID value is used as uuid, TextId, id and sort, so getCoverTextById and the
    // sort comparison in getCoverTextByTime both rely on it.
    mTextEntity.uuid = serialUUID
    mTextEntity.effectMode = effectMode
    mTextEntity.TextId = mTextEntity.uuid
    mTextEntity.id = mTextEntity.uuid
    mTextEntity.sort = mTextEntity.uuid

    mTextEntity.title = title
    mTextEntity.size = 50f
    //强行放大 添加来截止10个文字的标题的字号
    if (EnToolScreen.getScreenWidth(appContext) >= 1080 && mTextEntity.size == 50f) {
        if (title.toByteArray().size <= 10) {
            mTextEntity.size = 100f
            mTextEntity.scale = 0.104f
        }
    }
    mTextEntity.font_type = "3"
    //粗体
    mTextEntity.isBold = false
    //斜体
    mTextEntity.isSkew = false
    //阴影
    mTextEntity.isShadow = true
    //透明度
    mTextEntity.textAlpha = 255
    //对齐方式
    mTextEntity.subtitleTextAlign = 0
    mTextEntity.offset_x = glTextOffsetX
    mTextEntity.offset_y = glTextOffsetY
    //是否复用
    if (isCoverMultiplexing) {
        val copyEntity = copyCoverTextEntity
        if (copyEntity != null) {
            mTextEntity.offset_x = copyEntity.offset_x
            mTextEntity.offset_y = copyEntity.offset_y
            mTextEntity.font_type = copyEntity.font_type
            mTextEntity.color = copyEntity.color
            mTextEntity.size = copyEntity.size
            mTextEntity.scale = copyEntity.scale
            mTextEntity.effectMode = copyEntity.effectMode
            //普通文字
            if (copyEntity.effectMode == 0) {
                mTextEntity.size = copyEntity.size
            }
            mTextEntity.subtitleU3dPath = copyEntity.subtitleU3dPath
            mTextEntity.subtitleU3dId = copyEntity.subtitleU3dId
            //粗体
            mTextEntity.isBold = copyEntity.isBold
            //斜体
            mTextEntity.isSkew = copyEntity.isSkew
            //阴影
            mTextEntity.isShadow = copyEntity.isShadow
            //透明度
            mTextEntity.textAlpha = copyEntity.textAlpha
            //对齐方式
            mTextEntity.subtitleTextAlign = copyEntity.subtitleTextAlign
            mTextEntity.startColor = copyEntity.startColor
            mTextEntity.endColor = copyEntity.endColor
            mTextEntity.outline_color = copyEntity.outline_color
            mTextEntity.outline_startcolor = copyEntity.outline_startcolor
            mTextEntity.outline_endcolor = copyEntity.outline_endcolor
        }
    }
    //普通文字
    if (effectMode == 0) {
        val wh = GLFont.getTextWidthHeightNew(mTextEntity)
        mTextEntity.text_width = wh[0]
        mTextEntity.text_height = wh[1]
        mTextEntity.cellWidth = wh[0].toFloat()
        mTextEntity.cellHeight = wh[1].toFloat()
    }
    mTextEntity.rotate = 0F
    mTextEntity.startTime = startTime
    mTextEntity.endTime = endTime
    mTextEntity.textModifyViewWidth = mediaController.glViewWidth.toFloat()
    mTextEntity.textModifyViewHeight = mediaController.glViewHeight.toFloat()
    // Collections.sort is stable, so texts with equal startTime keep their insertion order.
    mMediaCollection.textList.add(mTextEntity)
    val c: Comparator<TextEntity> =
            Comparator<TextEntity> { n1, n2 -> n1.startTime.compareTo(n2.startTime) }
    Collections.sort(mMediaCollection.textList, c)
    return mTextEntity
}

/**
 * 获取封面字幕
 */
fun MediaDatabase.getCoverText(mediaController: EnMediaController, textEntity: TextEntity): TextEntity {
    // Rebuilds a cover text that keeps the uuid, title and timing of textEntity. The template is
    // applied whenever copyCoverTextEntity is set, whatever isCoverMultiplexing says. effectMode
    // is not set here; callers such as updateCoverTextFxEffect set it.
    val glTextOffsetX = mediaController.glViewWidth / 2.0f
    val glTextOffsetY = mediaController.glViewHeight / 2.0f
    val mTextEntity = TextEntity()
    mTextEntity.uuid = textEntity.uuid
    mTextEntity.TextId = mTextEntity.uuid
    mTextEntity.id = mTextEntity.uuid
    mTextEntity.sort = mTextEntity.uuid

    mTextEntity.title = textEntity.title
    mTextEntity.size = 50f
    mTextEntity.font_type = "3"
    mTextEntity.offset_x = glTextOffsetX
    mTextEntity.offset_y = glTextOffsetY
    //是否复用
    copyCoverTextEntity?.let { copyEntity ->
        //字体
        mTextEntity.font_type = copyEntity.font_type
        //粗体
        mTextEntity.isBold = copyEntity.isBold
        //斜体
        mTextEntity.isSkew = copyEntity.isSkew
        //阴影
        mTextEntity.isShadow = copyEntity.isShadow
        //透明度
        mTextEntity.textAlpha = copyEntity.textAlpha
        //对齐方式
        mTextEntity.subtitleTextAlign = copyEntity.subtitleTextAlign
        mTextEntity.size = copyEntity.size
        mTextEntity.scale = copyEntity.scale
        //颜色
        mTextEntity.color = copyEntity.color
        //渐变色
        mTextEntity.startColor = copyEntity.startColor
        mTextEntity.endColor = copyEntity.endColor
        //描边颜色
        mTextEntity.outline_color = copyEntity.outline_color
        mTextEntity.outline_startcolor = copyEntity.outline_startcolor
        mTextEntity.outline_endcolor = copyEntity.outline_endcolor
    }
    mTextEntity.rotate = 0F
    mTextEntity.startTime = textEntity.startTime
    mTextEntity.endTime = textEntity.endTime
    mTextEntity.textModifyViewWidth = mediaController.glViewWidth.toFloat()
    mTextEntity.textModifyViewHeight = mediaController.glViewHeight.toFloat()
    mMediaCollection.textList.add(mTextEntity)
    val c: Comparator<TextEntity> =
            Comparator<TextEntity> { n1, n2 -> n1.startTime.compareTo(n2.startTime) }
    Collections.sort(mMediaCollection.textList, c)
    return mTextEntity
}

fun MediaDatabase.initCoverSubtitleStyleU3D(
    findText: TextEntity,
    subtitleU3dId: Int?,
    mSubtitleU3dPath: String?,
    mediaController: EnMediaController,
    isUpdate: Boolean
) {
    // A null effect path returns at once and leaves findText unchanged.
    if (mSubtitleU3dPath == null) {
        return
    }
    val glWidth = mediaController.glViewWidth
    val glHeight = mediaController.glViewHeight
    var destPath = ""
    findText.subtitleU3dPath = mSubtitleU3dPath
    // Given "x/fx/abc", destPath becomes "x/fx/" and the stored path becomes "x/fx/abc" plus a
    // separator. Given "x/fx/abc/", destPath is also "x/fx/" and the stored path is kept as is.
    if (!mSubtitleU3dPath.endsWith("/")) {
        destPath = mSubtitleU3dPath.substring(0, mSubtitleU3dPath.lastIndexOf("/") + 1)
        findText.subtitleU3dPath = mSubtitleU3dPath + File.separator
    } else {
        destPath = mSubtitleU3dPath.substring(0, mSubtitleU3dPath.length - 1)
                .run { substring(0, lastIndexOf("/") + 1) }
    }
    findText.subtitleU3dId = subtitleU3dId
    // The style is loaded from destPath using the view width. Fade-in display is then turned off.
    getFxSubtitleStyleU3D(findText, glWidth, destPath)
    findText.subtitleIsFadeShow = 0
    //不是更新字幕，需要调整位置
    if (!isUpdate) {
        //字幕带有初始对齐位置
        if (findText.subtitleInitIsGravity == 1) {
            when (findText.subtitleInitGravity) {
                1 -> {
                    findText.offset_x = findText.cellWidth / 2.0f
                    findText.offset_y = findText.cellHeight / 2.0f
                }
                2 -> {
                    findText.offset_x = (glWidth / 2.0f)
                    findText.offset_y = (findText.cellHeight / 2.0f)
                }
                3 -> {
                    findText.offset_x = (glWidth - findText.cellWidth / 2.0f)
                    findText.offset_y = (findText.cellHeight / 2.0f)
                }
                4 -> {
                    findText.offset_x = (findText.cellWidth / 2.0f)
                    findText.offset_y = (glHeight / 2.0f)
                }
                5 -> {
                    findText.offset_x = (glWidth / 2.0f)
                    findText.offset_y = glHeight / 2.0f
                }
                6 -> {
                    findText.offset_x = (glWidth - findText.cellWidth / 2.0f)
                    findText.offset_y = glHeight / 2.0f
                }
                7 -> {
                    findText.offset_x = (findText.cellWidth / 2.0f)
                    // cellHeight is a Float, so cellHeight / 2 is float division and gives the
                    // same result as the other bottom-row cases.
                    findText.offset_y = (glHeight - findText.cellHeight / 2).toFloat()
                }
                8 -> {
                    findText.offset_x = (glWidth / 2.0f)
                    findText.offset_y = (glHeight - findText.cellHeight / 2.0f)
                }
                9 -> {
                    findText.offset_x = (glWidth - findText.cellWidth / 2.0f)
                    findText.offset_y = (glHeight - findText.cellHeight / 2.0f)
                }
            }
        }
    }
}

/**
 * 封面字幕 左右翻转
 */
fun MediaDatabase.updateCoverTextMirror(
    mediaController: EnMediaController,
    textEntity: TextEntity
) {
    // Each call moves mirrorType one step through the cycle 0→1→2→3→0. Any other value is left as
    // is, but the text is still refreshed.
    if (textEntity.mirrorType == 0) {
        textEntity.mirrorType = 1

    } else if (textEntity.mirrorType == 1) {
        textEntity.mirrorType = 2

    } else if (textEntity.mirrorType == 2) {
        textEntity.mirrorType = 3


    } else if (textEntity.mirrorType == 3) {
        textEntity.mirrorType = 0

    }
    //特效字幕需要重新生成图片
    if (textEntity.effectMode == 1) {
        var path: String? = null
        try {
            path = textEntity.subtitleTextPath?.run {
                substring(
                    0,
                    lastIndexOf(EnFileManager.U3D_TEXT_PIC_PATH)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            path = textEntity.subtitleU3dPath?.run {
                if (!this.endsWith("/")) {
                    substring(0, lastIndexOf("/") + 1)
                } else {
                    substring(0, length - 1).run {
                        substring(0, this.lastIndexOf("/") + 1)
                    }
                }
            }
        }
        BitMapUtils.getSubtitleStyleTextBitMap(textEntity, mediaController.glViewWidth, path)
    }
    mediaController.run {
        refreshCurrentCoverText(
            this@updateCoverTextMirror,
            textEntity,
            EffectOperateType.Update
        )
    }
}

/**
 * 更新封面字幕特效
 */
fun MediaDatabase.updateCoverTextFxEffect(
    findText: TextEntity, subtitleU3dId: Int?,
    subtitleU3dPath: String?, mediaController: EnMediaController
): TextEntity {
    // The old entity is deleted and a new one is built with the same uuid, so ID lookups keep
    // finding it.
    deleteText(findText)
    val mTextEntity = getCoverText(mediaController, findText)
    // The effect is applied when a path is given and the id is null or non-zero. An id of 0 or a
    // null path switches the text back to plain mode and measures it again.
    if ((subtitleU3dId == null || subtitleU3dId != 0) && subtitleU3dPath != null) {//添加字幕特效
        // This flag is set only on the branch that applies an effect.
        updateTextFxEffect = true
        mTextEntity.effectMode = 1
        initCoverSubtitleStyleU3D(
            mTextEntity,
            subtitleU3dId,
            subtitleU3dPath,
            mediaController,
            false
        )
    } else {//取消字幕特效
        mTextEntity.subtitleU3dId = 0
        mTextEntity.subtitleU3dPath = null
        mTextEntity.effectMode = 0
        val wh = GLFont.getTextWidthHeightNew(mTextEntity)
        mTextEntity.text_width = wh[0]
        mTextEntity.text_height = wh[1]
        mTextEntity.cellWidth = wh[0].toFloat()
        mTextEntity.cellHeight = wh[1].toFloat()
    }
    mTextEntity.border = intArrayOf(0, 0, mTextEntity.text_width, mTextEntity.text_height)
    mTextEntity.gVideoStartTime = (mTextEntity.startTime * 1000).toLong()
    mTextEntity.gVideoEndTime = (mTextEntity.endTime * 1000).toLong()
    //标志这是封面字幕
    mTextEntity.isCoverText = true
    return mTextEntity
}

/**
 * 刷新文字数据
 */
fun EnMediaController.refreshCurrentCoverText(
        mMediaDB: MediaDatabase,
        textEntity: TextEntity,
        effectOperateType: EffectOperateType
) {
    // While multiplexing is on, every refreshed text becomes the template used by getCoverText.
    if (isCoverMultiplexing) {
        copyCoverTextEntity = textEntity
    }
    this@refreshCurrentCoverText.fxMediaDatabase = mMediaDB
    // rotate_rest is rounded to an integer; for example, 44.6 becomes 45.
    textEntity.textRotation = Math.round(textEntity.rotate_rest)
    // Effect-mode texts are sent with type code 11 and plain texts with type code 1.
    if (textEntity.effectMode == 1) {
        this@refreshCurrentCoverText.refreshTextData(11, effectOperateType, textEntity)
    } else {
        this@refreshCurrentCoverText.refreshTextData(1, effectOperateType, textEntity)
    }
}

/**
 * 修改替换封面段落
 * @param coverMediaClip 封面段落
 */
fun EnMediaController.refreshCoverClip(
        mMediaDB: MediaDatabase,
        coverMediaClip: MediaClip
) {
    this@refreshCoverClip.fxMediaDatabase = mMediaDB
    // Runs only when the track exists and has more clips than coverMediaClip.index. The cover is
    // then inserted at position 0 with its start and end times converted.
    val clipList: ArrayList<AimaVideoClip>? = this.aimaVideoTrack?.clipList
    clipList?.let { it ->
        if (it.size > coverMediaClip.index) {
            val clip = this@refreshCoverClip.aimaVideoTrack.insertClip(
                coverMediaClip.path,
                0,
                TimeUtil.getMsToUs(coverMediaClip.startTime),
                TimeUtil.getMsToUs(coverMediaClip.endTime)
            )
            // Image covers get a minimum duration equal to their set duration.
            if (coverMediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
                clip.setMinDuration(TimeUtil.getMsToUs(coverMediaClip.duration))
            }
            // The clip list is read again after the insert, and clip times are reset only after
            // the single-clip and theme effects have been reapplied.
            val clipList: ArrayList<AimaVideoClip> = this@refreshCoverClip.aimaVideoTrack.clipList
            this@refreshCoverClip.initSingleClipEffect(clip, coverMediaClip, coverMediaClip)
            val displayRatio = Utility.getAspect(this@refreshCoverClip.glViewWidth, this@refreshCoverClip.glViewHeight)
            this@refreshCoverClip.initThemeEffect(
                mMediaDB, mMediaDB.fxThemeU3DEntity, displayRatio
            )
            this@refreshCoverClip.resetClipTime(clipList)
        }
    }
}
