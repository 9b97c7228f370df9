package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * A filter of a clip or of the project; id -1 with an empty path is no filter.
 */
class FxFilterEntity : BaseEntity() {
    @JvmField var filterId = -1
    @JvmField var filterPath = ""
}
