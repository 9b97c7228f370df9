/*
 * Extension functions that set a clip's background to a solid color, a blur or an image, and push
 * those settings to the playback track. The "update" functions change only the given clip's model.
 * The "set" functions change every clip in clipList and then call refreshAllBackground with clip
 * 0. refreshAllBackground re-applies the background effect on each track clip that has a
 * normEffect. refreshMediaClipBackground does the same for one track clip chosen by index, and
 * both refresh functions notify the listener with Update.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import android.graphics.Color
import android.text.TextUtils

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.setBackgroundEffect
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil

fun MediaDatabase.hasCustomBackground(): Boolean {
    for (clip in clipList) {
        // Returns true at the first clip with a non-empty image path or any color channel above
        // zero, and false for an empty list.
        if (!TextUtils.isEmpty(clip.imageBKPath) || clip.red_value > 0 || clip.green_value > 0 || clip.blue_value > 0) {
            return true
        }
    }
    return false
}

/**
 * 默认适配所有的比例,需要在开始适配之前来设置是否支持这个视频比例大小
 */
fun MediaDatabase.updateVideoMode(videoMode:Int):Boolean{
    //如果fx3d id>1的话需要判断是否支持当前的视频尺寸
    val fx3d=fxThemeU3DEntity
    // A null theme, or a theme id of 0 or 1, skips the size check.
    if ((fx3d?.fxThemeId ?: 0) > 1 && !getIsThemeSupportSize(videoMode)) {
        return false
    }
    // 验证模版配置是否支持当前比例
    if (aeThemeConfig?.supportMode(videoMode) == false) {
        return false
    }
    // Both fields are set only after the checks pass, so a rejected mode leaves the state
    // unchanged.
    videoModeSelect = videoMode
    isChangeVideoScale = true
    return true
}

/**
 * 清除片段的最后的放大倍数
 */
fun MediaDatabase.clearClipZoomValue() {
    if (mMediaCollection.clipArray.size == 0) return
    for (clip in mMediaCollection.clipArray) {
        // Append clips keep their matrix and size, while other clips get a zeroed 9-element matrix
        // and a zero width and height.
        if(!clip.isAppendClip){
            clip.lastMatrixValue = FloatArray(9)
            clip.picWidth = 0
            clip.picHeight = 0
        }
    }
}

/**
 * Copies the given clip's path, channels and color flag onto every clip, including the source
 * clip, without refreshing the controller.
 */
fun MediaDatabase.setCurBgToAllClip(mediaClip: MediaClip){
    for (clip in clipList) {
        clip.imageBKPath = mediaClip.imageBKPath
        clip.red_value = mediaClip.red_value
        clip.green_value = mediaClip.green_value
        clip.blue_value = mediaClip.blue_value
        clip.isUseColor = mediaClip.isUseColor
    }
}

/**
 * 修改背景颜色
 *
 */
fun MediaDatabase.updateBackgroundColor(color: Int,mediaClip:MediaClip) {
    // Each channel is scaled to the range 0..1, so 0xFF8000 gives 1.0, about 0.502 and 0.0.
    var fr = (Color.red(color) / 255.0f).toFloat()
    var fg = (Color.green(color) / 255.0f).toFloat()
    var fb = (Color.blue(color) / 255.0f).toFloat()
    mediaClip.setClipImageBKFxColor(fr, fg, fb)
}
/**
 * 修改所有背景颜色
 *
 * @param color
 */
fun MediaDatabase.setBackgroundColor(color: Int,mediaController: EnMediaController) {
    var fr = (Color.red(color) / 255.0f).toFloat()
    var fg = (Color.green(color) / 255.0f).toFloat()
    var fb = (Color.blue(color) / 255.0f).toFloat()
    for (clip in clipList) {
        clip.setClipImageBKFxColor(fr, fg, fb)
    }
    // The first clip is the source for the refresh, and if there is no clip 0 the models change
    // but nothing is refreshed.
    val mediaClip = getClip(0)
    if (mediaClip != null) {
        mediaController.refreshAllBackground(this, mediaClip)
    }
}

/**
 * 修改模糊背景
 */
fun MediaDatabase.updateFuzzyBackground(mediaClip: MediaClip) {
    mediaClip.imageBKPath = null
    // The same -1 channel triple is used by the image-background functions.
    mediaClip.setClipImageBKFxColor(-1f, -1f, -1f)
}

/**
 * 修改模糊背景
 */
fun MediaDatabase.setFuzzyBackground(mediaController: EnMediaController) {
    for (clip in clipList) {
        clip.imageBKPath = null
        clip.setClipImageBKFxColor(-1f, -1f, -1f)
    }
    val mediaClip = getClip(0)
    if (mediaClip != null) {
        mediaController.refreshAllBackground(this, mediaClip)
    }
}

/**
 * 修改图片背景，用户自定义背景图片
 *
 * @param imagePath
 */
fun MediaDatabase.updateImageBackground(mediaClip:MediaClip,imagePath: String) {
    // If the path is not a file, the clip is left unchanged.
    if (FileUtil.isFile(imagePath)) {
        mediaClip.imageBKPath = imagePath
        mediaClip.setClipImageBKFxColor(-1f, -1f, -1f)
    }
}

/**
 * 修改图片背景，用户自定义背景图片
 *
 * @param imagePath
 */
fun MediaDatabase.setImageBackground(mediaController: EnMediaController, imagePath: String) {
    for (clip in clipList) {
        clip.imageBKPath = imagePath
        clip.setClipImageBKFxColor(-1f, -1f, -1f)
    }
    val mediaClip = getClip(0)
    if (mediaClip != null) {
        mediaController.refreshAllBackground(this, mediaClip)
    }
}

/**
 * 修改背景图模糊
 *
 * @param value
 */
fun MediaDatabase.updateClipImageBKFxBlur(mediaClip:MediaClip,value: Int) {
    // The blur value is stored only when the clip is not in color mode and the value is
    // non-negative, and is otherwise ignored.
    if(!mediaClip.isUseColor){
        if(value >= 0){
            mediaClip.imageBKBlurValue = value
        }
    }
}

/**
 * 刷新所有的背景
 * @param mMediaDB
 * @param mediaClip
 */
fun EnMediaController.refreshAllBackground(mMediaDB: MediaDatabase, mediaClip: MediaClip) {
    // The database is handed to the controller before any effect is re-applied.
    setFxMediaDatabase(mMediaDB)
    aimaVideoTrack?.clipList?.apply {
        for (aimaVideoClip in this) {
            val videoNormEffect = aimaVideoClip.normEffect
                    ?: continue
            // Every track clip receives the same mediaClip as its background source.
            this@refreshAllBackground.setBackgroundEffect(videoNormEffect, mediaClip)
        }
    }
    iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
}

fun EnMediaController.refreshMediaClipBackground(mMediaDB: MediaDatabase, mediaClip: MediaClip) {
    setFxMediaDatabase(mMediaDB)
    aimaVideoTrack?.clipList?.apply {
        // An out-of-range index updates no effect, but the listener is still notified.
        if(mediaClip.index >= 0 && size > mediaClip.index){
            val aimaVideoClip = this.get(mediaClip.index)
            aimaVideoClip.normEffect?.apply {
                this@refreshMediaClipBackground.setBackgroundEffect(this, mediaClip)
            }
        }
    }
    iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
}
