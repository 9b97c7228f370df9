/*
 * Holds one editing project's state: the ordered clip list, plus text, sound, sticker, effect and
 * mosaic lists kept in a MediaCollection, with project-wide flags for mute, draft, theme and codec
 * choice. Clips enter through the addClip variants, addClipToSlideShow, addCoverClip and
 * addClipEntity. These read media info, apply count and size limits, stamp each clip with the next
 * serial number and then renumber indices through updateIndex. Image clips may start a background
 * thread that writes a downscaled cache image; pending work is tracked in cacheImageHashMap and
 * samePathImageArr under one shared lock. Duration, export-size and free-slot queries all read the
 * same clip list, and deepCopy duplicates the whole object.
 */
package com.obsavel.libenjoyvideoeditor.database

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.firebase.crashlytics.PDW.PwfsEQKFUR
import com.google.gson.Gson
import com.twitter.sdk.android.tweetui.internal.emy.FIErsLnI
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.aeengine.AEThemeConfig
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.entity.FxEffectEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxProtectWaterMarkEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DSoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshAllVideoVolume
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyBitmapFactory
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.appContext
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil
import com.obsavel.libgeneral.EnToolScreen
import com.obsavel.libgeneral.log.EnToolLog

import hl.productor.VideoSize
import hl.productor.aveditor.ffmpeg.VideoEncSetting
import hl.productor.fxlib.FxConfig
import hl.productor.fxlib.MediaType
import hl.productor.mediacodec18.ExportResolutionHelper

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * 媒体数据库结构
 */
class MediaDatabase : Serializable {
    internal var version = 0

    @JvmField
    var isComplete = false

    @JvmField
    var durationBatchType = 0

    @JvmField
    var translationType = 0

    /**
     * Read by isChanged: when set, a single-clip project counts as changed.
     */
    @JvmField
    var autoNobgcolorModeCut = false
    /**
     * Read by isChanged: when set, a single-clip project counts as changed.
     */
    @JvmField
    var isEditorClip = false

    /**
     * Writes this object through Java serialization into a byte buffer and reads it back, so every
     * Serializable object reachable from it is duplicated. If readObject yields null, the method
     * returns this same instance rather than a copy. If any step throws, the stack trace is
     * printed and the Gson JSON round trip in deepClone is used instead.
     */
    fun deepCopy(): MediaDatabase {

        EnToolLog.i(EnVideoEditor.logCategory, "FxMediaDatabase", "deepCopy begin")

        try {
            val stream_out = ByteArrayOutputStream()
            val out = ObjectOutputStream(stream_out)
            out.writeObject(this)

            val stream_in = ByteArrayInputStream(stream_out.toByteArray())
            val ty_in = ObjectInputStream(stream_in)
            val mDatabase = ty_in.readObject()
            return if (mDatabase != null) {
                EnToolLog.i(
                    EnVideoEditor.logCategory,
                    "FxMediaDatabase",
                    "deepCopy end"
                )
                mDatabase as MediaDatabase
            } else {
                this
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return deepClone()
    }

    /**
     * Copies by turning this object into JSON with Gson and parsing it back into a new
     * MediaDatabase. Fields that Gson excludes, such as transient ones, take the values the new
     * instance is constructed with.
     */
    fun deepClone(): MediaDatabase {
        val gson = Gson()
        return gson.fromJson(gson.toJson(this), MediaDatabase::class.java)
    }

    /**
     * The lock taken by updateCacheImageInfo and its worker thread around their reads and writes
     * of cacheImageHashMap and samePathImageArr.
     */
    private var syncCacheFlag = false

    /**
     * Each read returns the current value and then adds one, so successive reads hand out 100000,
     * 100001, and so on. Callers read it once per clip and then copy the clip's own serialUUID
     * into id, so both match. Any extra read, even for logging, uses up a number.
     */
    var serialUUID = 100000
        get() = field++
        private set

    /**
     * Prefers the U3D theme's id, then the AE theme config's id, and falls back to 0 when neither
     * is set.
     */
    val themeId: Int
        get() = fxThemeU3DEntity?.fxThemeId ?: aeThemeConfig?.getThemeId() ?: 0

    /**
     * The getter returns the collection's live list. The setter clears and refills that same list
     * object, so references taken earlier see the new contents.
     */
    var clipList: ArrayList<MediaClip>
        get() = mMediaCollection.clipArray
        set(clips) {
            mMediaCollection.clipArray.clear()
            mMediaCollection.clipArray.addAll(clips)
        }

    @JvmField
    var isSWDecodeMode: Boolean = false
    @JvmField
    var isSWEncodeMode: Boolean = false
    @JvmField
    var isDraft: Boolean = false
    @JvmField
    var isDraftNewOpgl: Boolean = true
    var isOpenFromVcp: Boolean = false
    @JvmField
    var videoMode: Int = -1
    @JvmField
    var videoModeSelect = -1
    @JvmField
    var isDraftMultEditor: Boolean = true


    /**
     * 收藏的3d特效列表和音效对应的数据项
     */
    val fxSoundEntityList: List<FxU3DSoundEntity>?
        get() = if (mMediaCollection.fxU3DEntityList.size > 0) {
            // Returns null, not an empty list, when there are no U3D effects. Otherwise it returns
            // a new list that joins each effect's sound array in effect order; this list is empty
            // when no effect has sounds.
            val fx_u3d_sound_arr = ArrayList<FxU3DSoundEntity>()
            for (fx_u3d_entity in mMediaCollection.fxU3DEntityList) {
                if (!fx_u3d_entity.u3dFxSoundArr.isEmpty()) {
                    fx_u3d_sound_arr.addAll(fx_u3d_entity.u3dFxSoundArr)
                }
            }
            fx_u3d_sound_arr
        } else {
            null
        }

    var totalTextList: ArrayList<TextEntity>
        get() {
            // In slide-show mode, texts live on each clip, so a fresh list is built in clip order;
            // adding to or removing from it changes no clip. Otherwise the collection's own list
            // is returned. The setter always replaces the collection list, even in slide-show
            // mode.
            if (EnVideoEditor.isSlideShowEditor) {
                val alltext = ArrayList<TextEntity>()
                for (fxcilp in clipList) {
                    alltext.addAll(fxcilp.textList)
                }
                return alltext
            } else {
                return mMediaCollection.textList
            }
        }

        set(texts) {
            mMediaCollection.textList = texts
        }

    val mosaicFxList: ArrayList<FxU3DEntity>
        get() = mMediaCollection.fxMosaicList

    var effectList: ArrayList<FxEffectEntity>? = null

    /**
     * This accessor and the list accessors below forward to mMediaCollection. Their setters swap
     * the list object, so a list obtained before a set keeps pointing at the old one.
     */
    var fxU3DEntityList: ArrayList<FxU3DEntity>
        get() = mMediaCollection.fxU3DEntityList
        set(fxU3DEntity) {
            mMediaCollection.fxU3DEntityList = fxU3DEntity
        }

    var soundList: ArrayList<SoundEntity>
        get() = mMediaCollection.soundList
        set(sounds) {
            mMediaCollection.soundList = sounds
        }

    var voiceList: ArrayList<SoundEntity>
        get() = mMediaCollection.voiceList
        set(voices) {
            mMediaCollection.voiceList = voices
        }

    var stickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.stickerList
        set(stickers) {
            mMediaCollection.stickerList = stickers
        }

    var drawStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.drawStickerList
        set(draws) {
            mMediaCollection.drawStickerList = draws
        }

    var filterList: ArrayList<FxFilterEntity>
        get() = mMediaCollection.filterList
        set(filters) {
            mMediaCollection.filterList = filters
        }

    var videoStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.videoStickerList
        set(videos) {
            mMediaCollection.videoStickerList = videos
        }

    @JvmField
    var isCameraAudio: Boolean = false
    //标记用户是否真的保存了草稿
    @JvmField
    var isSavedMark: Boolean = false
    @JvmField
    var isOpenPIP: Boolean = false
    var isOneClickEnhance: Boolean = false
    @JvmField
    var isUpDurtion: Boolean = false

    //ae 主题
    internal var aeThemeConfig: AEThemeConfig? = null

    /**
     * 缓存的图片地址集合
     */
    @JvmField
    val cacheImageHashMap = HashMap<String, MediaClip>()

    //保存该草稿是否导出成功 -1表示未初始化 0表示上次导出未成功，需纯软编解码
    @JvmField
    var isDraftExportSuccessful = -1

    @JvmField
    var load_type = ""
    /**
     * Clips whose cache path was already being generated when they were added. The worker copies
     * its result onto matching entries, removes them, and creates this list only on first need.
     */
    @JvmField
    var samePathImageArr: ArrayList<MediaClip>? = null

    /**
     * Owns the clip array and every effect, text, sound and sticker list that the accessors in
     * this class forward to.
     */
    @JvmField
    val mMediaCollection = MediaCollection()

    /**
     * 工程视频是否静音
     */
    @JvmField
    var isVideosMute = false

    /**
     * Passed to refreshAllVideoVolume by setVideosMute; starts at 100.
     */
    var videoVolume = 100

    val mosaicList: ArrayList<MosaicParameter>
        get() = mMediaCollection.mosaicList

    /**
     * 媒体时间总长(小数，单位：秒)
     */
    var mediaTotalTime: Float = 0.toFloat()

    /**
     * 音乐素材的实际总时长
     */
    internal var musicTotalDuration: Int = 0

    @JvmField
    var background_color: Int = 0
    var isMusicFade = true

    val waterMarkStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.waterMarkStickerList

    val gifStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.gifStickerList

    val markStickerList: ArrayList<FxStickerEntity>
        get() = mMediaCollection.markStickerList

    @JvmField
    var fxProtectWaterMarkEntity: FxProtectWaterMarkEntity? = null

    fun getFxProtectWaterMarkEntity(): FxProtectWaterMarkEntity? {
        return fxProtectWaterMarkEntity
    }

    @JvmField
    var fxThemeU3DEntity: FxThemeU3DEntity? = null

    fun getFxThemeU3DEntity(): FxThemeU3DEntity? {
        return fxThemeU3DEntity
    }


    @JvmField
    var themeTitle: String? = null
    @JvmField
    var themeTail: String? = null

    private val TAG = "MediaDatabase"
    internal var isChangeVideoScale = false

    /**
     * Returns null instead of throwing for an index outside 0 until size; for example, with three
     * clips, index 3 or -1 yields null.
     */
    fun getClip(index: Int): MediaClip? {
        var mClip: MediaClip? = null
        if (index < mMediaCollection.clipArray.size && index >= 0) {
            mClip = mMediaCollection.clipArray[index]
        }
        return mClip
    }

    /**
     * Dropping the entries makes a worker that has not yet reached its locked block find no entry,
     * and it returns without writing the cache file.
     */
    fun clearCachePictrueFinished() {
        if (cacheImageHashMap.size > 0) {
            cacheImageHashMap.clear()
        }
    }

    /**
     * Clears the live sound list held by the collection, so every holder of that list sees it
     * empty.
     */
    fun deleteAllMusic() {
        soundList.clear()
    }


    /**
     * Result codes: 0 added; 3 unsupported format; 5 when 60 video clips already exist; for
     * videos, any non-zero code from checkVideoTypeWH; 4 for a non-video when the list already
     * holds 500 clips of any kind. The media info is read for every supported file, images
     * included, and is released on these return paths.
     */
    fun addClip(path: String, isSupport4K: Boolean): Int {
        if (!MediaInfoUtil.isSupMediaFormat(path)) {
            return 3
        }
        var mediaInfo: MediaInfoHelper = Tools.getMediaInfoHelper(path)
        if (MediaInfoUtil.isSupVideoFormat(path)) {
            // Only video clips are counted here; for example, 60 videos and 10 images return 5,
            // while 59 videos and 400 images pass.
            if (getClipsSize("video") >= 60) {
                mediaInfo.release()
                return 5
            }
            //检测视频是否超宽高，4K视频播放个数
            var errNum: Int
            // Returns 1, 2, 7 or 8 for an unusable video, in the order of checks made there; only
            // 0 lets the clip be built.
            errNum = checkVideoTypeWH(path, mediaInfo, isSupport4K)
            if (errNum != 0) {
                mediaInfo.release()
                return errNum
            }
        } else {
            //图片最大限制500
            if (mMediaCollection.clipArray.size >= 500) {
                mediaInfo.release()
                return 4
            }
        }

        val mClip: MediaClip?
        if (MediaInfoUtil.isSupVideoFormat(path)) {
            mClip = initMediaClip(path, "video", mediaInfo, false)
        } else {
            mClip = initMediaClip(path, "image", mediaInfo, false)
        }
        if (mClip != null) {
            // The getter post-increments, so this single read both assigns the number and advances
            // the counter for the next clip.
            mClip.serialUUID = serialUUID
            mClip.id = mClip.serialUUID
            mMediaCollection.clipArray.add(mClip)
        } else {
            return 2
        }
        // Renumbers indices after the append so the new clip gets the next index among the regular
        // clips.
        updateIndex()
        mediaInfo.release()
        return 0
    }

    /**
     * Accepts image formats only and applies no count limit. Because isSlideShow is true, the
     * clip's display time is 15000 ms instead of 2000. It returns 3 for a non-image path,
     * otherwise 0.
     */
    fun addClipToSlideShow(path: String): Int {
        if (!MediaInfoUtil.isSupImageFormat(path)) {
            return 3
        }
        val mClip: MediaClip? =
            initMediaClip(path, "image", null, true)
        if (mClip != null) {
            mClip.serialUUID = serialUUID
            mClip.id = mClip.serialUUID
            mMediaCollection.clipArray.add(mClip)
        } else {
            return 2
        }
        updateIndex()
        return 0
    }

    /**
     * Inserts the clip at position 0 with a 300 ms duration, which overrides the 2000 ms set by
     * initMediaClip. Because isAppendCover is set, updateIndex skips it and the first regular clip
     * still gets index 0. It returns null for non-image paths.
     */
    fun addCoverClip(path: String): MediaClip? {
        if (!MediaInfoUtil.isSupImageFormat(path)) {
            return null
        }
        val mClip: MediaClip =
            initMediaClip(path, "image", null, false)
        mClip.duration = 300
        mClip.serialUUID = serialUUID
        mClip.id = mClip.serialUUID
        mClip.isAppendCover = true
        mMediaCollection.clipArray.add(0, mClip)
        updateIndex()
        return mClip
    }

    /**
     * The check runs before adding, so the list can reach 51 clips: at size 50 the add goes
     * through, and at 51 every later call returns 9. Otherwise the result is that of addClip.
     */
    fun addImageClipToGif(path: String, isSupport4K: Boolean): Int {
        if (mMediaCollection.clipArray.size > 50) {
            return 9
        }
        return addClip(path, isSupport4K)
    }

    /**
     * Builds a clip but does not add it to the list. For video, size, rotation and duration come
     * from mediaInfo and are skipped when it is null. The image branch runs only when loadType
     * equals the imported constant it is compared with. When loadType matches neither branch, only
     * the path and file size are set.
     */
    private fun initMediaClip(
        strPath: String,
        loadType: String?,
        mediaInfo: MediaInfoHelper?,
        isSlideShow: Boolean
    ): MediaClip {
        val mClip: MediaClip =
            MediaClip()
        mClip.path = strPath
        mClip.fileSize = FileUtil.getFileSize(strPath)
        if ("video" == loadType) {
            mClip.mediaType = VideoEditData.VIDEO_TYPE
            mClip.mediaClipType = MediaType.Video
            if (mediaInfo != null) {
                // For 90 or 270 degrees the shown width and height swap. For example, a stored
                // 1920x1080 video rotated 90 gives video_w 1080 and video_h 1920, while the _real
                // fields keep 1920x1080.
                if (mediaInfo.getRotation() % 180 == 0) {
                    mClip.video_w = mediaInfo.getWidth()
                    mClip.video_h = mediaInfo.getHeight()
                } else {
                    mClip.video_h = mediaInfo.getWidth()
                    mClip.video_w = mediaInfo.getHeight()
                }
                mClip.video_w_real = mediaInfo.getWidth()
                mClip.video_h_real = mediaInfo.getHeight()
                mClip.video_rotate = mediaInfo.getRotation()
                mClip.duration = mediaInfo.getDurationMs()
            }
        } else if (PwfsEQKFUR.QtGejeoqvghmXJR == loadType) {
            mClip.mediaType = VideoEditData.IMAGE_TYPE
            mClip.mediaClipType = MediaType.Image
            if (isSlideShow) {
                //显示时长
                mClip.duration = 15000
            } else {
                //显示时长
                mClip.duration = 2000
            }
            // The returned array is read as width, height and rotation at indices 0, 1 and 2.
            val imagePicrueArr: IntArray = GraphicUtil.getImageInfo(mClip.path)
            //原始视频宽度必须设置
            mClip.video_w_real = imagePicrueArr[0]
            mClip.video_h_real = imagePicrueArr[1]
            mClip.video_rotate = imagePicrueArr[2]
            mClip.startTime = 0
            mClip.endTime = 0
            //设置存储的缓存图片
            updateCacheImageInfo(mClip)
        }
        return mClip
    }

    /**
     * 按类型统计片段个数
     *
     * @param load_type image/video、image、video
     * @return
     */
    fun getClipsSize(load_type: String?): Int {
        var clipSize = 0
        if (load_type != null && mMediaCollection.clipArray.size != 0) {
            if (load_type.equals("image/video", ignoreCase = true)) {
                return mMediaCollection.clipArray.size
            }

            var imageNum = 0
            var videoNum = 0
            for (mClip in mMediaCollection.clipArray) {
                if (mClip == null) {
                    continue
                }
                if (mClip.mediaClipType === MediaType.Video) {
                    videoNum++
                } else {
                    imageNum++
                }
            }
            if (load_type.equals("image", ignoreCase = true)) {
                clipSize = imageNum
            } else if (load_type.equals("video", ignoreCase = true)) {
                clipSize = videoNum
            } else {
                clipSize = imageNum + videoNum
            }
        }
        return clipSize
    }

    /**
     * Saves the current hardware flags into the backup fields first, so they can be restored after
     * export. Draft state -1 (first export) becomes 0 and keeps hardware. A state already at 0
     * means the last export did not succeed, so both decode and encode go software. Any other
     * value leaves the hardware flags alone.
     */
    fun initVideoExportEnCode() {
        FxConfig.video_hw_encode_enable_bak = FxConfig.video_hw_encode_enable
        FxConfig.video_hw_decode_enable_bak = FxConfig.video_hw_decode_enable
        isSWDecodeMode = false
        isSWEncodeMode = false
        if (isDraftExportSuccessful == -1) {
            isDraftExportSuccessful = 0
        } else if (isDraftExportSuccessful == 0) {
            isSWDecodeMode = true
            isSWEncodeMode = true
        }
        // This method only turns hardware flags off and never back on, so a flag that is already
        // off stays off.
        if (isSWDecodeMode) {
            //仅决定解码
            FxConfig.video_hw_decode_enable = false
        }
        if (isSWEncodeMode) {
            //仅决定编码
            FxConfig.video_hw_encode_enable = false
        } else {
            //编辑主体分辨率宽高都小于176*144则强制走纯软编导出、纯软解模式
            var isMoreThan480P = false
            // The thresholds are 176 and 144. A clip qualifies when its longer side is at least
            // 176 and its shorter side at least 144: 160x120 fails, while 176x144 passes. If no
            // clip qualifies, or the list is empty, both hardware flags are turned off.
            for (mclip in clipList) {
                val w_clip = mclip.getMaxWidthHeight()
                val h_clip = mclip.getMinWidthHeight()
                val w_480p = Math.max(176, 144)
                val h_480p = Math.min(176, 144)
                if (w_clip < w_480p || h_clip < h_480p) {
                    //剪辑长宽比过小
                } else {
                    //满足480P
                    isMoreThan480P = true
                    break
                }
            }
            if (!isMoreThan480P) {
                FxConfig.video_hw_encode_enable = false
                FxConfig.video_hw_decode_enable = false
            }
        }
    }

    /**
     * Any clip count other than one, zero included, counts as changed. With one clip, the project
     * flags and lists come first, then a theme id above 0. Only an unmuted video clip goes through
     * the per-clip checks; an image clip or a muted video reaches the final return true.
     */
    fun isChanged(): Boolean {
        //多片段就是已修改
        if (mMediaCollection.clipArray.size == 1) {
            val _clip: MediaClip = mMediaCollection.clipArray.get(0)
            if (isEditorClip || autoNobgcolorModeCut || videoModeSelect == 3 || mMediaCollection.soundList.size > 0 || mMediaCollection.voiceList.size > 0 || mMediaCollection.markStickerList.size > 0
                || mMediaCollection.fxU3DEntityList.size > 0
            ) {
                return true
            }
            if (fxThemeU3DEntity != null) {
                if ((fxThemeU3DEntity?.fxThemeId ?: 0) > 0) {
                    return true
                }
            }

            if (_clip.mediaType == VideoEditData.VIDEO_TYPE && !_clip.isMute) {
                //不是原来的转场,已修改
                if (_clip.fxTransEntityNew != null) {
                    // A transition counts as a change when its id is anything but -1 or when an
                    // effect path is set.
                    if (_clip.fxTransEntityNew?.transId != -1 || _clip.fxTransEntityNew?.effectPath != null) {
                        return true
                    }
                }
                //不是原的滤镜，已修改
                if (!(_clip.fxFilterEntity.filterId == -1 && _clip.fxFilterEntity.filterPath == "")
                ) {
                    return true
                }
                //不是原的变速，已修改
                if (_clip.ffVideoRate != 0) {
                    return true
                }
                //视频是否反转
                if (_clip.isVideoReverse) {
                    return true
                }
                //缩放初始值不是1，已修改
                if (_clip.scale != 1.0f) {
                    return true
                }
                //lastRotation不是0，已修改
                if (_clip.lastRotation != 0) {
                    return true
                }
                //是否添加表情，已修改
                if (mMediaCollection.stickerList.size != 0 || mMediaCollection.gifStickerList.size != 0
                    || mMediaCollection.markStickerList.size != 0 || mMediaCollection.drawStickerList.size != 0
                ) {
                    return true
                }
                //是否添加文字，已修改
                if (mMediaCollection.textList.size != 0) return true
                //是否设置视频水印，已修改
                if (mMediaCollection.waterMarkStickerList.size != 0) return true
                //是否设置马赛克，已修改
                if (mMediaCollection.mosaicList.size != 0) return true
                if (mMediaCollection.fxMosaicList.size != 0) return true
                //是否有截剪的视频，已修改
                if (_clip.endTime - _clip.startTime != _clip.duration) return true
                //是否设置静音，已修改
                if (isVideosMute || _clip.isCameraClip) {
                    // Writes endTime on the clip before answering, so this query also changes the
                    // clip.
                    _clip.endTime = _clip.duration
                    return true
                }
                return false
            }
        }
        return true
    }

    fun getThemeStickerList(): ArrayList<FxStickerEntity>? {
        return null
    }

    /**
     * True once no cache image write is pending.
     */
    fun isCachePictrueFinished(): Boolean {
        return cacheImageHashMap.size == 0
    }

    /**
     * Returns null at 60 clips of any kind, for unsupported formats, or for a video whose pixel
     * count exceeds MAX_INPUT_VIDEO_HEIGHT times MAX_INPUT_VIDEO_WIDTH. Unlike addClip, it runs no
     * 4K or playback-count checks and starts no cache image for images.
     */
    fun addClipEntity(path: String): MediaClip? {
        if (mMediaCollection.clipArray.size >= 60) {
            return null
        }
        val clip: MediaClip =
            MediaClip()
        clip.path = path
        clip.fileSize = FileUtil.getFileSize(path)
        if (!MediaInfoUtil.isSupMediaFormat(path)) {
            return null
        }
        if (MediaInfoUtil.isSupVideoFormat(path)) {
            clip.mediaType = VideoEditData.VIDEO_TYPE
            clip.mediaClipType = MediaType.Video
            val mediaInfo = Tools.getMediaInfoHelper(clip.path)
            // Compares areas, not sides, so a long narrow video passes if its pixel count is
            // within the limit.
            if (mediaInfo.getWidth() * mediaInfo.getHeight() > FxConfig.MAX_INPUT_VIDEO_HEIGHT * FxConfig.MAX_INPUT_VIDEO_WIDTH) {
                //该视频宽高超过限值
                mediaInfo.release()
                return null
            }

            if (mediaInfo.getRotation() % 180 == 0) {
                clip.video_w = mediaInfo.getWidth()
                clip.video_h = mediaInfo.getHeight()
            } else {
                clip.video_h = mediaInfo.getWidth()
                clip.video_w = mediaInfo.getHeight()
            }
            clip.video_w_real = mediaInfo.getWidth()
            clip.video_h_real = mediaInfo.getHeight()
            clip.video_rotate = mediaInfo.getRotation()
            clip.duration = mediaInfo.getDurationMs()
            mediaInfo.release()
        } else {
            clip.mediaType = VideoEditData.IMAGE_TYPE
            clip.mediaClipType = MediaType.Image
            //显示时长
            clip.duration = 2000
            val imagePicrueArr: IntArray = GraphicUtil.getImageInfo(clip.path)
            //原始视频宽度必须设置
            clip.video_w_real = imagePicrueArr[0]
            clip.video_h_real = imagePicrueArr[1]
            clip.video_rotate = imagePicrueArr[2]
            clip.startTime = 0
            clip.endTime = 0
        }
        clip.serialUUID = serialUUID
        clip.id = clip.serialUUID
        mMediaCollection.clipArray.add(clip)
        updateIndex()
        return clip
    }

    /**
     * Builds a clip without adding it or giving it a serial number. It reports problems through
     * errCode: 2 for an unsupported format, 1 for a video over the pixel limit. In all other cases
     * errCode is left as the clip already had it.
     */
    fun createMediaClip(path: String): MediaClip {
        val clip: MediaClip =
            MediaClip()
        clip.path = path
        clip.fileSize = FileUtil.getFileSize(path)
        if (!MediaInfoUtil.isSupMediaFormat(path)) {
            clip.errCode = 2
            return clip
        }
        if (MediaInfoUtil.isSupVideoFormat(path)) {
            clip.mediaType = VideoEditData.VIDEO_TYPE
            clip.mediaClipType = MediaType.Video
            val mediaInfo = Tools.getMediaInfoHelper(clip.path)
            if (mediaInfo.getWidth() * mediaInfo.getHeight() > FxConfig.MAX_INPUT_VIDEO_HEIGHT * FxConfig.MAX_INPUT_VIDEO_WIDTH) {
                //该视频宽高超过限值
                clip.errCode = 1
                mediaInfo.release()
                return clip
            }

            if (mediaInfo.getRotation() % 180 == 0) {
                clip.video_w = mediaInfo.getWidth()
                clip.video_h = mediaInfo.getHeight()
            } else {
                clip.video_h = mediaInfo.getWidth()
                clip.video_w = mediaInfo.getHeight()
            }
            clip.video_w_real = mediaInfo.getWidth()
            clip.video_h_real = mediaInfo.getHeight()
            clip.video_rotate = mediaInfo.getRotation()
            clip.duration = mediaInfo.getDurationMs()
            mediaInfo.release()
        } else {
            clip.mediaType = VideoEditData.IMAGE_TYPE
            clip.mediaClipType = MediaType.Image
            //显示时长
            clip.duration = 2000
            val imagePicrueArr: IntArray = GraphicUtil.getImageInfo(clip.path)
            //原始视频宽度必须设置
            clip.video_w_real = imagePicrueArr[0]
            clip.video_h_real = imagePicrueArr[1]
            clip.video_rotate = imagePicrueArr[2]
            clip.startTime = 0
            clip.endTime = 0
        }
        return clip
    }

    /**
     * Returns 4 at 60 clips of any kind, otherwise the clip's non-zero errCode, and adds the clip
     * only when errCode is 0.
     */
    fun addClip(path: String): Int {
        if (mMediaCollection.clipArray.size >= 60) {
            //限制最大60个媒体片段
            return 4
        }
        val clip = createMediaClip(path)
        if (clip.errCode != 0) {
            return clip.errCode
        }
        clip.serialUUID = serialUUID
        clip.id = clip.serialUUID
        mMediaCollection.clipArray.add(clip)
        updateIndex()
        return 0
    }

    /**
     * 切换工程视频静音并刷新所有视频音量
     */
    fun setVideosMute(mediaController: EnMediaController) {
        // The flag is flipped before the refresh call, so anything the refresh reads from this
        // object sees the new state; the stored volume is passed either way.
        isVideosMute = !isVideosMute
        mediaController.refreshAllVideoVolume(videoVolume)
    }

    /**
     * 估算导出视频所需空间(KB)
     */
    fun getExportVideoNeedSize(glViewWidth: Int, glViewHeight: Int, exportVideoQuality: Int): Long {
        if (glViewWidth != 0 && glViewHeight != 0) {
            val screenWidth = EnToolScreen.getScreenWidth(appContext)
            val screenHeight = EnToolScreen.getScreenHeight(appContext)
            var max = Math.max(screenWidth, screenHeight)
            var min = Math.min(screenWidth, screenHeight)
            if (glViewWidth * 1.0f / glViewHeight <= max * 1.0f / min) {
                max = glViewWidth * min / glViewHeight
            } else {
                min = glViewHeight * max / glViewWidth
            }
            val durationSeconds = totalDuration / 1000.0f
            val bestOutSize = getBestOutSize(exportVideoQuality, max, min)
            return ((bestOutSize.width * bestOutSize.height * durationSeconds * 3.2).toLong() + (40960 * durationSeconds).toLong()) / 1024
        }
        return 0L
    }

    fun getExportVideoSize(exportVideoQuality: Int, bitRate: Int, frameRate: Int): Float {
        // Evaluated left to right: the bitrate is divided by 8 as a Long, multiplied by the
        // duration in ms, then divided by 1000.0f.
        return VideoEncSetting.getExportHwDefaultBitrateFromMode(exportVideoQuality, bitRate, frameRate) / 8L *
                totalDuration / 1000.0f
    }

    /**
     * Returns the helper's output size for this quality and the view's width-to-height ratio,
     * computed in double.
     */
    private fun getBestOutSize(exportVideoQuality: Int, view_width: Int, view_height: Int): VideoSize {
        return ExportResolutionHelper(
            exportVideoQuality - 1 + 1, view_width.toDouble() / view_height,
            false, null
        ).outSize
    }

    fun isSupport1080PExport(): Boolean {
        val screenWidth = EnToolScreen.getScreenWidth(appContext)
        val screenHeight = EnToolScreen.getScreenHeight(appContext)
        val clip1080PExist = isClip1080PExist()
        // All three must hold: the export flag, at least one qualifying clip, and a screen whose
        // shorter side is at least 1080.
        return FxConfig.IS_OPEN_EXPORT_1080P && clip1080PExist && Math.min(screenWidth, screenHeight) >= 1080
    }

    fun isClip1080PExist(): Boolean {
        for (clip in clipList) {
            // Uses the stored, unrotated size and skips append and cover clips; 1920x1080
            // qualifies, while 1280x720 does not.
            if (!clip.isAppendClip && !clip.isAppendCover && Math.min(clip.video_w_real, clip.video_h_real) >= 1080) {
                return true
            }
        }
        return false
    }

    /** The export's picture: the widest (and the tallest) clip as shown. */
    fun getExportVideoMaxWidth(): Int = clipList.maxOfOrNull { it.video_w } ?: 0

    /**
     * Taken independently of the width, so the two maxima may come from different clips; cover and
     * append clips are included, and an empty list gives 0.
     */
    fun getExportVideoMaxHeight(): Int = clipList.maxOfOrNull { it.video_h } ?: 0

    fun hasVideo(): Boolean {
        for (clip in clipList) {
            // Append and cover clips are skipped, so a project whose only video is one of those
            // reports no video.
            if (clip != null && !clip.isAppendClip && !clip.isAppendCover && clip.mediaType == VideoEditData.VIDEO_TYPE) {
                return true
            }
        }
        return false
    }


    /**
     * 检测视频宽高
     *
     * @param strPath
     * @param mediaInfoHelperParam
     * @param isSupport4K          是否支持4K
     * @return
     */
    private fun checkVideoTypeWH(
        strPath: String,
        mediaInfoHelperParam: MediaInfoHelper,
        isSupport4K: Boolean
    ): Int {
        // Copied into a var so it can be replaced by a re-probed helper when the reported duration
        // is not positive.
        var mediaInfoHelper = mediaInfoHelperParam

        if (!MediaInfoUtil.isSupportVideoEnFormat(strPath, mediaInfoHelper)) {
            //该视频不支持
            return 2
        }
        //判断导入是否正常
        if (mediaInfoHelper.getDurationMs() <= 0) {
            // Probes the file again; a negative width from that probe means the import failed, and
            // 2 is returned.
            mediaInfoHelper = GraphicUtil.getVideoMediaInfo(strPath, mediaInfoHelper)
            if (mediaInfoHelper.getWidth() < 0) {
                //导入文件异常
                return 2
            }
        }
        // Above 2088960 pixels the first playback limit applies, and from 921601 up to 2088960 the
        // second; each returns 8 when its limit is below 1. For example, 1920x1080 = 2073600 falls
        // in the second band, and 3840x2160 = 8294400 in the first. Checks run in order, so the
        // first failing one decides the code.
        if (mediaInfoHelper.getWidth() * mediaInfoHelper.getHeight() > 2088960) {
            //超过最大4K播放支持个数
            if (FxConfig.MAX_4K_VIDEO_PLAY_SUPPORT_NUM < 1) {
                return 8
            }
        } else if (mediaInfoHelper.getWidth() * mediaInfoHelper.getHeight() > 921600) {
            //超过最大1080P播放支持个数
            if (FxConfig.MAX_1080P_VIDEO_PLAY_SUPPORT_NUM < 1) {
                return 8
            }
        }
        if (Math.max(mediaInfoHelper.getWidth(), mediaInfoHelper.getHeight()) > FxConfig.MAX_INPUT_VIDEO_HEIGHT) {
            //该视频宽高超过限值
            return 1
        }
        // Only when 4K is not supported: a shorter side above MIN_4K_VIDEO_WH returns 7.
        if (!isSupport4K) {
            if (Math.min(
                    mediaInfoHelper.getWidth(),
                    mediaInfoHelper.getHeight()
                ) > FxConfig.MIN_4K_VIDEO_WH
            ) {
                //用于区分该视频属于自动分辨4K素材
                return 7
            }
        }
        return 0
    }

    /**
     * 更新缓存图片信息
     *
     * @param mClip
     * @return
     */
    private fun updateCacheImageInfo(mClip: MediaClip) {
        // The cache path is derived from the source path, so clips sharing a source share one
        // cache file and one map entry.
        mClip.cacheImagePath = EnFileManager.getImageCachePath(mClip.path)
        if (!FileUtil.isFile(mClip.cacheImagePath)) {
            val cacheImagePath = mClip.cacheImagePath
            // Holding the lock while checking and registering means only the first clip for a path
            // starts a worker; later clips arriving while it is pending join samePathImageArr.
            synchronized(syncCacheFlag) {
            if (!cacheImageHashMap.containsKey(cacheImagePath)) {
                //该缓存路径尚未在生成中
                cacheImageHashMap[cacheImagePath!!] = mClip
                // The worker holds the lock for the whole decode and save, so a caller adding
                // another image blocks at the lock until that save ends.
                Thread(Runnable {
                    try {
                        synchronized(syncCacheFlag) {
                            // Looks the clip up again because the map may have been cleared since
                            // the thread started; in that case nothing is written.
                            val temp_mClip: MediaClip? = cacheImageHashMap[cacheImagePath]
                            if (temp_mClip == null) {
                                cacheImageHashMap.remove(cacheImagePath)
                                return@Runnable
                            }
                            val bitmapSizeArr = saveImageToFile(temp_mClip)
                            // On success, the output size is copied onto this clip and onto every
                            // waiting clip with the same cache path, matched case-insensitively.
                            // The waiting list is walked backward so that removeAt does not shift
                            // entries still to be visited.
                            if (bitmapSizeArr[0] == 1) {
                                //保存文件成功
                                temp_mClip.video_w_real_cache_image = bitmapSizeArr[1]
                                temp_mClip.video_h_real_cache_image = bitmapSizeArr[2]
                                cacheImageHashMap.remove(cacheImagePath)
                                if (samePathImageArr != null && (samePathImageArr?.size ?: 0) > 0) {
                                    var kk = (samePathImageArr?.size ?: 0) - 1
                                    samePathImageArr?.let {
                                        while (kk >= 0) {
                                            val ttempClip = samePathImageArr!![kk]
                                            if (ttempClip.cacheImagePath != null && ttempClip.cacheImagePath.equals(
                                                    cacheImagePath,
                                                    true
                                                )
                                            ) {
                                                //cacheImagePath相同
                                                ttempClip.video_w_real_cache_image = bitmapSizeArr[1]
                                                ttempClip.video_h_real_cache_image = bitmapSizeArr[2]
                                                samePathImageArr!!.removeAt(kk)
                                            }
                                            kk--
                                        }
                                    }
                                }
                            } else {
                                // On failure, the cache path is set to null on this clip and on
                                // every waiting clip with the same path, and the map entry is
                                // removed.
                                temp_mClip.cacheImagePath = null
                                cacheImageHashMap.remove(cacheImagePath)
                                if (samePathImageArr != null && (samePathImageArr?.size ?: 0) > 0) {
                                    var kk = (samePathImageArr?.size ?: 0) - 1
                                    samePathImageArr?.let {
                                        while (kk >= 0) {
                                            val ttempClip = samePathImageArr!![kk]
                                            if (ttempClip.cacheImagePath != null && ttempClip.cacheImagePath.equals(
                                                    cacheImagePath,
                                                    true
                                                )
                                            ) {
                                                //cacheImagePath相同
                                                ttempClip.cacheImagePath = null
                                                samePathImageArr!!.removeAt(kk)
                                            }
                                            kk--
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // On an exception, only the map entry is removed; waiting clips keep their
                        // cache path and stay in samePathImageArr.
                        synchronized(syncCacheFlag) {
                            cacheImageHashMap.remove(cacheImagePath)
                        }
                        e.printStackTrace()
                    }
                }).start()
            } else {
                if (samePathImageArr == null) {
                    samePathImageArr = ArrayList<MediaClip>()
                }
                samePathImageArr!!.add(mClip)
            }
            }
        } else {
            //缓存文件已存在，直接读取其宽高
            val imagePicrueArr = GraphicUtil.getImageInfo(mClip.cacheImagePath)
            mClip.video_rotate = imagePicrueArr[2]
            mClip.video_w_real_cache_image = imagePicrueArr[0]
            mClip.video_h_real_cache_image = imagePicrueArr[1]
            EnToolLog.i(
                EnVideoEditor.logCategory,
                TAG,
                "CacheImage afterWidth-2:" + mClip.video_w_real_cache_image
                        + FIErsLnI.kGapaL + mClip.video_h_real_cache_image
            )
        }
    }

    /**
     * 保存图片作为缓存文件，此方法可以在子线程
     *
     * @param mClip
     * @return int[]
     */
    private fun saveImageToFile(mClip: MediaClip): IntArray {
        // Result layout: [1 on success, cache width, cache height]. It stays [0, 1, 1] when
        // decoding yields no bitmap or any step throws.
        val bitmapSizeArr = intArrayOf(0, 1, 1)
        try {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = false
            val pictrueDownArr = getCacheImageDownSampleSize(
                mClip.video_w_real,
                mClip.video_h_real
            )
            opts.inSampleSize = pictrueDownArr[0]
            var newBm = mClip.path?.let { EnjoyBitmapFactory.decodeFile(it, opts) }
            //再次确认图片宽度是否正确
            if (newBm != null && newBm.width != pictrueDownArr[1]) {
                val newBmTemp = Bitmap.createScaledBitmap(
                    newBm, pictrueDownArr[1],
                    pictrueDownArr[2], true
                )
                if (!newBm.isRecycled) {
                    newBm.recycle()
                }
                newBm = newBmTemp
            }
            if (newBm == null) {
                return bitmapSizeArr
            }
            val mClipExtension = FileUtil.getExtensionName(mClip.path)
            // PNG sources are saved as PNG and everything else as JPG, both at quality 85, with
            // the clip's rotation passed to the writer.
            if (mClipExtension?.equals("png", ignoreCase = true) ?: false) {
                FileUtil.saveBitmapToSdCardPNG(
                    newBm,
                    mClip.cacheImagePath,
                    85,
                    mClip.video_rotate
                )
            } else {
                FileUtil.saveBitmapToSdCardJPG(
                    newBm,
                    mClip.cacheImagePath,
                    85,
                    mClip.video_rotate
                )
            }
            if (!newBm.isRecycled) {
                newBm.recycle()
            }
            bitmapSizeArr[0] = 1
            bitmapSizeArr[1] = pictrueDownArr[1]
            bitmapSizeArr[2] = pictrueDownArr[2]
            return bitmapSizeArr
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmapSizeArr
    }

    /**
     * 获取缓存图片缩小比例
     *
     * @param videoWidth
     * @param videoHeight
     * @return 0表示inSample 1表示outWidth 2表示outHeight
     */
    private fun getCacheImageDownSampleSize(videoWidth: Int, videoHeight: Int): IntArray {
        // Fits the image into the smaller of the stage size and the cache limits. For example,
        // with a 4000x3000 image, a 1920x1080 stage and limits of 1920 and 1080: both sample
        // factors truncate to 2. Since 1080 <= 3000/2, the height is 1080 and the width
        // 4000*1080/3000 = 1440, giving [2, 1440, 1080]. A 3000x4000 image gives [2, 1080, 1440]
        // after the final swap.
        val mTimelineMax = Math.max(videoWidth, videoHeight)
        val mTimelineMin = Math.min(videoWidth, videoHeight)
        val mFxStageMax = Math.max(EnVideoEditor.width, EnVideoEditor.height)
        val mFxStageMin = Math.min(EnVideoEditor.width, EnVideoEditor.height)
        //比例
        val pictrueDownArr = intArrayOf(1, 1, 1)
        val cacheMaxWH = FxConfig.getDefaultCachePictrueMaxWH(true)
        val cacheMinWH = FxConfig.getDefaultCachePictrueMaxWH(false)
        var maxFxStageSize = Math.max(cacheMaxWH, cacheMinWH)
        var minFxStageSize = Math.min(cacheMaxWH, cacheMinWH)
        maxFxStageSize = Math.min(maxFxStageSize, mFxStageMax)
        minFxStageSize = Math.min(minFxStageSize, mFxStageMin)
        // A non-positive limit forces factor 1, and an image smaller than the limit truncates to
        // 0, which is raised to 1.
        var widthSimpleSize = if (maxFxStageSize <= 0) 1 else (mTimelineMax * 1.0f / maxFxStageSize).toInt()
        if (widthSimpleSize == 0) {
            widthSimpleSize = 1
        }
        var heightSimpleSize = if (minFxStageSize <= 0) 1 else (mTimelineMin * 1.0f / minFxStageSize).toInt()
        if (heightSimpleSize == 0) {
            heightSimpleSize = 1
        }
        pictrueDownArr[0] = Math.max(widthSimpleSize, heightSimpleSize)
        //得到非等比缩放
        if (minFxStageSize <= mTimelineMin / pictrueDownArr[0]) {
            pictrueDownArr[2] = minFxStageSize
            pictrueDownArr[1] = mTimelineMax * pictrueDownArr[2] / mTimelineMin
        } else if (maxFxStageSize <= mTimelineMax / pictrueDownArr[0]) {
            pictrueDownArr[1] = maxFxStageSize
            pictrueDownArr[2] = mTimelineMin * pictrueDownArr[1] / mTimelineMax
        } else if (maxFxStageSize > mTimelineMax / pictrueDownArr[0]) {
            pictrueDownArr[1] = mTimelineMax / pictrueDownArr[0]
            pictrueDownArr[2] = mTimelineMin * pictrueDownArr[1] / mTimelineMax
        }
        // For portrait sources the pair is swapped, so the width and height follow the source's
        // orientation.
        if (videoWidth < videoHeight) {
            //作为矫正，让缓存图片在播放时候的宽高与视频比例是相同的
            val temp = pictrueDownArr[1]
            pictrueDownArr[1] = pictrueDownArr[2]
            pictrueDownArr[2] = temp
        }
        return pictrueDownArr
    }

    /**
     * 重新给clip的index赋值
     */
    fun updateIndex() {
        // Numbers regular clips from 0 in list order, and append and cover clips keep whatever
        // index they had; for example, [cover, A, B] gives A 0 and B 1.
        try {
            var index = 0
            for (mClip in mMediaCollection.clipArray) {
                if (mClip.isAppendClip || mClip.isAppendCover) {
                    continue
                }
                mClip.index = index++
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    val totalDuration: Int
        get() {
            // A positive stored time in seconds wins; for example, 12.5 gives 12500 ms. Otherwise
            // the clips are summed with transitions.
            return if (mediaTotalTime <= 0) {
                getTotalDuration(true).toInt()
            } else {
                (mediaTotalTime * 1000).toInt()
            }
        }

    /**
     * 获取时长
     *
     * @return
     */
    val filmolaEditor: Int
        get() {
            // Uses the music length only when both editor flags are on and a positive music
            // duration is stored.
            return if (EnVideoEditor.isFilmolaEditor && musicTotalDuration > 0 && EnVideoEditor.isStartFilmolaEditor) {
                musicTotalDuration
            } else {
                totalDuration
            }
        }

    /**
     * 图片片段的平均时长（不含开头、封面）
     */
    val imageClipAverageDuration: Int
        get() {
            // Integer average over regular image clips; for example, 2000, 2000 and 3000 give
            // 7000/3 = 2333. The result is 0 when there are none.
            var imageCount = 0
            var imageDuration = 0L
            for (clip in mMediaCollection.clipArray) {
                if (!clip.isAppendClip && !clip.isAppendCover && clip.mediaClipType == MediaType.Image) {
                    imageCount++
                    imageDuration += clip.duration
                }
            }
            if (imageDuration != 0L && imageCount != 0) {
                return imageDuration.toInt() / imageCount
            }
            return 0
        }


    /**
     * 查询是否请求添加的特效在此区间是否可以添加
     *
     * @param render_time
     * @param total_time
     * @return
     */
    fun requestFxU3DSpace(render_time: Int, total_time: Int): Boolean {
        // Needs more than 200 ms left before total_time. The first effect in list order that ends
        // after render_time decides the answer, so the answer follows the timeline only when the
        // list is sorted by start. For example, with one effect at 1000..3000: render 500 gives a
        // 500 ms gap, so true; render 900 leaves only 100 ms, so false; render 2000 lies inside
        // it, so false.
        if (total_time - render_time > 200) {
            if (mMediaCollection.fxU3DEntityList.size == 0) {
                return true
            }
            for (i in mMediaCollection.fxU3DEntityList.indices) {
                val fx_u3d_entity: FxU3DEntity = mMediaCollection.fxU3DEntityList.get(i)
                if (render_time >= fx_u3d_entity.gVideoStartTime && render_time
                    <= fx_u3d_entity.gVideoEndTime
                ) {

                    return false
                }
                if (fx_u3d_entity.gVideoEndTime > render_time) {
                    if (fx_u3d_entity.gVideoStartTime - render_time > 200) {

                        return true
                    } else {

                        return false
                    }
                }
            }

            return true
        } else {
            return false
        }
    }

    /**
     * 查询是否请求添加的特效在此区间是否可以添加
     *
     * @param render_time
     * @param total_time
     * @return
     */
    fun requestMultipleSpace(render_time: Int, total_time: Int): Boolean {
        // Only checks that more than 500 ms remain; existing items are not consulted.
        if (total_time - render_time > 500) {

            return true
        } else {

            return false
        }
    }

    /**
     * 查询是否请求添加的特效在此区间是否可以添加
     *
     * @param render_time
     * @param total_time
     * @return
     */
    fun requestMusicSpace(render_time: Int, total_time: Int): Boolean {
        // Same scan as requestFxU3DSpace over the music list, with a 500 ms margin. For example,
        // with music at 4000..9000 and total 20000, render 3000 gives a 1000 ms gap, so true;
        // render 3600 gives 400, so false.
        if (total_time - render_time > 500) {
            if (soundList.size == 0) {
                return true
            }
            for (i in soundList.indices) {
                val fx_music_entity: SoundEntity = soundList[i]
                if (render_time >= fx_music_entity.gVideoStartTime && render_time
                    <= fx_music_entity.gVideoEndTime
                ) {
                    return false
                }
                if (fx_music_entity.gVideoEndTime > render_time) {
                    if (fx_music_entity.gVideoStartTime - render_time > 500) {
                        return true
                    } else {
                        return false
                    }
                }
            }

            return true
        } else {
            return false
        }
    }

    /**
     * 查询是否请求添加的音频在此区间是否可以添加
     *
     * @param render_time
     * @param total_time
     * @return
     */
    fun requestAudioSpace(render_time: Int, total_time: Int): Boolean {
        // Same scan over the voice list with a 500 ms margin; an empty voice list allows any
        // render_time more than 500 ms before total_time.
        if (total_time - render_time > 500) {
            if (voiceList.size == 0) {
                return true
            }
            for (i in voiceList.indices) {
                val fx_music_entity: SoundEntity = voiceList[i]
                if (render_time >= fx_music_entity.gVideoStartTime && render_time
                    <= fx_music_entity.gVideoEndTime
                ) {
                    return false
                }
                if (fx_music_entity.gVideoEndTime > render_time) {
                    if (fx_music_entity.gVideoStartTime - render_time > 500) {
                        return true
                    } else {
                        return false
                    }
                }
            }

            return true
        } else {
            return false
        }
    }

    /**
     * 获取时长
     *
     * @param isTransTime 是否计算转场时间
     * @return long
     */
    fun getTotalDuration(isTransTime: Boolean): Long {
        var totalDuration: Long = 0

        // An empty list returns 0 before the first and last clips are read, which would otherwise
        // throw.
        if (mMediaCollection.clipArray.size == 0) {

            return 0
        }

        // Only the isAppendClip flags of the first and last list entries are read here; a cover
        // clip marked only isAppendCover does not set them.
        val isAddAppendCoverClip = mMediaCollection.clipArray[0].isAppendClip
        val isAddAppendPhotoClip = mMediaCollection.clipArray[mMediaCollection.clipArray.size - 1].isAppendClip
        var index = -1
        for (clip in mMediaCollection.clipArray) {
            // Collage clips do not advance index. Each one either seeds the total, when it is
            // still 0, or replaces it with the smaller of the running total and its own span; for
            // example, collages of 5000 and 8000 give 5000.
            if (clip.isVideoCollageClip) {
                var videoCollageDuration: Long = 0
                videoCollageDuration += if (clip.startTime == 0L
                    && clip.endTime == 0L
                ) clip.duration else clip.endTime - clip.startTime
                if (totalDuration == 0L) {
                    totalDuration = videoCollageDuration
                } else {
                    totalDuration = Math.min(totalDuration, videoCollageDuration)
                }

                continue
            }
            ++index
            // An image adds its duration plus its transition time, in seconds times 1000. The
            // transition is not added for the first playing clip, nor for the last list position
            // when that last clip is an append clip. For example, a second image of 2000 ms with a
            // 0.5 s transition adds 2500.
            if (clip.mediaClipType === MediaType.Image) {
                totalDuration += clip.duration
                //判断是不是最开始处是开头
                //如果是封面+转场，[false,大于0为true]  取反[true,false]
                //如果不包含封面[false,大于1为true]  取反[true,false]
                val clipToPlay = !isAddAppendCoverClip && index > 0 || isAddAppendCoverClip && index > 1
                //判断是不是最后一个
                //如果是开头+转场，且不是最后一个,则不用取反
                //如果不包含开头，则取反
                val clipToButt = !(isAddAppendPhotoClip && index >= mMediaCollection.clipArray.size - 1)
                if (isTransTime && clipToPlay && clipToButt) {
                    if ((clip.fxTransEntityNew?.transId ?: -1) > -1 || clip.fxTransEntityNew?.effectPath != null) {
                        if (clip.fxTransEntityNew != null) {
                            totalDuration += (clip.fxTransEntityNew!!.duration * 1000).toInt().toLong()
                        }
                    }
                }
            } else {//Video
                // Both start and end at 0 mean untrimmed, so the full duration is used; otherwise
                // the kept span is. In double-play mode the transition time is subtracted, and
                // here only ids above 0 count, while images count ids from 0.
                totalDuration += if (clip.startTime == 0L && clip.endTime == 0L) {
                    clip.duration
                } else {
                    clip.endTime - clip.startTime
                }
                if (isTransTime && FxConfig.isDoublePlayMode) {
                    if ((clip.fxTransEntityNew?.transId ?: 0) > 0 || clip.fxTransEntityNew?.effectPath != null) {
                        if (clip.fxTransEntityNew != null) {
                            totalDuration -= (clip.fxTransEntityNew!!.duration * 1000).toInt().toLong()
                        }
                    }
                }
            }
        }

        return totalDuration
    }

}
