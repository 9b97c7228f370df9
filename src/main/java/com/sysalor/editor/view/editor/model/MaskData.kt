/*
 * Serializable holder pairing a mask bitmap with its frame rectangle.
 */
package com.sysalor.editor.view.editor.model

import android.graphics.Bitmap
import android.graphics.RectF

import java.io.Serializable

class MaskData(
    var maskBitmap: Bitmap,
    var frameRect: RectF
) : Serializable
