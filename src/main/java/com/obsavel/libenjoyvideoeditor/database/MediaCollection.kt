/*
 * Holds one project's editable content as separate mutable lists: clips, music, recordings, six
 * kinds of sticker, text, 3D effects, mosaics and filters. Every list starts empty, and Java
 * serialization of an instance succeeds only if every stored element is itself Serializable.
 */
package com.obsavel.libenjoyvideoeditor.database

import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity

import java.io.Serializable
import java.util.ArrayList

class MediaCollection : Serializable {


    internal var clipArray: ArrayList<MediaClip> = ArrayList()//媒体剪辑片段List
    /**
     * Music and recordings share SoundEntity, so only the list an entry sits in tells which kind
     * it is.
     */
    internal var soundList: ArrayList<SoundEntity> = ArrayList()//音乐List
    internal var voiceList: ArrayList<SoundEntity> = ArrayList()//录音List

    /**
     * These six lists all hold FxStickerEntity, so the sticker kind comes from list membership,
     * not the element type.
     */
    internal var drawStickerList: ArrayList<FxStickerEntity> = ArrayList()//涂鸦贴图List
    internal var waterMarkStickerList: ArrayList<FxStickerEntity> = ArrayList()//水印List
    internal var stickerList: ArrayList<FxStickerEntity> = ArrayList()//贴纸List
    internal var gifStickerList: ArrayList<FxStickerEntity> = ArrayList()//gif贴纸List
    internal var videoStickerList: ArrayList<FxStickerEntity> = ArrayList()//视频贴纸List
    internal var markStickerList: ArrayList<FxStickerEntity> = ArrayList()//标记贴纸List
    internal var textList: ArrayList<TextEntity> = ArrayList()//文字List

    internal var fxU3DEntityList: ArrayList<FxU3DEntity> = ArrayList()//3D特效
    /**
     * Unlike the other lists this one is val, so callers can change its contents but cannot
     * replace the list.
     */
    internal val mosaicList: ArrayList<MosaicParameter> = ArrayList()//马赛克
    /**
     * Holds the same element type as fxU3DEntityList but is kept as a separate list.
     */
    internal var fxMosaicList: ArrayList<FxU3DEntity> = ArrayList()

    internal var filterList: ArrayList<FxFilterEntity> = ArrayList()//滤镜

}
