package com.obsavel.libenjoyvideoeditor.database

import java.io.Serializable

/**
 * A clip's colour adjustments, saved with its EditInfo.
 */
class AdjustInfo : Serializable
