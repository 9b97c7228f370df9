package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * A text's animation; the files in the build read none of its fields.
 */
class FxDynalTextEntity : BaseEntity()
