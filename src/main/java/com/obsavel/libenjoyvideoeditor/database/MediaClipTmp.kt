package com.obsavel.libenjoyvideoeditor.database

import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity

import hl.productor.fxlib.MediaType

import java.io.Serializable

//媒体剪辑片段临时信息
data class MediaClipTmp(
    //片段序列
    @JvmField internal var index: Int = 0,
    //媒体路径
    @JvmField internal var path: String? = null,
    //视频关联的截屏 预览图
    @JvmField internal var cacheImagePath: String? = null,
    //文件大小
    @JvmField internal var fileSize: Long = 0,
    //是否静音
    @JvmField internal var isMute: Boolean = false,
    //媒体类型
    @JvmField internal var mediaType: MediaType = MediaType.Unknown,
    //总时间 开始时间到结束时间 单位毫秒
    @JvmField internal var duration: Long = 0,
    //剪辑开始时间 单位毫秒
    @JvmField internal var startTime: Long = 0,
    //剪辑结束时间 单位毫秒
    @JvmField internal var endTime: Long = 0,
    //媒体宽度
    @JvmField internal var mediaWidth: Int = 0,
    //媒体高度
    @JvmField internal var mediaHeight: Int = 0,
    //视频音量
    @JvmField internal var videoVolume: Int = 100,
    //剪辑特效
    @JvmField internal var editInfo: EditInfo? = null,
    //片段 背景
    @JvmField internal var bgInfo: BgInfo? = null,
    //片段图片特效
    @JvmField internal var fxMediaInfo: FxMediaInfo? = null,
    //新特效
    @JvmField internal var newEngineInfo: NewEngineInfo? = null,
    //视频声音
    @JvmField internal var videoSound: SoundEntity? = null,
) : Serializable {

}
