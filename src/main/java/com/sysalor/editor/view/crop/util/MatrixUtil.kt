/*
 * Reads single entries of an android.graphics.Matrix and derives its rotation in degrees. Every
 * read first fills one shared nine-float buffer, then returns the requested entry.
 */
package com.sysalor.editor.view.crop.util

import android.graphics.Matrix
import androidx.annotation.IntRange
import kotlin.math.atan2

class MatrixUtil {
    companion object {
        private val mVals = FloatArray(9)

        @JvmStatic
        fun getMatrixValue(matrix: Matrix, @IntRange(from = 0, to = 8) valueIndex: Int): Float {
            matrix.getValues(mVals)
            return mVals[valueIndex]
        }

        @JvmStatic
        fun getMatrixAngle(matrix: Matrix): Float {
            // Angle is -atan2(MSKEW_X, MSCALE_X) in degrees. For setRotate(90), MSCALE_X is 0 and
            // MSKEW_X is -1, so atan2 gives -90 and the result is 90.
            return (-(atan2(getMatrixValue(matrix, Matrix.MSKEW_X).toDouble(),
                getMatrixValue(matrix, Matrix.MSCALE_X).toDouble()) * (180 / Math.PI))).toFloat()
        }
    }
}
