/*
 * Manages video stickers held in the media collection: lookup by playback time or id, creation
 * from a video file, trimming, timing updates and removal. addVideoSticker reads the video's size,
 * rotation and duration and sizes and times the sticker from the controller's view and playhead.
 * getVideoSticker then builds the entity, appends it and re-sorts the list by start time. Times
 * arrive in milliseconds; the entity's startTime, endTime and trim fields hold seconds, while
 * gVideoStartTime and gVideoEndTime stay in milliseconds. After a change,
 * refreshCurrentVideoSticker hands the database to the controller and asks it to refresh.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil

import java.util.Collections
import java.util.Comparator

fun MediaDatabase.getVideoStickerByTime(time: Int): FxStickerEntity? {
    // Matching uses the half-open range [startTime, endTime) in seconds. For example, time 1500
    // becomes 1.5, which excludes a sticker spanning 1.0 to 1.5 but includes one spanning 1.5 to
    // 3.0. Overlaps go to the highest sort; on equal sort the earlier list entry is kept.
    val sTime = time / 1000F
    var entity:FxStickerEntity? = null
    for (i in videoStickerList) {
        if (sTime >= i.startTime && sTime < i.endTime) {
            entity = if (entity == null){
                i
            }else{
                if (i.sort > entity.sort){
                    i
                }else{
                    entity
                }
            }

        }
    }
    return entity
}

fun MediaDatabase.getVideoStickerById(id: Int): FxStickerEntity? {
    for (i in videoStickerList) {
        if (i.id == id) {
            return i
        }
    }
    return null
}

fun MediaDatabase.deleteVideoSticker(fxStickerEntity:FxStickerEntity) {
    for(i in mMediaCollection.videoStickerList){
        // The match is by id, but the passed object is what gets removed and its originalPath file
        // deleted. The loop returns after the first match.
        if (i.id==fxStickerEntity.id){
            this.mMediaCollection.videoStickerList.remove(fxStickerEntity)
            FileUtil.deleteGeneralFile(fxStickerEntity.originalPath)
            return
        }
    }
}
/**
 * 更新贴纸时间
 */
fun MediaDatabase.updateVideoTime(mediaController:EnMediaController,fxStickerEntity: FxStickerEntity,startTime:Long, endTime:Long):Boolean{
    return updateFxStickerTime(mediaController,fxStickerEntity,startTime,endTime,19)
}

/**
 * 更新视频路径及裁剪时间
 * */
fun MediaDatabase.updateVideoTrimTime(fxStickerEntity: FxStickerEntity, path:String, trimStartTime:Int, trimEndTime:Int){
    // Trim bounds are in milliseconds. For example, 1000 to 4000 gives 3000, so gVideoEndTime
    // becomes gVideoStartTime + 3000 and endTime becomes startTime + 3.0 seconds.
    val trimDuration = trimEndTime -trimStartTime

    if (fxStickerEntity.path != path) {
        fxStickerEntity.path = path //路径不一样意味着 当前的视频贴纸裁剪时长变化了，需要重新写入原始贴纸路径
        fxStickerEntity.duration = trimDuration.toLong()

        // A new path replaces the file recorded in originalPath; the previous file is deleted
        // unless originalPath is null or empty.
        if (fxStickerEntity.originalPath == null || fxStickerEntity.originalPath == ""){
            fxStickerEntity.originalPath = path
        } else {
            FileUtil.deleteGeneralFile(fxStickerEntity.originalPath)
            fxStickerEntity.originalPath = path
        }
    }
    fxStickerEntity.gVideoEndTime = fxStickerEntity.gVideoStartTime + trimDuration
    fxStickerEntity.endTime = fxStickerEntity.startTime + trimDuration/1000f
    fxStickerEntity.trimStartTime = trimStartTime / 1000f
    fxStickerEntity.trimEndTime = trimEndTime / 1000f
}
fun MediaDatabase.addVideoSticker(path: String, trimStartTime: Int,trimEndTime: Int,mediaController: EnMediaController): FxStickerEntity?{
    //指定 视频贴纸最大边长
    val defaultMaxWidth = 250
    val mediaInfoHelper: MediaInfoHelper = Tools.getMediaInfoHelper(path)
    //计算贴纸 border 宽高
    val stickerAspect : Float = mediaInfoHelper.let {
        // A rotation of 90 or 270 swaps the axes. For example, 1920x1080 rotated 90 gives aspect
        // 1080 / 1920 = 0.5625 and width (250 * 0.5625).toInt() = 140.
        val videoWidth = if (it.rotation % 180 == 0) it.width else it.height
        val videoHeight = if (it.rotation % 180 == 0) it.height else it.width
        videoWidth * 1f / videoHeight
    }

    var stickerHeight = defaultMaxWidth
    // Height is 250 unless the view is no taller than that, in which case it becomes two thirds of
    // the view height; width is derived from 250 in both cases.
    val width = if (defaultMaxWidth < mediaController.glViewHeight) {
        (defaultMaxWidth * stickerAspect).toInt()
    } else {
        stickerHeight = mediaController.glViewHeight * 2 / 3
        (defaultMaxWidth * stickerAspect).toInt()
    }
    val border = intArrayOf(0, 0, width, stickerHeight)

    val durationMs = mediaInfoHelper.durationMs
    mediaInfoHelper.release()
    val duration = durationMs.toInt()
    // A trim end that is zero, negative or past the video's length means play to the end of the
    // video.
    val vEndTime = when {
        trimEndTime <= 0 || trimEndTime > duration -> duration
        else -> trimEndTime
    }
    val startTime = mediaController.renderTime
    // The sticker starts at the playhead, lasts the trimmed span and is clamped to the project
    // length. For example, a 10000 ms video trimmed from 2000 and placed at 5000 in a 12 s project
    // would end at 13000, clamped to 12000, giving 7000 ms. That is above the 500 ms floor, below
    // which null is returned.
    val endTime = vEndTime - trimStartTime + startTime
    //发现原始视频贴纸结尾时间比视频时长还要长
    val libEndTime = if (endTime > mediaTotalTime * 1000) {
        (mediaTotalTime * 1000).toLong()
    } else {
        endTime
    }
    //贴纸时长小于500无效
    return if (libEndTime - startTime < 500f) {
        null
    } else getVideoSticker(path, startTime, libEndTime, trimStartTime, vEndTime, durationMs, border, mediaController)

}


private fun MediaDatabase.getVideoSticker(
    path: String,
    stickerStartTime: Long,
    stickerEndTime: Long,
    trimStartTime: Int,
    trimEndTime: Int,
    duration: Long,
    border: IntArray,
    mediaController: EnMediaController
): FxStickerEntity{
    // 贴纸素材宽高
    val fxWidth = (border[2] - border[0]).toFloat()
    val fxHeight = (border[3] - border[1]).toFloat()
    val stickerEntity = FxStickerEntity()
    // One serial value fills uuid, id and sort.
    val sUuid = serialUUID
    stickerEntity.uuid = sUuid
    stickerEntity.id = sUuid
    stickerEntity.sort = sUuid
    stickerEntity.path = path
    stickerEntity.originalPath = ""
    stickerEntity.startTime = stickerStartTime / 1000f
    stickerEntity.endTime = stickerEndTime / 1000f
    stickerEntity.duration = duration
    stickerEntity.gVideoStartTime = stickerStartTime
    stickerEntity.gVideoEndTime = stickerEndTime
    stickerEntity.trimStartTime = trimStartTime / 1000f
    stickerEntity.trimEndTime = trimEndTime / 1000f
    // The sticker is centred in the view at the border's size, and the view size at creation is
    // stored with it.
    stickerEntity.stickerPosX = mediaController.glViewWidth / 2f
    stickerEntity.stickerPosY = mediaController.glViewHeight / 2f
    stickerEntity.stickerWidth = fxWidth
    stickerEntity.stickerHeight = fxHeight
    stickerEntity.stickerRotation = 0f
    stickerEntity.border = border
    stickerEntity.stickerModifyViewWidth = mediaController.glViewWidth.toFloat()
    stickerEntity.stickerModifyViewHeight = mediaController.glViewHeight.toFloat()
    stickerEntity.stickerType = "video"
    mMediaCollection.videoStickerList.add(stickerEntity)
    // 按开始时间排序
    val mTimelineComparator = Comparator<FxStickerEntity> { n1, n2 ->
        n1.startTime.compareTo(n2.startTime)
    }
    // Keeps the list ordered by start time in seconds after each insert.
    Collections.sort(mMediaCollection.videoStickerList, mTimelineComparator)

    return stickerEntity
}

fun EnMediaController.refreshCurrentVideoSticker(mMediaDB: MediaDatabase, fxStickerEntity: FxStickerEntity,effectOperateType: EffectOperateType){
    // The database is set on the controller before the refresh, which uses type code 19, the same
    // code that updateVideoTime passes to updateFxStickerTime.
    setFxMediaDatabase(mMediaDB)
    refreshStickerData(19,effectOperateType,fxStickerEntity)
}
