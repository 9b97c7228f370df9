package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

/**
 * The base of the project's effect entities, which are saved with the project by serialization.
 */
open class BaseEntity : Serializable
