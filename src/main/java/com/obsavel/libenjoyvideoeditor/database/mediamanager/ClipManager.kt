/*
 * Keeps a MediaDatabase's clip list and an EnMediaController's video track in step when clips are
 * added, trimmed, split, copied, deleted, reordered, sped up, reversed, rotated, flipped, cropped,
 * colour-adjusted or enhanced. An edit usually runs in two steps: a MediaDatabase extension
 * changes the MediaClip data and renumbers clips, then an EnMediaController refresh applies the
 * change to the track clip at the same index. Where lengths change, resetClipTime (or the same
 * loop inside refreshClipTrim) copies the track's out points back into each clip's display start
 * and end times and notifies the listener. Track clips are matched to database clips purely by
 * position, so both lists must hold the same clips in the same order before a refresh runs.
 * removeAppendClip fills three file-level fields with the append clips it strips, and
 * addAppendClip puts back whatever those fields hold and clears them.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import android.graphics.PointF
import android.graphics.RectF
import android.widget.Toast

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.R
import com.obsavel.libenjoyvideoeditor.initAdjustEffect
import com.obsavel.libenjoyvideoeditor.initEnhanceEffect
import com.obsavel.libenjoyvideoeditor.initSingleClipEffect
import com.obsavel.libenjoyvideoeditor.initThemeEffect
import com.obsavel.libenjoyvideoeditor.refreshAllData
import com.obsavel.libenjoyvideoeditor.resetEffectDataTime
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import com.obsavel.libenjoyvideoeditor.util.getAppContext
import com.obsavel.libgeneral.EnToolScreen
import com.obsavel.libgeneral.log.EnToolLog

import hl.productor.aveditor.AimaVideoClip
import hl.productor.aveditor.CustomVideoLayout
import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.opengl.GlUtil
import hl.productor.fxlib.FxConfig
import hl.productor.fxlib.MediaType
import hl.productor.fxlib.Utility

/**
 * Holds the leading append clip that removeAppendClip took off the list, until addAppendClip puts
 * it back at index 0 and clears it; these three fields are shared by every MediaDatabase, so one
 * remove/add pair must finish before another database uses them.
 */
private var appendStartClip: MediaClip? = null
/**
 * Holds the cover clip, which removeAppendClip takes from index 0 only when isRemoveCover is true
 * and after the leading append clip, if any, has already been removed.
 */
private var appendCoverClip: MediaClip? = null
/**
 * Holds the trailing append clip; addAppendClip puts it back at the end, but its length is never
 * added to the removed duration or to appendTime.
 */
private var appendEndClip: MediaClip? = null

/**
 * With no video track this returns at once and removes nothing.
 */
fun EnMediaController.removeClipEffect(index: Int) {
    if (aimaVideoTrack == null) return
    aimaVideoTrack.removeClip(index)
}

//重新添加单个片段
fun EnMediaController.addClipEffect(mMediaDB: MediaDatabase, index: Int, curClip: MediaClip) {
    // Inserts the clip into the track at index, trimmed to its start and end times converted from
    // milliseconds to microseconds; addAppendClip uses this to rebuild the track side of each clip
    // it puts back.
    val clip = aimaVideoTrack.insertClip(
        curClip.path, index,
        TimeUtil.getMsToUs(curClip.startTime), TimeUtil.getMsToUs(curClip.endTime)
    )
    clip?.let {
        // A picture's shown length comes from duration rather than from its trim times, so it is
        // set as the track clip's minimum duration.
        if (curClip.mediaType == VideoEditData.IMAGE_TYPE) {
            clip.setMinDuration(TimeUtil.getMsToUs(curClip.duration))
        }
        // The engine effect is added only when the database has a fxThemeU3DEntity and this clip
        // has its own u3dEffectEntityPinP; with either missing the clip is inserted without it.
        if (mMediaDB.fxThemeU3DEntity != null && curClip.u3dEffectEntityPinP != null) {
            val clipFx = clip.videoEffectMgr
            val engFx = clipFx.addEngineEffect(1, 1)
            if (engFx != null) {
                engFx.setEng1LocalFx(false)
                engFx.setClipRangeMode(true)
                engFx.setEng1EffectDir(curClip.u3dEffectEntityPinP?.u3dEffectPath)
            }
        }
    }

}

/**
 * Strips append clips: the last clip if it is an append clip, then the first if it is one, then,
 * when isRemoveCover is true, the new first clip if it is an append cover. Each removed clip is
 * stashed in a file field and its track clip removed too. Returns the milliseconds removed from
 * the front: a 3000 ms start clip plus a 2000 ms cover gives 5000. A list that is empty, or
 * becomes empty once the trailing clip goes, returns 0 early.
 */
fun MediaDatabase.removeAppendClip(
    mediaController: EnMediaController?, isRemoveCover: Boolean
): Int {
    // appendTime is cleared first, so it is 0 even when nothing is removed; addAppendClip sets it
    // again.
    mediaController?.appendTime = 0
    val clipList = clipList
    if (clipList.size == 0) {
        return 0
    }
    var duration = 0
    var clip: MediaClip? = clipList[clipList.size - 1]
    // The field is filled before the check and nulled in the else branch, so afterwards it holds a
    // clip only if that clip was really removed.
    appendEndClip = clip
    clip?.let {
        if (appendEndClip!!.isAppendClip) {
            clipList.removeAt(clipList.size - 1)
            // After removeAt the list size equals the removed clip's old index, so this removes
            // the matching last track clip.
            mediaController?.removeClipEffect(clipList.size)
        } else {
            appendEndClip = null
        }
    }
    if (clipList.size == 0) {
        return 0
    }
    clip = clipList[0]
    appendStartClip = clip
    clip?.let {
        if (appendStartClip!!.isAppendClip) {
            clipList.removeAt(0)
            duration += appendStartClip!!.getDuration()
            mediaController?.removeClipEffect(0)
        } else {
            appendStartClip = null
        }
    }
    if (isRemoveCover && clipList.size > 0) {
        clip = clipList[0]
        appendCoverClip = clip
        clip?.let {
            if (appendCoverClip!!.isAppendCover) {
                clipList.removeAt(0)
                duration += appendCoverClip!!.getDuration()
                mediaController?.removeClipEffect(0)
            } else {
                appendCoverClip = null
            }
        }
    }
    // Effect times are shifted only when the front lost length; removing only the trailing clip
    // leaves them as they were.
    if (duration > 0) {
        if (mediaController != null) {
            mediaController.resetEffectDataTime(this, isRemoveCover)
            // The negative offset moves AE theme effects earlier by the removed front length,
            // converted to microseconds.
            mediaController.resetAeThemeEffectTime(-TimeUtil.getMsToUs(duration))
            // mediaTotalTime is re-read from the timeline and converted to seconds rather than
            // summed from the clips.
            mediaTotalTime = TimeUtil.getUsToS(mediaController.timeline.duration)
        }
    }
    return duration
}

/**
 * Reverses removeAppendClip: puts the stashed cover, start and trailing clips back into both the
 * clip list and the track, clears each field after use so a second call adds nothing, and sets
 * controller.appendTime to the re-added front length in microseconds. Example: a 3000 ms start
 * clip and a 2000 ms cover give appendTime for 5000 ms and the order start, cover, then the rest.
 * Effect times and title/ending theme effects are rebuilt only when something came back and a
 * controller is given.
 */
fun MediaDatabase.addAppendClip(mediaController: EnMediaController?) {
    val clipList = this.clipList
    var isAppendCover = false
    var appendTime: Long = 0
    val coverClip = appendCoverClip
    if (coverClip != null) {
        isAppendCover = true
        // The cover goes in first at 0, so the start clip inserted next at 0 lands ahead of it,
        // restoring the order removeAppendClip found.
        clipList.add(0, coverClip)
        mediaController?.addClipEffect(this, 0, coverClip)
        appendTime += TimeUtil.getMsToUs(coverClip.duration)
        appendCoverClip = null
    }

    var addAppend = isAppendCover

    val startClip = appendStartClip
    if (startClip != null) {
        clipList.add(0, startClip)
        mediaController?.addClipEffect(this, 0, startClip)
        appendTime += TimeUtil.getMsToUs(startClip.duration)
        appendStartClip = null
        addAppend = true
    }
    // Set before the trailing clip is handled, so appendTime covers only the front clips.
    mediaController?.appendTime = appendTime

    val endClip = appendEndClip
    if (endClip != null) {
        addAppend = true
        // Added at the old size, i.e. after the last clip; the track index size - 1 is read after
        // the add, so it is the same position.
        clipList.add(clipList.size, endClip)
        mediaController?.addClipEffect(this, clipList.size - 1, endClip)
        appendEndClip = null
    }

    if (addAppend) {
        if (mediaController != null) {
            // isAppendCover tells the effect time reset whether the cover came back, mirroring the
            // isRemoveCover flag given on removal.
            mediaController.resetEffectDataTime(this, isAppendCover)
            mediaController.addThemeTitleAndEndingEffect(this)
            mediaController.addAEThemeTitleAndEndingEffect(this, appendTime)
            mediaTotalTime = TimeUtil.getUsToS(mediaController.timeline.duration)
        }
    }
}

/**
 * Makes the given clip the only clip of the collection. Its texts are moved to start at 0: the
 * first text's start is saved in textStartTime and every text's start is zeroed, and
 * resetMediaClipText later writes the saved value back. Example: texts starting at 4.5 and 6.0
 * both become 0, with 4.5 saved.
 */
fun MediaDatabase.addSingleClip(mediaClip: MediaClip) {
    val clipList = mMediaCollection.clipArray
    clipList.clear()
    if (mediaClip.textList.size > 0) {
        mediaClip.textStartTime = mediaClip.textList[0].startTime
        var mediaText: TextEntity
        for (i in mediaClip.textList.indices) {
            mediaText = mediaClip.textList[i]
            mediaText.startTime = 0f
        }
    }
    clipList.add(mediaClip)
}

/**
 * Undoes addSingleClip's shift for each clip with a saved textStartTime above 0: all its texts get
 * that one saved value as start time, and the saved value is reset to 0 so a second call changes
 * nothing. A clip whose first text started at 0 is skipped.
 */
fun MediaDatabase.resetMediaClipText() {
    val clipList = clipList
    for (mediaClip in clipList) {
        if (mediaClip.textStartTime > 0f) {
            var mediaText: TextEntity
            for (i in mediaClip.textList.indices) {
                mediaText = mediaClip.textList[i]
                mediaText.startTime = mediaClip.textStartTime
            }
            mediaClip.textStartTime = 0f
        }
    }
}

/**
 * Returns the first clip whose display range holds the time, or null for a negative time, no match
 * or an exception while reading the list. time is in milliseconds and compared in seconds: 2500
 * becomes 2.5 and matches a clip shown from 2.0 to 4.0; the range end is excluded, so 4000 belongs
 * to the next clip.
 */
fun MediaDatabase.getMediaClipByTime(time: Int): MediaClip? {
    if (time < 0) {
        return null
    }
    val secondTime = time / 1000f
    try {
        val clipList = clipList
        for (clip in clipList) {
            if (secondTime >= clip.clipDisplayStartTime && secondTime < clip.clipDisplayEndTime) {
                return clip
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Reads mMediaCollection.clipArray directly and returns null for any index outside 0 until size
 * instead of throwing.
 */
fun MediaDatabase.getMediaClipByIndex(index: Int): MediaClip? {
    val clipList = mMediaCollection.clipArray
    return if (index < clipList.size && index >= 0) {
        clipList[index]
    } else null
}

/**
 * Like getMediaClipByTime but returns the index and scans from the last clip back, so where
 * display ranges overlap the later clip wins. Returns 0 for a negative time, for no match and
 * after an exception (which ends the scan), so 0 does not tell the first clip apart from a failed
 * lookup.
 */
fun MediaDatabase.getMediaClipIndexByTime(time: Int): Int {
    if (time < 0) {
        return 0
    }
    val clipList = clipList
    val clipCount = clipList.size
    val secondTime = time / 1000f
    for (i in clipCount - 1 downTo 0) {
        try {
            val clip = clipList[i]
            if (secondTime >= clip.clipDisplayStartTime && secondTime < clip.clipDisplayEndTime) {
                return i
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            break
        }
    }
    return 0
}

/**
 * Changes only the data and renumbers; the track is left as it was, unlike clipDelete.
 */
fun MediaDatabase.deleteClip(mediaClip: MediaClip) {
    mMediaCollection.clipArray.remove(mediaClip)
    updateIndex()
}

/**
 * Refuses to delete the last remaining clip and shows a toast instead. Otherwise the clip leaves
 * the list, the rest are renumbered, and refreshClipDelete removes the track clip at
 * mediaClip.index, so the removed clip's own index must still hold its old position.
 */
fun MediaDatabase.clipDelete(mediaClip: MediaClip, mediaController: EnMediaController) {
    if (mMediaCollection.clipArray.size <= 1) {
        Toast.makeText(getAppContext(), R.string.should_retain_one_clip, Toast.LENGTH_LONG).show()
        return
    }
    mMediaCollection.clipArray.remove(mediaClip)
    updateIndex()
    mediaController.refreshClipDelete(this, mediaClip)
}

/**
 * For use after the clip list has been reordered: renumbers indexes, then rebuilds all controller
 * data, since every track clip's position may have changed.
 */
fun MediaDatabase.clipPositionChange(mediaController: EnMediaController) {
    updateIndex()
    mediaController.refreshAllData(this)
}

/**
 * Both times pass through getRealTime before being stored; then only this clip's track trim and
 * the display times of all clips are refreshed.
 */
fun MediaDatabase.clipTrim(
    mediaClip: MediaClip, startTime: Int, endTime: Int, mediaController: EnMediaController
) {
    mediaClip.startTime = mediaClip.getRealTime(startTime)
    mediaClip.endTime = mediaClip.getRealTime(endTime)
    mediaController.refreshClipTrim(this, mediaClip, false)
}

/**
 * Sets a picture's shown length in milliseconds, clearing durationTmp and making endTime equal the
 * new duration. With isApplyAll the image clips in the list are changed and video clips are
 * skipped; refreshClipTrim then applies the length to the track.
 */
fun MediaDatabase.clipDuration(
    mediaClip: MediaClip, duration: Int, isApplyAll: Boolean, mediaController: EnMediaController
) {
    if (isApplyAll) {
        val clipList = clipList
        for (clip in clipList) {
            if (clip.isAppendClip || clip.isAppendCover) {
                return
            }
            if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                clip.duration = duration.toLong()
                clip.durationTmp = 0
                clip.endTime = clip.duration
            }
        }
    } else {
        mediaClip.duration = duration.toLong()
        mediaClip.durationTmp = 0
        mediaClip.endTime = mediaClip.duration
    }
    mediaController.refreshClipTrim(this, mediaClip, isApplyAll)
}

/**
 * Same change as clipDuration's apply-all branch but on the data only, with no track refresh; the
 * loop stops at the first append clip or cover.
 */
fun MediaDatabase.updateAllClipDuration(duration: Int) {
    val clipList = clipList
    for (clip in clipList) {
        if (clip.isAppendClip || clip.isAppendCover) {
            break
        }
        if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
            clip.duration = duration.toLong()
            clip.durationTmp = 0
            clip.endTime = clip.duration
        }
    }
}

/**
 * Splits a clip at splitTime: the original keeps the first part and a copy with the database's
 * serialUUID takes the rest, inserted right after it. Both parts must be at least 1000 ms;
 * otherwise the original's end is put back and false is returned with nothing inserted. Example:
 * start 0, end 5000, real split point 4500 gives 0–4500 and 4501–5000; the second part is 499 ms,
 * so the call fails and the end returns to 5000.
 */
fun MediaDatabase.clipSplit(
    mediaClip: MediaClip, splitTime: Int, mediaController: EnMediaController
): Boolean {
    val mc = mediaClip.copy()
    mc.serialUUID = serialUUID
    // The point from getRealTime is treated as relative to the clip's start, so adding startTime
    // gives the absolute end of the first part.
    mediaClip.endTime = mediaClip.getRealTime(splitTime) + mediaClip.startTime
    // The second part starts one millisecond after the first ends, so the two trim ranges share no
    // point.
    mc.startTime = mediaClip.endTime + 1

    // Pictures keep endTime 0 (see createClip), so the copy's end falls back to its duration to
    // give a real range.
    if (mc.endTime == 0L) {
        mc.endTime = mc.duration
    }
    if (mediaClip.endTime - mediaClip.startTime < 1000 || mc.endTime - mc.startTime < 1000) {
        mediaClip.endTime = mc.endTime
        return false
    }
    // A picture's halves each keep their own part of its length.
    if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
        // Example: a 5000 ms picture split at 2000 leaves the copy 3000 ms and the original 2000
        // ms.
        mc.duration = mediaClip.duration - (mediaClip.endTime - mediaClip.startTime)
        mediaClip.duration = mediaClip.endTime - mediaClip.startTime
    }

    // mediaClip.index must be current here, since the copy goes into the list right after that
    // position.
    clipList.add(mediaClip.index + 1, mc)
    mc.index = mediaClip.index + 1
    // updateIndex after the insert moves the clips after the second half on by one.
    updateIndex()
    mediaController.refreshClipSplit(this, mediaClip, mc, splitTime)
    return true
}

/**
 * Inserts a copy with the database's serialUUID right after the original; refreshClipCopy reads
 * the copy's index, which is not set here, so updateIndex must run before it.
 */
fun MediaDatabase.clipCopy(mediaClip: MediaClip, mediaController: EnMediaController) {
    val mc = mediaClip.copy()
    mc.serialUUID = serialUUID
    clipList.add(mediaClip.index + 1, mc)

    updateIndex()

    mediaController.refreshClipCopy(this, mediaClip, mc)
}

/**
 * Stores the speed on the clip; the refresh gives it to the track clip and recomputes all display
 * times, since every later clip's start moves.
 */
fun MediaDatabase.clipSpeed(
    mediaClip: MediaClip, speed: Float, mediaController: EnMediaController
) {
    mediaClip.videoPlaySpeed = speed
    mediaController.refreshClipSpeed(this, mediaClip)
}

/**
 * The variant speed must already be set in mediaClip.videoPlayVariantSpeed; this only pushes it to
 * the track.
 */
fun MediaDatabase.clipVariantSpeed(
    mediaClip: MediaClip, mediaController: EnMediaController
) {
    mediaController.refreshVariantClipSpeed(this, mediaClip)
}

/**
 * Sets only the adjustment values that are passed; each null argument leaves that value unchanged.
 * The refresh then re-applies adjustment effects to every track clip from the data, not only to
 * this one.
 */
fun MediaDatabase.clipAdjust(
    mediaController: EnMediaController,
    mediaClip: MediaClip,
    luminanceAdjustVal: Float? = null,// 亮度
    contrastAdjustVal: Float? = null ,//对比度
    saturationAdjustVal: Float? = null ,//饱和度
    sharpnessAdjustVal: Float? = null ,//清晰度（锐化）
    temperatureAdjustVal: Float? = null ,//色温
    hueAdjustVal: Float? = null, //色调
    shadowAdjustVal: Float? = null, //阴影
    highLightAdjustVal: Float? = null, //高光
    vignetteAdjustVal: Float? = null ,//暗角
) {
    if (luminanceAdjustVal != null) {
        mediaClip.luminanceAdjustVal = luminanceAdjustVal
    }
    if (contrastAdjustVal != null) {
        mediaClip.contrastAdjustVal = contrastAdjustVal
    }
    if (saturationAdjustVal != null) {
        mediaClip.saturationAdjustVal = saturationAdjustVal
    }
    if (sharpnessAdjustVal != null) {
        mediaClip.sharpnessAdjustVal = sharpnessAdjustVal
    }
    if (temperatureAdjustVal != null) {
        mediaClip.temperatureAdjustVal = temperatureAdjustVal
    }
    if (hueAdjustVal != null) {
        mediaClip.hueAdjustVal = hueAdjustVal
    }
    if (shadowAdjustVal != null) {
        mediaClip.shadowAdjustVal = shadowAdjustVal
    }
    if (highLightAdjustVal != null) {
        mediaClip.highLightAdjustVal = highLightAdjustVal
    }
    if (vignetteAdjustVal != null) {
        mediaClip.vignetteAdjustVal = vignetteAdjustVal
    }
    mediaController.refreshClipAdjust(this)
}

fun MediaDatabase.clipRotate(
    mediaClip: MediaClip, mediaController: EnMediaController
) {
    // Each call turns a further 90 degrees; GlUtil.rotateNormal normalizes the sum before it is
    // stored and applied.
    mediaClip.lastRotation = GlUtil.rotateNormal(mediaClip.lastRotation + 90)
    val clipList = mediaController.aimaVideoTrack?.clipList
    // The rotation is kept in the data even when the track has no clip at this index; only the
    // effect update is skipped.
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        val clip = clipList[mediaClip.index]
        val normEffect = clip.getNormEffect()
        if (normEffect != null) {
            normEffect.setRotateDegree(mediaClip.lastRotation)
        }
    }
}

fun MediaDatabase.clipFlip(
    mediaClip: MediaClip, mediaController: EnMediaController
) {
    // Toggles, so two calls return the clip to unmirrored.
    mediaClip.isClipMirrorH = !mediaClip.isClipMirrorH
    val clipList = mediaController.aimaVideoTrack?.clipList
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        val clip = clipList[mediaClip.index]
        val normEffect = clip.getNormEffect()
        if (normEffect != null) {
            normEffect.setHMirror(mediaClip.isClipMirrorH)
        }
    }
}

/**
 * Returns the track clip at the data clip's index, or null when there is no track or the index is
 * out of range.
 */
fun EnMediaController.getAimaVideoClip(
    mediaClip: MediaClip
): AimaVideoClip? {
    val clipList = aimaVideoTrack?.clipList
    if (clipList == null ||
            clipList.size <= mediaClip.index || mediaClip.index < 0
    ) {
        return null
    }
    return clipList[mediaClip.index]
}

/**
 * Crops the clip to rectF, with fractions dropped. Returns false and changes nothing for a zero
 * width or height. Otherwise the preview and timeline are resized so the longer crop side equals
 * the screen width and the other keeps the crop's ratio, and a CustomVideoLayout works out the
 * position, scale and mode stored on the clip. Example: an 800×600 crop on a 1080-wide screen
 * gives 1080×810; a 600×800 crop gives 810×1080.
 */
fun MediaDatabase.clipZoneCrop(
    mediaClip: MediaClip, clipVideoWidth: Int, clipVideoHeight: Int,
    rectF: RectF, mediaController: EnMediaController
): Boolean {
    val l = rectF.left.toInt()
    val t = rectF.top.toInt()
    val r = rectF.right.toInt()
    val b = rectF.bottom.toInt()
    val width = r - l
    val height = b - t
    if (width == 0 || height == 0) {
        return false
    }
    // The uncropped size is saved only on the first crop, so resetClipZoneCrop returns to it even
    // after several crops.
    if (!mediaClip.isOperateZoneClip) {
        mediaClip.clipOldVideoWidth = clipVideoWidth
        mediaClip.clipOldVideoHeight = clipVideoHeight
    }
    val maxWidth = EnToolScreen.getScreenWidth(getAppContext())
    var outWidth: Int
    var outHeight: Int
    if (width >= height) {
        outWidth = maxWidth
        // Integer division rounds the shorter side down.
        outHeight = maxWidth * height / width
    } else {
        outHeight = maxWidth
        outWidth = maxWidth * width / height
    }

    mediaClip.isOperateZoneClip = true
    mediaClip.clipVideoWidth = outWidth
    mediaClip.clipVideoHeight = outHeight
    val clipList = mediaController.aimaVideoTrack?.clipList
    mediaController.glViewWidth = mediaClip.clipVideoWidth
    mediaController.glViewHeight = mediaClip.clipVideoHeight
    mediaController.timeline.changeVideoSize(
        mediaController.glViewWidth, mediaController.glViewHeight
    )
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        val clip = clipList[mediaClip.index]
        val normEffect = clip.getNormEffect()
        if (normEffect != null) {
            // Replaced below by the mode the layout computes, so only that value is kept.
            mediaClip.mode = 1
            val customVideoLayout = CustomVideoLayout(normEffect)
            customVideoLayout.setOldParameter(
                mediaController.glViewWidth * 1f / mediaController.glViewHeight,
                clip.videoAspect, l, t, width, height, mediaClip.picWidth,
                mediaClip.picHeight, mediaClip.lastRotation
            )
            mediaClip.positionX = customVideoLayout.position.x
            mediaClip.positionY = customVideoLayout.position.y
            mediaClip.scale = customVideoLayout.scale
            mediaClip.mode = customVideoLayout.mode
        }
    }
    // Returns true even when no track clip matched, in which case only the sizes changed.
    return true
}

/**
 * Puts the clip back to centre position 0.5, 0.5 with scale 1 and mode 0, and restores the preview
 * and timeline to the size saved by the first clipZoneCrop. isOperateZoneClip stays true, so later
 * crops keep that first saved size.
 */
fun MediaDatabase.resetClipZoneCrop(
    mediaClip: MediaClip, mediaController: EnMediaController
) {
    mediaClip.positionX = 0.5f
    mediaClip.positionY = 0.5f
    mediaClip.scale = 1f
    mediaClip.mode = 0

    mediaController.glViewWidth = mediaClip.clipOldVideoWidth
    mediaController.glViewHeight = mediaClip.clipOldVideoHeight
    mediaController.timeline.changeVideoSize(
        mediaController.glViewWidth, mediaController.glViewHeight
    )
    val clipList = mediaController.aimaVideoTrack?.clipList
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        val clip = clipList[mediaClip.index]
        val normEffect = clip.getNormEffect()
        if (normEffect != null) {
            normEffect.setScale(Vec2(mediaClip.scale, mediaClip.scale))
            val v3 = Vec3(mediaClip.positionX, mediaClip.positionY, 0f)
            normEffect.setPosition(v3, false)
        }
    }
}

/**
 * The track is refreshed only when initClipReverse got a usable clip from outPutPath.
 */
fun MediaDatabase.clipReverse(
    mediaClip: MediaClip, outPutPath: String, mediaController: EnMediaController
) {
    val mc = initClipReverse(mediaClip, outPutPath)
    if (mc != null) mediaController.refreshClipReverse(this, mc)
}

/**
 * Switches mediaClip to the reversed file in place and returns that same object, or null, leaving
 * mediaClip unchanged, when createClip rejects the file. Trim times, duration and sizes come from
 * the new file, the picture size is cleared and isVideoReverse is set.
 */
fun MediaDatabase.initClipReverse(mediaClip: MediaClip, outPutPath: String): MediaClip? {
    val mc = createClip(outPutPath) ?: return null
    mediaClip.path = mc.path
    mediaClip.fileSize = mc.fileSize
    mediaClip.startTime = mc.startTime
    mediaClip.endTime = mc.endTime
    mediaClip.duration = mc.duration
    // Reset the manual adjustment when the reversed video has a different size
    if (Math.max(mediaClip.video_w_real, mediaClip.video_h_real) != Math.max(
            mc.video_w_real, mc.video_h_real
        ) || Math.min(mediaClip.video_w_real, mediaClip.video_h_real) != Math.min(
            mc.video_w_real, mc.video_h_real
        )
    ) {
        // Sizes are compared as longer and shorter side, so 1920×1080 against 1080×1920 counts as
        // the same and keeps the adjustments.
        mediaClip.adjustHeight = 0
        mediaClip.adjustWidth = 0
        mediaClip.topleftXLoc = 0
        mediaClip.topleftYLoc = 0
        mediaClip.lastMatrixValue = FloatArray(9)
    }
    mediaClip.video_w = mc.video_w
    mediaClip.video_h = mc.video_h
    mediaClip.video_w_real = mc.video_w_real
    mediaClip.video_h_real = mc.video_h_real
    mediaClip.video_rotate = mc.video_rotate
    mediaClip.picWidth = 0
    mediaClip.picHeight = 0
    mediaClip.isVideoReverse = true
    return mediaClip
}

/**
 * Builds a MediaClip for a file, or returns null when the file is rejected. Anything not in a
 * supported video format is treated as a picture with a 2000 ms duration and trim times of 0.
 */
fun MediaDatabase.createClip(path: String): MediaClip? {
    val mediaClip = MediaClip()
    mediaClip.path = path
    mediaClip.fileSize = FileUtil.getFileSize(path)

    // Rejects only when both checks fail: a path that is a file passes even in an unsupported
    // format, and then goes down the picture branch unless it is a supported video.
    if (!FileUtil.isFile(path) && !MediaInfoUtil.isSupMediaFormat(path)) {
        return null
    }
    if (MediaInfoUtil.isSupVideoFormat(path)) {
        mediaClip.mediaType = VideoEditData.VIDEO_TYPE
        mediaClip.mediaClipType = MediaType.Video
        val mediaInfoHelper = Tools.getMediaInfoHelper(mediaClip.path)
        // Width and height are checked as a product against the product of the two limits, not
        // side by side.
        if (mediaInfoHelper.width * mediaInfoHelper.height > FxConfig.MAX_INPUT_VIDEO_HEIGHT * FxConfig.MAX_INPUT_VIDEO_WIDTH) {
            // The helper is released on this early return as well as on the normal path.
            mediaInfoHelper.release()
            return null
        }
        // video_w and video_h hold the displayed size: a 1920×1080 stream rotated 90 gives video_w
        // 1080 and video_h 1920, while the _real fields keep the stored 1920×1080.
        if (mediaInfoHelper.rotation % 180 == 0) {
            mediaClip.video_w = mediaInfoHelper.width
            mediaClip.video_h = mediaInfoHelper.height
        } else {
            mediaClip.video_h = mediaInfoHelper.width
            mediaClip.video_w = mediaInfoHelper.height
        }
        mediaClip.video_w_real = mediaInfoHelper.width
        mediaClip.video_h_real = mediaInfoHelper.height
        mediaClip.video_rotate = mediaInfoHelper.rotation
        mediaClip.duration = mediaInfoHelper.durationMs
        mediaInfoHelper.release()
    } else {
        mediaClip.mediaType = VideoEditData.IMAGE_TYPE
        mediaClip.mediaClipType = MediaType.Image
        mediaClip.duration = 2000
        // The returned array gives width, height and rotation at indexes 0, 1 and 2.
        val filterFloat = GraphicUtil.getImageInfo(mediaClip.path)
        mediaClip.video_w_real = filterFloat[0]
        mediaClip.video_h_real = filterFloat[1]
        mediaClip.video_rotate = filterFloat[2]
        mediaClip.startTime = 0
        mediaClip.endTime = 0
    }
    return mediaClip
}


/**
 * Applies a trim or duration change to the track, then recomputes every clip's display times as
 * resetClipTime does. Without isApplyAll only this clip's track clip changes: trim in and out for
 * a video, minimum duration for a picture. When the index is outside the track nothing is done and
 * the listener is not notified.
 */
fun EnMediaController.refreshClipTrim(
    mMediaDB: MediaDatabase, mediaClip: MediaClip, isApplyAll: Boolean
) {
    // Stored so this and later refreshes read clips from the same database.
    fxMediaDatabase = mMediaDB

    val clipList = aimaVideoTrack?.clipList
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        if (!isApplyAll) {
            val clip = clipList[mediaClip.index]
            if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                clip.setTrimIn(TimeUtil.getMsToUs(mediaClip.startTime))
                clip.setTrimOut(TimeUtil.getMsToUs(mediaClip.endTime))
            } else {
                clip.setMinDuration(TimeUtil.getMsToUs(mediaClip.duration))
            }
        }
        var index = 0
        var clipStartTime: Long = 0
        for (c in clipList) {
            // With isApplyAll on a picture clip, every track clip in the loop gets that picture's
            // duration as its minimum duration.
            if (isApplyAll && mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
                c.setMinDuration(TimeUtil.getMsToUs(mediaClip.duration))
            }
            // index pairs each track clip with the database clip at the same position.
            val clip2 = fxMediaDatabase.getClip(index++)
            if (clip2 != null) {
                // Example: track out points of 3 s and 5 s give display ranges 0–3 s and 3–5 s;
                // each start is the previous clip's out point.
                clip2.gVideoClipStartTime = TimeUtil.getUsToS(clipStartTime)
                clipStartTime = c.trackClipOutExcludeTransition
                clip2.gVideoClipEndTime = TimeUtil.getUsToS(clipStartTime)
                clip2.clipShowTime = TimeUtil.getUsToMs(c.trackClipInExcludeTransition).toInt()
            }
        }
        iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
    }
}

/**
 * Splits the track clip at mediaClip.index to match clipSplit's data. If the track's own split
 * fails, the original is retrimmed to the first part and the second part is inserted from its file
 * and times. Either way the new track clip gets single-clip effects from both data clips, the
 * theme effect is rebuilt for the current preview aspect, and display times are recomputed.
 */
fun EnMediaController.refreshClipSplit(
    mMediaDB: MediaDatabase, mediaClip: MediaClip, splitMediaClip: MediaClip, splitTime: Int
) {
    fxMediaDatabase = mMediaDB

    val clipList = aimaVideoTrack?.clipList
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        val ret = aimaVideoTrack.splitClip(mediaClip.index, TimeUtil.getMsToUs(splitTime))
        if (!ret) {
            val clip = clipList[mediaClip.index]
            clip.setTrimIn(TimeUtil.getMsToUs(mediaClip.startTime))
            clip.setTrimOut(TimeUtil.getMsToUs(mediaClip.endTime))
            aimaVideoTrack.insertClip(
                splitMediaClip.path,
                splitMediaClip.index,
                TimeUtil.getMsToUs(splitMediaClip.startTime),
                TimeUtil.getMsToUs(splitMediaClip.endTime)
            )
        }
        val list = aimaVideoTrack.clipList
        // splitMediaClip.index was set by clipSplit to the original's index + 1, the slot the new
        // track clip takes.
        val splitClip = list[splitMediaClip.index]
        this.initSingleClipEffect(splitClip, mediaClip, splitMediaClip)
        val aspect = Utility.getAspect(glViewWidth, glViewHeight)
        val entity = mMediaDB.fxThemeU3DEntity
        this.initThemeEffect(mMediaDB, entity, aspect)
        resetClipTime(list)
    }
}

/**
 * Inserts a track clip for the copy at its index, gives a picture the original's duration as
 * minimum, sets up its effects from the original, rebuilds the theme effect and recomputes display
 * times.
 */
fun EnMediaController.refreshClipCopy(
    mMediaDB: MediaDatabase, mediaClip: MediaClip, copyMediaClip: MediaClip
) {
    fxMediaDatabase = mMediaDB

    val clipList = aimaVideoTrack?.clipList
    if (clipList != null && clipList.size > mediaClip.index) {
        val clip = aimaVideoTrack.insertClip(
            copyMediaClip.path,
            copyMediaClip.index,
            TimeUtil.getMsToUs(copyMediaClip.startTime),
            TimeUtil.getMsToUs(copyMediaClip.endTime)
        )
        if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
            clip.setMinDuration(TimeUtil.getMsToUs(mediaClip.duration))
        }
        val list = aimaVideoTrack.clipList
        this.initSingleClipEffect(clip, mediaClip, copyMediaClip)
        val aspect = Utility.getAspect(glViewWidth, glViewHeight)
        this.initThemeEffect(mMediaDB, mMediaDB.fxThemeU3DEntity, aspect)
        resetClipTime(list)
    }
}

/**
 * Display times are recomputed for all clips because a speed change moves every later clip's
 * start.
 */
fun EnMediaController.refreshClipSpeed(
    mMediaDB: MediaDatabase, mediaClip: MediaClip
) {
    fxMediaDatabase = mMediaDB

    val clipList = aimaVideoTrack?.clipList
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        val clip = clipList[mediaClip.index]
        clip.setSpeed(mediaClip.videoPlaySpeed)
        resetClipTime(clipList)
    }
}

/**
 * Same as refreshClipSpeed but pushes the variant speed through setVaraintSpeed.
 */
fun EnMediaController.refreshVariantClipSpeed(
    mMediaDB: MediaDatabase, mediaClip: MediaClip
) {
    fxMediaDatabase = mMediaDB

    val clipList = aimaVideoTrack?.clipList
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        val clip = clipList[mediaClip.index]
        clip.setVaraintSpeed(mediaClip.videoPlayVariantSpeed)
        resetClipTime(clipList)
    }
}

/**
 * Applies a zoom straight to the track clip's norm effect without storing it on mediaClip. pointF
 * is an offset from the centre: 0.5 is added on each axis, so (0, 0) places the clip at 0.5, 0.5,
 * the same centre resetClipZoneCrop uses.
 */
fun EnMediaController.refreshClipZoom(
    mediaClip: MediaClip, scale: Float, pointF: PointF
) {
    val clipList = aimaVideoTrack?.clipList
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        val clip = clipList[mediaClip.index]
        clip.normEffect.setScale(Vec2(scale, scale))
        val v = Vec3(pointF.x + 0.5f, pointF.y + 0.5f, 0f)
        clip.normEffect.setPosition(v, false)
    }
}

/**
 * Points the existing track clip at the reversed file and its new trim range instead of inserting
 * a new clip, then recomputes display times.
 */
fun EnMediaController.refreshClipReverse(
    mMediaDB: MediaDatabase, mediaClip: MediaClip
) {
    fxMediaDatabase = mMediaDB

    val clipList = aimaVideoTrack?.clipList
    if (clipList != null && mediaClip.index >= 0 && clipList.size > mediaClip.index) {
        val clip = clipList[mediaClip.index]
        clip.setFilePath(mediaClip.path)
        clip.setTrimIn(TimeUtil.getMsToUs(mediaClip.startTime))
        clip.setTrimOut(TimeUtil.getMsToUs(mediaClip.endTime))
        resetClipTime(clipList)
    }
}

/**
 * Removes the track clip at the deleted clip's index and recomputes the display times of the clips
 * that remain.
 */
fun EnMediaController.refreshClipDelete(mMediaDB: MediaDatabase, mediaClip: MediaClip) {
    fxMediaDatabase = mMediaDB

    val clipList = aimaVideoTrack?.clipList
    if (clipList != null && clipList.size > mediaClip.index) {
        aimaVideoTrack.removeClip(mediaClip.index)
        val list = aimaVideoTrack.clipList
        resetClipTime(list)
    }
}

/**
 * Writes each track clip's timing back to the database clip at the same position in
 * fxMediaDatabase, so both lists must hold the same clips in the same order and fxMediaDatabase
 * must already be set. Start and end are in seconds from the track's out points without
 * transitions; clipShowTime is the in point in milliseconds. The listener is notified even for an
 * empty list.
 */
fun EnMediaController.resetClipTime(aimaVideoClipList: ArrayList<AimaVideoClip>) {
    var index = 0
    var clipStartTime: Long = 0
    for (c in aimaVideoClipList) {
        val clip2 = fxMediaDatabase.getClip(index++)
        if (clip2 != null) {
            clip2.gVideoClipStartTime = TimeUtil.getUsToS(clipStartTime)
            clipStartTime = c.trackClipOutExcludeTransition
            clip2.gVideoClipEndTime = TimeUtil.getUsToS(clipStartTime)
            clip2.clipShowTime = TimeUtil.getUsToMs(c.trackClipInExcludeTransition).toInt()
        }
    }
    iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
}

/**
 * Stores the database, then re-applies adjustment effects to all clips.
 */
fun EnMediaController.refreshClipAdjust(mMediaDB: MediaDatabase) {
    fxMediaDatabase = mMediaDB
    refreshClipAdjustData()
}

/**
 * Re-applies the adjustment effect to every track clip from the database clip at the same
 * position. mutex_init_data is a plain flag: while it is set a call logs and returns without doing
 * anything, and it is cleared only after the listener is notified.
 */
fun EnMediaController.refreshClipAdjustData() {
    if (mutex_init_data) {
        EnToolLog.i(EnVideoEditor.logCategory, TAG, "EnMediaController.initData return-1")
        return
    }
    mutex_init_data = true

    val clipList = aimaVideoTrack?.clipList
    if (clipList != null) {
        var index = 0
        for (c in clipList) {
            val clip2 = fxMediaDatabase.getClip(index++)
            if (clip2 != null) {
                //添加视频调节
                this.initAdjustEffect(c, clip2)
            }
        }
    }

    iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
    mutex_init_data = false
}

/**
 * With isApplyAll the enhance setting goes to every clip and is stored as isOneClickEnhance on the
 * database; otherwise only this clip changes. The track is then updated to match.
 */
fun MediaDatabase.clipEnhance(
    mediaController: EnMediaController, mediaClip: MediaClip, isEnhance: Boolean,
    isApplyAll: Boolean
) {
    if (isApplyAll) {
        isOneClickEnhance = isEnhance
        val clipList = clipList
        for (clip in clipList) {
            clip.setEnhance(isEnhance)
        }
    } else {
        mediaClip.setEnhance(isEnhance)
    }
    mediaController.refreshClipEnhance(mediaClip, isApplyAll)
}

/**
 * Rebuilds the enhance effect on one track clip or, with isApplyAll, on all of them from
 * fxMediaDatabase. It does not set fxMediaDatabase, so it relies on the database an earlier
 * refresh stored. The listener is notified even when there is no track.
 */
fun EnMediaController.refreshClipEnhance(
    mediaClip: MediaClip, isApplyAll: Boolean
) {
    val clipList = aimaVideoTrack?.clipList
    if (clipList != null) {
        if (isApplyAll) {
            var index = 0
            for (clip in clipList) {
                val clip2 = fxMediaDatabase.getClip(index++)
                if (clip2 != null) {
                    this.initEnhanceEffect(clip, clip2)
                }
            }
        } else {
            if (mediaClip.index >= 0 && clipList.size > mediaClip.index) {
                val clip = clipList[mediaClip.index]
                this.initEnhanceEffect(clip, mediaClip)
            }
        }
    }
    iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
}
