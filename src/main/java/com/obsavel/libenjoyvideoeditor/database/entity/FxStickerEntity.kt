/*
 * Holds one sticker effect's resource, timeline span, on-screen placement, rotation, opacity,
 * mirroring and volume, plus a list of move keyframes. getMoveDragEntity picks the keyframe for a
 * time, clamping to the first or last keyframe. The export size getters truncate the float width
 * and height to whole pixels.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * As a data class, equals, hashCode, toString and copy cover only these constructor properties.
 * Arrays such as matrix_value are compared by reference, and copy shares the same moveDragList.
 */
data class FxStickerEntity(
    var uuid: Int = 1,
    @JvmField
    var id: Int = 0,
    @JvmField
    internal var sort: Int = 0,                          //排序
    @JvmField
    var path: String? = null,                   // 路徑
    internal var originalPath: String? = null,           //原始水印路径
    @JvmField
    var resId: Int = 0,                         //资源id
    @JvmField
    var resName: String? = null,                //資源名稱
    @JvmField
    var startTime: Float = 0.toFloat(),          // 特效開始時間
    @JvmField
    var endTime: Float = 0.toFloat(),            // 特效結束時間
    @JvmField
    internal var stickerType: String? = null,            //贴纸类型
    @JvmField
    var stickerPosX: Float = 0.toFloat(),        //水印特效的x轴方向的坐标
    @JvmField
    var stickerPosY: Float = 0.toFloat(),       //水印特效的y轴的坐标
    @JvmField
    var stickerWidth: Float = 0.toFloat(),       //水印特效的宽度
    @JvmField
    var stickerHeight: Float = 0.toFloat(),      //水印特效的高度
    @JvmField
    var stickerRotation: Float = 0.toFloat(),    //水印特效的旋转角度
    @JvmField
    var rotate_init: Float = 0.toFloat(),        //初始旋转角度
    @JvmField
    var stickerModifyViewWidth: Float = 0.toFloat(),
    @JvmField
    var stickerModifyViewHeight: Float = 0.toFloat(),
    @JvmField
    var matrix_value: FloatArray = FloatArray(9),
    var border: IntArray? = null,

    @JvmField
    var moveDragList: ArrayList<FxMoveDragEntity> = arrayListOf(),           //移动关键点列表
    @JvmField
    var mirrorType: Int = 0,                           //镜像类型
    @JvmField
    var volume: Float = 1f,                            //音量大小
    @JvmField
    var markAlpha: Int = 100,                          //透明度

    @JvmField
    internal var trimStartTime: Float = 0f,                   //裁剪开始时间
    @JvmField
    internal var trimEndTime: Float = 0f,                     //裁剪结束时间
    @JvmField
    internal var duration: Long = 0,                          //持续时间

    @JvmField
    var fxStartTime: Float = 0f,                     //开始时间
    @JvmField
    var fxEndTime: Float = 0f                      //结束时间
) : BaseEntity() {

    // 特效在时间线上的开始/结束时间 (ms)
    @JvmField
    var gVideoStartTime: Long = 0
    // Declared in the class body, so copy() leaves this and gVideoStartTime at 0, and equals
    // ignores both.
    @JvmField
    var gVideoEndTime: Long = 0

    /** The sticker's size in whole pixels, as the export draws it. */
    fun getExportStickerWidth(): Int = stickerWidth.toInt()

    // toInt truncates toward zero, so a height of 120.9f exports as 120.
    fun getExportStickerHeight(): Int = stickerHeight.toInt()

    /**
     * 获取移动关键点
     *
     * @param time
     */
    fun getMoveDragEntity(time: Float): FxMoveDragEntity? {
        var moveDragEntity: FxMoveDragEntity? = null
        // An empty list skips every check and returns null.
        if (moveDragList.size > 0) {

            //如果时间小于第一个关键点，则返回第一个关键点
            if (time <= moveDragList[0].startTime) {
                moveDragEntity = moveDragList[0]
                return moveDragEntity
            }
            //如果时间大于最后一个关键点，则返回最后一个关键点
            if (time >= moveDragList[moveDragList.size - 1].endTime) {
                moveDragEntity = moveDragList[moveDragList.size - 1]
                return moveDragEntity
            }

            // Each keyframe owns the span from the previous keyframe's end up to its own end, so a
            // gap goes to the later keyframe. With [0,10) and [15,20), time 12 misses the first,
            // tempTime becomes 10, and the second matches.
            var tempTime = moveDragList[0].startTime
            var endTime: Float = 0f
            for (i in moveDragList.indices) {
                endTime = moveDragList[i].endTime
                if (time >= tempTime && time < endTime) {
                    moveDragEntity = moveDragList[i]
                    break
                }
                tempTime = endTime
            }
        }
        // Null here means the list was empty or no span held the time.
        return moveDragEntity
    }

}
