package com.obsavel.libenjoyvideoeditor.database

import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectEntity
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
    @JvmField var effectID = 0
    @JvmField var effectMode = 0
    @JvmField var effectPath: String? = null
    //the clip's own filter
    @JvmField var hasFiterEffect = false
    @JvmField var fiterEffectID = 0
    @JvmField var filterEffectPath: String? = null
    //the clip's length on the timeline and its place there (seconds)
    @JvmField var fxDuration = 0f
    @JvmField var fxIndex = 0
    @JvmField var gVideoClipStartTime = 0f
    @JvmField var gVideoClipEndTime = 0f
    @JvmField var clipDisplayStartTime = 0f
    @JvmField var clipDisplayEndTime = 0f
    @JvmField var clipShowTime = 0
    @JvmField var textStartTime = 0f
    //the picture's size and turn as the player takes it
    @JvmField var picWidth = 0
    @JvmField var picHeight = 0
    @JvmField var rotation = 0
    //the background around the picture: a colour (each 0..1, -1 none), a picture and its blur
    @JvmField var isUseColor = false
    @JvmField var red_value = -1f
    @JvmField var green_value = -1f
    @JvmField var blue_value = -1f
    @JvmField var imageBKPath: String? = null
    @JvmField var imageBKBlurValue = 0
    //the picture's place on the canvas: its layout mode, position, mirror and last matrix
    @JvmField var mode = 0
    @JvmField var positionX = 0f
    @JvmField var positionY = 0f
    @JvmField var isClipMirrorH = false
    @JvmField var lastMatrixValue = FloatArray(9)
    @JvmField var topleftXLoc = 0
    @JvmField var topleftYLoc = 0
    @JvmField var adjustWidth = 0
    @JvmField var adjustHeight = 0
    //the crop of the canvas that the clip asks for, and the size before it
    @JvmField var isOperateZoneClip = false
    @JvmField var clipVideoWidth = 0
    @JvmField var clipVideoHeight = 0
    @JvmField var clipOldVideoWidth = 0
    @JvmField var clipOldVideoHeight = 0
    //adjustments of the picture (0 unchanged) and the one-tap enhancement
    @JvmField var luminanceAdjustVal = 0f
    @JvmField var contrastAdjustVal = 0f
    @JvmField var saturationAdjustVal = 0f
    @JvmField var sharpnessAdjustVal = 0f
    @JvmField var temperatureAdjustVal = 0f
    @JvmField var hueAdjustVal = 0f
    @JvmField var highLightAdjustVal = 0f
    @JvmField var shadowAdjustVal = 0f
    @JvmField var vignetteAdjustVal = 0f
    @JvmField var isEnhance = false
    //the theme's picture in picture on the clip
    @JvmField var u3dEffectEntityPinP: FxThemeU3DEffectEntity? = null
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

    //the clip's play speed (1 unchanged) and its speed curve (null none)
    @JvmField var videoPlaySpeed = 1f
    @JvmField var videoPlayVariantSpeed: FloatArray? = null
    //the collage that the clip is shown in (null none)
    @JvmField var videoCollageProperties: String? = null

    //whether a transition leads into the clip
    val isHasTrans: Boolean
        get() = fxTransEntityNew != null

    //a header or tail clip of an engine's theme that plays the theme's video with its text
    @JvmField var isNewEngineHeadTailText = false
    @JvmField var newEngineHeadEffectPath: String? = null
    @JvmField var newEngineHeadEffectText: String? = null

    fun getDuration(): Int = duration.toInt()

    fun setEnhance(enhance: Boolean) {
        isEnhance = enhance
    }

    fun setDuration(duration: Int) {
        this.duration = duration.toLong()
    }

    /** A time of the clip as played (ms) as a time of its file: played times run at its speed. */
    fun getRealTime(time: Int): Long = (time * videoPlaySpeed).toLong()

    fun setVideoCollageProperties(properties: String?) {
        videoCollageProperties = properties
        isVideoCollageClip = properties != null
    }

    /** The colour around the picture (each 0 to 1; -1, -1, -1 none). */
    fun setClipImageBKFxColor(red: Float, green: Float, blue: Float) {
        red_value = red
        green_value = green
        blue_value = blue
        isUseColor = red >= 0 && green >= 0 && blue >= 0
    }

    /** A copy of the clip with copies of its entities. */
    fun copy(): MediaClip {
        val bytes = java.io.ByteArrayOutputStream()
        java.io.ObjectOutputStream(bytes).use { it.writeObject(this) }
        return java.io.ObjectInputStream(java.io.ByteArrayInputStream(bytes.toByteArray())).use {
            it.readObject() as MediaClip
        }
    }

    fun getMaxWidthHeight(): Int = Math.max(video_w_real, video_h_real)

    fun getMinWidthHeight(): Int = Math.min(video_w_real, video_h_real)
}
