package com.sysalor.editor.util

import android.graphics.Bitmap
import android.graphics.Color
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads the stretch marks of a nine-patch image (the black pixels of its 1px border: top and left
 * for the stretchable areas, bottom and right for the content padding) into the chunk that
 * NinePatch and NinePatchDrawable take. Offsets are those of the image with its border.
 */
object NinePatchUtil {
    private const val NO_COLOR = 0x00000001

    @JvmStatic
    fun readChunk(bitmap: Bitmap): ByteArray {
        val xDivs = marks(bitmap.width) { bitmap.getPixel(it, 0) }
        val yDivs = marks(bitmap.height) { bitmap.getPixel(0, it) }
        val xPad = marks(bitmap.width) { bitmap.getPixel(it, bitmap.height - 1) }
        val yPad = marks(bitmap.height) { bitmap.getPixel(bitmap.width - 1, it) }
        val colors = (xDivs.size + 1) * (yDivs.size + 1)
        val buffer = ByteBuffer.allocate(32 + (xDivs.size + yDivs.size + colors) * 4).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte())
        buffer.put(xDivs.size.toByte())
        buffer.put(yDivs.size.toByte())
        buffer.put(colors.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(if (xPad.isEmpty()) 0 else xPad.first())
        buffer.putInt(if (xPad.isEmpty()) 0 else bitmap.width - xPad.last())
        buffer.putInt(if (yPad.isEmpty()) 0 else yPad.first())
        buffer.putInt(if (yPad.isEmpty()) 0 else bitmap.height - yPad.last())
        buffer.putInt(0)
        xDivs.forEach { buffer.putInt(it) }
        yDivs.forEach { buffer.putInt(it) }
        repeat(colors) { buffer.putInt(NO_COLOR) }
        return buffer.array()
    }

    /** Start and end (exclusive) of each run of black pixels along a border line, its corners left out. */
    private fun marks(length: Int, pixel: (Int) -> Int): List<Int> {
        val out = ArrayList<Int>()
        var inMark = false
        for (i in 1 until length - 1) {
            val black = pixel(i) == Color.BLACK
            if (black != inMark) {
                out.add(i)
                inMark = black
            }
        }
        if (inMark) out.add(length - 1)
        return out
    }
}
