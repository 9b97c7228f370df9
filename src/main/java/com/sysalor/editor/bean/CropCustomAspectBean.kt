package com.sysalor.editor.bean

import java.io.Serializable

/**
 * What the crop input dialog starts from: the picture's size, which bounds the typed size, the
 * crop's current size, the fixed ratio (when isFixedMode) that ties width and height together, and
 * which field takes the focus (1 width, 2 height).
 */
class CropCustomAspectBean(
    var sourceWidth: Int = 0,
    var sourceHeight: Int = 0,
    var currentWidth: Int = 0,
    var currentHeight: Int = 0,
    var isFixedMode: Boolean = false,
    var targetAspectRatio: Float = 1f,
    var focusType: Int = 1
) : Serializable
