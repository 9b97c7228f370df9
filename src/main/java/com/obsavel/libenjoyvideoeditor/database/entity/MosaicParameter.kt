package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * A mosaic of the project: the blurred rectangle (mosaicWidth by mosaicHeight around its centre,
 * in the player's view of viewWidth by viewHeight), its time (seconds, and ms in the gVideo
 * times), its place (offset, matrix) and the key points of its move.
 */
data class MosaicParameter(
    @JvmField var id: Int = 0,
    var uuid: Int = 0,
    @JvmField var effectMode: Int = 0,
    @JvmField var startTime: Float = 0f,
    @JvmField var endTime: Float = 0f,
    @JvmField var gVideoStartTime: Long = 0,
    @JvmField var gVideoEndTime: Long = 0,
    @JvmField var offset_x: Float = 0f,
    @JvmField var offset_y: Float = 0f,
    @JvmField var mosaicCenterX: Float = 0f,
    @JvmField var mosaicCenterY: Float = 0f,
    @JvmField var mosaicWidth: Float = 200f,
    @JvmField var mosaicHeight: Float = 200f,
    @JvmField var viewWidth: Int = 0,
    @JvmField var viewHeight: Int = 0,
    @JvmField var mosaicModifyViewWidth: Float = 0f,
    @JvmField var mosaicModifyViewHeight: Float = 0f,
    @JvmField var matrix_value: FloatArray = FloatArray(9),
    var border: IntArray = IntArray(4),
    @JvmField var moveDragList: ArrayList<FxMoveDragEntity> = arrayListOf(),
    var isAiEffect: Boolean = false
) : BaseEntity() {
    //the mosaic's size before it was scaled on the player (a new mosaic's)
    @JvmField var mosaicOriginWidth: Float = 200f
    @JvmField var mosaicOriginHeight: Float = 200f

    /** The key point of the move at the time (seconds): the first before it, the last after it. */
    fun getMoveDragEntity(time: Float): FxMoveDragEntity? {
        if (moveDragList.isEmpty()) {
            return null
        }
        if (time <= moveDragList[0].startTime) {
            return moveDragList[0]
        }
        var lastEndTime = moveDragList[0].startTime
        for (entity in moveDragList) {
            if (time >= lastEndTime && time < entity.endTime) {
                return entity
            }
            lastEndTime = entity.endTime
        }
        return moveDragList[moveDragList.size - 1]
    }
}
