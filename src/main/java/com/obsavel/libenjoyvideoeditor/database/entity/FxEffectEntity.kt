package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * An effect of the project's effect list; the files in the build read none of its fields.
 */
class FxEffectEntity : BaseEntity()
