package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * A filter of a clip or of the project; id -1 with an empty path is no filter. gVideoStartTime and
 * gVideoEndTime place it on the timeline in ms, startTime and endTime in seconds.
 */
class FxFilterEntity : BaseEntity() {
    @JvmField var uuid = 0
    @JvmField var nodeId = 0
    @JvmField var id = 0
    @JvmField var filterId = -1
    @JvmField var filterPath: String? = ""
    //the material's kind from its config.json (Utility.getEngine2FilterType)
    @JvmField var type = 0
    //1 or 2: which effect engine renders the material, 0 until it is known
    @JvmField var engineType = 0
    @JvmField var filterPower = 1f
    @JvmField var isTheme = false
    @JvmField var gVideoStartTime: Long = 0
    @JvmField var gVideoEndTime: Long = 0
    @JvmField var startTime = 0f
    @JvmField var endTime = 0f
}
