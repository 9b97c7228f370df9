/*
 * Extension functions that lay out a slideshow: they fit clip lengths to music beats, reset clips
 * and texts to fixed 15-second slots, and retime texts around the clip now playing. makeMusicVideo
 * first calls addMusicToAllClip, then walks clipList and sets each clip's duration from the gap
 * between beats, less its transition time. startSlideShow sets the shared
 * EnVideoEditor.isStartFilmolaEditor flag, and resetSlideShowData clears it after zeroing
 * renderTime and calling refreshAllData. The four-argument changeClipSetTextTime retimes the
 * current and next clips' texts and passes each later clip to the list-collecting overload, then
 * sends one batch text update.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.refreshAllData
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData

/**
 * 设置音乐配乐
 */

fun MediaDatabase.makeMusicVideo(soundEntity: SoundEntity, beatsArray: ArrayList<Int>) {
    addMusicToAllClip(soundEntity)
    val musicStartPoint: Int = soundEntity.start_time.toInt()
    val count = clipList.size
    if (count > 0) {
        var index = 0
        while (true) {
            val pos = index + 1
            val mediaClip = clipList[index]
            var cutTime = 0
            if (index == 0) {
                //片头没有转场
                mediaClip.fxTransEntityNew = null
                // A single clip also takes this branch; its length comes from the music end, otherwise
                // from the first beat. beatsArray needs at least count - 1 entries.
                cutTime = if (count == 1) soundEntity.end_time.toInt() - musicStartPoint else beatsArray[index] - musicStartPoint
            } else if (index == count - 1) {
                cutTime = soundEntity.end_time.toInt() - beatsArray.get(index - 1)
            } else {
                // Middle clips span from the previous beat to their own beat. Example: start 1000,
                // beats [4000, 9000], end 15000 and three clips give 3000, 5000 and 6000 ms.
                cutTime = beatsArray.get(index) - beatsArray.get(index - 1)
            }
            if (mediaClip.isHasTrans) {
                val nextTransEntity = mediaClip.fxTransEntityNew
                // Transition duration is held in seconds and converted to milliseconds here, to
                // match the beat values.
                val nextTransTime = (nextTransEntity?.duration ?: 0f) * 1000
                // If the beat gap is no longer than the transition, the clip keeps the whole gap
                // and loses its transition. Example: a 500 ms gap with a 0.8 s transition gives a
                // duration of 500 and a null transition.
                if (cutTime > nextTransTime) {
                    mediaClip.setDuration(cutTime - nextTransTime.toInt())
                } else {
                    mediaClip.setDuration(cutTime)
                    mediaClip.fxTransEntityNew = null
                }
            } else {
                mediaClip.setDuration(cutTime)
            }
            mediaClip.endTime = mediaClip.duration
            if (pos >= count) {
                break
            }
            index = pos;
        }
    }
}

/**
 * 重置幻灯片
 */
fun MediaDatabase.resetSlideShowData(mediaController: EnMediaController) {
    val count = clipList.size
    if (count > 0) {
        var index = 0
        while (true) {
            val pos = index + 1
            val mediaClip = getClip(index)
            mediaClip?.let {
                // Only image clips get their length and transition reset; text times are
                // reset for every clip.
                if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
                    mediaClip.fxTransEntityNew = null
                    // 15000 ms matches the 15-second text slots set below, which are measured in
                    // seconds.
                    mediaClip.duration = 15000L
                    mediaClip.endTime = mediaClip.duration
                }

                val mCurTextList = mediaClip.textList
                for (curTextEntity in mCurTextList) {
                    // Clip index 2 gets texts from 30 to 45 seconds. Texts of non-image clips get
                    // the same slot.
                    curTextEntity.startTime = (index * 15 * 1.0f)
                    curTextEntity.endTime = (pos * 15 * 1.0f)
                }
            }
            if (pos >= count) {
                break
            }
            index = pos
        }
    }

    //设置轮播配乐的时长
    if (soundList.size > 0) {
        val soundEntity = soundList[0]
        soundEntity.gVideoStartTime = 0
        // The music ends one slot after the clips. Example: four clips give (4 + 1) * 15000 =
        // 75000 ms.
        soundEntity.gVideoEndTime = ((count + 1) * 15 * 1000f).toLong()
    }
    // The playhead is set back to the start before refreshAllData pushes the reset data to the
    // controller.
    mediaController.renderTime = 0
    mediaController.refreshAllData(this)
    EnVideoEditor.isStartFilmolaEditor = false
}

/**
 * 开始执行幻灯片
 */
fun MediaDatabase.startSlideShow() {
    EnVideoEditor.isStartFilmolaEditor = true
}


fun MediaDatabase.changeClipSetTextTime(
    refreshTextList: ArrayList<TextEntity>,
    clipIndex: Int,
    startTime: Float,
    endTime: Float

) {
    val curMedia = this.getClip(clipIndex)
    curMedia?.let {
        val mCurTextList = curMedia.textList
        for (curTextEntity in mCurTextList) {
            curTextEntity.startTime = startTime
            // The 0.001 s trim ends each text just before endTime, which the caller passes as the
            // next clip's start.
            curTextEntity.endTime = endTime - 0.001f
            refreshTextList.add(curTextEntity)
        }
    }
}

fun MediaDatabase.changeClipSetTextTime(
    clipIndex: Int,
    mCurClip: MediaClip,
    mNextClip: MediaClip?,
    mediaController: EnMediaController
) {
    // renderTime is in milliseconds, while text times are in seconds.
    val timeStampCurrent: Float = 1.0f * mediaController.renderTime / 1000
    val sourceTextList = ArrayList<TextEntity>()
    val currentTrans = mCurClip.fxTransEntityNew
    for (curTextEntity in mCurClip.textList) {
        curTextEntity.endTime = timeStampCurrent
        // A transition with index above 1 keeps the current text on through half the transition.
        // Example: a 1.0 s transition at 10 s ends the text at 10.45.
        if (currentTrans != null && currentTrans.index > 1) {
            curTextEntity.endTime += currentTrans.duration / 2 - 0.05f
        }
        sourceTextList.add(curTextEntity)
    }
    if (mNextClip != null) {
        val nextTrans = mNextClip.fxTransEntityNew
        var lastClipTime = 0f
        if (EnVideoEditor.isFilmolaEditor) {
            // In Filmola mode, when the next clip is the last one, its text lasts that clip's own
            // duration instead of 15 seconds.
            if (clipIndex + 1 == clipList.size - 1) {
                //视频最后一个clip
                lastClipTime = mNextClip.duration / 1000f
            }
        }
        for (curTextEntity in mNextClip.textList) {
            curTextEntity.startTime = timeStampCurrent
            var lastClipTransTime = 0f
            if (nextTrans != null && nextTrans.index > 1) {
                // The next text starts after half its clip's transition plus 0.05 s, so it does
                // not overlap the current text.
                lastClipTransTime = nextTrans.duration / 2 + 0.05f
            }
            curTextEntity.startTime += lastClipTransTime
            curTextEntity.endTime =
                if (lastClipTime > 0) lastClipTime + curTextEntity.startTime else curTextEntity.startTime + 15
            sourceTextList.add(curTextEntity)
        }
        // The next clip's text fills up to current + 15, so later clips start at current + 15
        // with 15 s each.
        var tsActualTemp = timeStampCurrent + 15
        var nextPosition = clipIndex + 2
        val fileCount = this.clipList.size
        // Each clip from clipIndex + 2 onward gets a 15-second slot right after the one before,
        // and its texts are added to sourceTextList.
        if (nextPosition < fileCount) {
            while (true) {
                val pos = nextPosition + 1
                var teActualTemp = tsActualTemp + 15
                this.changeClipSetTextTime(sourceTextList, nextPosition, tsActualTemp, teActualTemp)
                if (pos >= fileCount) break
                nextPosition = pos
                tsActualTemp = teActualTemp
            }
        }
    }
    // The controller is called only when there is text to update.
    if (sourceTextList.size > 0) {
        mediaController.refreshAllText(
            this,
            EffectOperateType.Update,
            sourceTextList
        )
    }
}

/******************************例子不实现方法实现，实现方法仅作为参考例子*****************************************************/

/**
 * 获取当前播放的片段
 */
fun EnMediaController.getCurMediaClipIndex(): Int {
    // Always returns 0, whatever clip is playing.
    return 0
}

/**
 * 转行转为节点?(不使用)
 */
fun EnMediaController.transformClipIndexToNodeIndex(clipIndex: Int): Int {
    // Always returns -1 for any clipIndex.
    return -1
}


/**
 * The body is empty, so calling it changes neither the database nor the controller.
 */
fun MediaDatabase.toggleClipWithTrans(
    mediaController: EnMediaController,
    fxTransEntityNew: FxTransEntityNew
) {

}

fun MediaDatabase.toggleClip(mediaPlayer: EnMediaController) {

}

fun EnMediaController.insertTransDirectlyAction(
    effectPath: String?,
    effectDuration: Float,
    insertClipIndex: Int,
    cutDuration: Float
) {

}


fun EnMediaController.setLastClipDuration(
    mediaDatabase: MediaDatabase,
    mCurrentClipIndex: Int,
    cutDuration: Float
) {

}

fun EnMediaController.cutDurationDirectly(
    mediaDatabase: MediaDatabase,
    mCurrentClipIndex: Int,
    cutDuration: Float,
    nextMediaClip: MediaClip
) {

}
