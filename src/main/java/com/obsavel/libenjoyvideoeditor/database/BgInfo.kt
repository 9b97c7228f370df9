package com.obsavel.libenjoyvideoeditor.database

import java.io.Serializable

/**
 * A clip's background (MediaClipTmp.bgInfo); the files in the build read none of its fields.
 */
class BgInfo : Serializable
