package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * volume_tmp defaults to the volume passed in, e.g. volume = 60 gives volume_tmp = 60; later
 * writes to volume leave volume_tmp unchanged.
 */
class FxU3DSoundEntity(
        var uuid:Int = 1,
        @JvmField var index: Int = -1,//索引值
        @JvmField var soundId: Int = 0,//音乐id值
        @JvmField var path: String? = null,//音效文件路径
        @JvmField var duration: Long = 0,//播放的时长(ms)
        @JvmField var isLoop: Boolean = false,//是否循环播放
        @JvmField var volume: Int = 100,//音效的音量
        @JvmField var volume_tmp: Int = volume,//播放时的音量，默认与volume相同
        @JvmField var fxStartTime: Int = 0,//起始时间偏移(ms)
        @JvmField var volume_fixed: Boolean = false//是否修复手动调试的音量
) : BaseEntity() {
    //the sound's time on the timeline and the part of its file played (ms)
    @JvmField var gVideoStartTime: Long = 0
    @JvmField var gVideoEndTime: Long = 0
    @JvmField var start_time: Long = 0
    @JvmField var end_time: Long = 0

    /**
     * uuid is left out; BaseEntity's own text follows the closing parenthesis.
     */
    override fun toString(): String {
        return "FxU3DSoundEntity(index=$index, soundId=$soundId, path=$path, " +
                " duration=$duration, isLoop=$isLoop, volume=$volume, volume_tmp=$volume_tmp, fxStartTime=$fxStartTime, volume_fixed=$volume_fixed) " +
                super.toString()
    }
}
