// Stand-in for the remove-brush engine's history items (the engine is not in the first commit).
package com.sysalor.editor.view.remove

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.sysalor.editor.view.remove.core.IRemoveItem

/** A whole picture: the state after a removal, a blemish fix or a clone stroke. */
class RemoveItemClear(private val view: RemoveView?) : IRemoveItem {
    var background: Bitmap? = null
        private set

    override fun setBackground(bitmap: Bitmap?) {
        background = bitmap
    }

    override fun drawMask(canvas: Canvas) = Unit
}

/** A brush stroke that marks what to remove (white on the mask). */
open class RemoveItemPath(protected val view: RemoveView, var path: Path, private val width: Float) : IRemoveItem {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.WHITE
        strokeWidth = width
    }

    fun updatePath(path: Path) {
        this.path = path
    }

    override fun setBackground(bitmap: Bitmap?) = Unit

    override fun drawMask(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    companion object {
        @JvmStatic
        fun toPath(view: RemoveView, path: Path) = RemoveItemPath(view, path, view.size / view.allScale)

        @JvmStatic
        fun toShape(view: RemoveView, sx: Float, sy: Float, dx: Float, dy: Float): RemoveItemPath {
            val path = Path()
            path.addCircle(dx, dy, view.size / view.allScale / 2, Path.Direction.CW)
            return RemoveItemPath(view, path, 1f).apply { paint.style = Paint.Style.FILL_AND_STROKE }
        }
    }
}

/** A stroke that takes marks off the mask again. */
class RemoveItemEraser(view: RemoveView, path: Path, width: Float) : RemoveItemPath(view, path, width) {
    init {
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    companion object {
        @JvmStatic
        fun toPath(view: RemoveView, path: Path) = RemoveItemEraser(view, path, view.size / view.allScale)
    }
}
