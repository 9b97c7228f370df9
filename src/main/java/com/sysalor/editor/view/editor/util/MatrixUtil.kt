/*
 * Converts an android.graphics.Matrix to its nine float values and back, using the same row-major
 * order for getValues and setValues.
 */
package com.sysalor.editor.view.editor.util

import android.graphics.Matrix

class MatrixUtil {
    companion object {
        @JvmStatic
        fun matrixToArray(matrix: Matrix): FloatArray {
            val imageValues = FloatArray(9)
            matrix.getValues(imageValues)
            return imageValues
        }

        fun arrayToMatrix(values: FloatArray): Matrix {
            val matrix = Matrix()
            matrix.setValues(values)
            return matrix
        }
    }
}
