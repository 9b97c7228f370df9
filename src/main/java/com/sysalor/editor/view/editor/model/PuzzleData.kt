/*
 * Serializable holder grouping source, current and mask bitmaps with one frame rectangle.
 */
package com.sysalor.editor.view.editor.model

import android.graphics.Bitmap
import android.graphics.RectF

import java.io.Serializable

class PuzzleData(
    var sourceBitmap: Bitmap,
    var bitmap: Bitmap,
    var maskBitmap: Bitmap,
    var frameRect: RectF
) : Serializable
