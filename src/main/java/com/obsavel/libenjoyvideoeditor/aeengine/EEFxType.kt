package com.obsavel.libenjoyvideoeditor.aeengine

/**
 * The kinds of AE effect that a config's "fxType" number names, by ordinal.
 */
enum class EEFxType {
    Template
}
