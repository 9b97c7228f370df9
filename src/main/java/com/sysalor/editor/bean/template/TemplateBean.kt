package com.sysalor.editor.bean.template

import android.graphics.RectF

/**
 * A frame template material (its JSON file): the canvas size and background, the photo pieces
 * that the picture shows through, and the mask image over them. Paths are relative to the
 * material's folder.
 */
class TemplateBean {
    var width = 0
    var height = 0
    var backgroundColor: String? = null
    var backgroundImagePath: String? = null
    var bgFilterMaterialId: String? = null
    var bgBlurFilter: String = ""
    var photoPuzzlePieces = PhotoPuzzlePieces()
    var imagePuzzlePieces = ImagePuzzlePieces()
}

class PhotoPuzzlePieces {
    var photoPuzzle: List<PhotoPuzzleBean> = emptyList()
}

class ImagePuzzlePieces {
    var imagePuzzle: ImagePuzzleBean? = null
}

/** Where a piece sits on the template, as left, top, right and bottom. */
class FrameRectBean {
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f

    val frameRect: RectF
        get() = RectF(left, top, right, bottom)
}

/** One piece of the template that the picture shows in, with its own background, filter, blur and mask. */
class PhotoPuzzleBean {
    var frameRectArray = FrameRectBean()
    var backgroundImagePath: String? = null
    var filterMaterialId: String? = null
    var blurFilter: String = ""
    var maskPath: String? = null
}

/** The template's mask image and where it sits. */
class ImagePuzzleBean {
    var frameRectArray = FrameRectBean()
    var imagePath: String? = null
}
