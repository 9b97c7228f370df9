package com.obsavel.libenjoyvideoeditor.database

import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import hl.productor.fxlib.MediaType
import java.io.Serializable

/**
 * A clip of the project (a video or an image) on the main track, saved with the project by
 * serialization. Times are milliseconds; the _real sizes are the file's stored size, video_w and
 * video_h the size as shown (after the rotation).
 */
class MediaClip : Serializable {
    @JvmField var id = 0
    @JvmField var serialUUID = 0
    //片段序列, -1 until MediaDatabase.updateIndex numbers it
    @JvmField var index = -1
    @JvmField var path: String? = null
    @JvmField var cacheImagePath: String? = null
    @JvmField var fileSize: Long = 0
    //VideoEditData.VIDEO_TYPE or IMAGE_TYPE
    @JvmField var mediaType = 0
    @JvmField var mediaClipType: MediaType = MediaType.Unknown
    @JvmField var duration: Long = 0
    //剪辑开始/结束时间; 0 and 0 mean untrimmed
    @JvmField var startTime: Long = 0
    @JvmField var endTime: Long = 0
    @JvmField var video_w = 0
    @JvmField var video_h = 0
    @JvmField var video_w_real = 0
    @JvmField var video_h_real = 0
    @JvmField var video_rotate = 0
    @JvmField var video_w_real_cache_image = 0
    @JvmField var video_h_real_cache_image = 0
    //0, or why the clip could not be made (MediaDatabase.createMediaClip)
    @JvmField var errCode = 0
    @JvmField var isAppendClip = false
    @JvmField var isAppendCover = false
    @JvmField var isVideoCollageClip = false
    @JvmField var isCameraClip = false
    @JvmField var isMute = false
    @JvmField var isVideoReverse = false
    @JvmField var videoVolume = 100
    //变速, 0 when the speed is unchanged
    @JvmField var ffVideoRate = 0
    @JvmField var scale = 1.0f
    //the stored size of the clip's picture (video_w_real by video_h_real)
    @JvmField var width = 0
    @JvmField var height = 0
    //the transition into the clip: whether it has one and its length (seconds)
    @JvmField var hasEffect = false
    @JvmField var effectDuration = 0f
    //a trimmed video's full length (card point themes)
    @JvmField var durationTmp: Long = 0
    //the card point slot that the clip fills: its window (ms) and aspect
    @JvmField var cardPointStartTime = 0
    @JvmField var cardPointEndTime = 0
    @JvmField var cardPointRatio = 0f
    @JvmField var lastRotation = 0
    //the clip's own sound, when it is kept apart from the video
    @JvmField var videoSound: SoundEntity? = null
    @JvmField var fxTransEntityNew: FxTransEntityNew? = null
    @JvmField var fxFilterEntity = FxFilterEntity()
    //the clip's own texts (slideshow)
    @JvmField var textList = ArrayList<TextEntity>()

    fun getMaxWidthHeight(): Int = Math.max(video_w_real, video_h_real)

    fun getMinWidthHeight(): Int = Math.min(video_w_real, video_h_real)
}
