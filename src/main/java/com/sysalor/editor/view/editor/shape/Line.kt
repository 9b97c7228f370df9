/*
 * Data class pairing two PointF ends; equality compares both points.
 */
package com.sysalor.editor.view.editor.shape

import android.graphics.PointF

data class Line(var startPoint: PointF, var endPoint: PointF)
