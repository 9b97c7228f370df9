package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * The protecting watermark of an export; the files in the build read none of its fields.
 */
class FxProtectWaterMarkEntity : BaseEntity()
