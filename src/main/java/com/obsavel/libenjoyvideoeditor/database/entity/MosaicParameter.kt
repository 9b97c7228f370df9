package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * A mosaic of the project; the files in the build read none of its fields.
 */
class MosaicParameter : BaseEntity()
