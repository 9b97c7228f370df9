/*
 * Extension helpers for Android drawing and views: a loose hit test of a point against a Path,
 * plus checks for color lookup, bitmap usability, view visibility and whether a content Uri
 * resolves to a row.
 */
package com.sysalor.editor.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.RegionIterator
import android.net.Uri
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 是否有包含这个点在path里面
 */
fun Path.contain(x: Float, y: Float): Boolean {
    var inThisPath = false
    val r = RectF()
    this.computeBounds(r, true)
    val region = Region()
    // Clipping to the path's rounded bounds turns the path's area into integer rectangles that the
    // iterator below walks.
    region.setPath(
        this, Region(
            r.left.toInt(), r.top.toInt(),
            r.right.toInt(), r.bottom.toInt()
        )
    )
    val iter = RegionIterator(region)
    val rec = Rect()

    while (iter.next(rec)) {
        if (rec.left <= x && rec.right >= x) {
            // Vertical tolerance is 50 from each rectangle's center, so a rectangle spanning y
            // 100..120 (center 110) accepts y from 60 to 160.
            if (Math.abs(rec.centerY() - y) <= 50) {
                inThisPath = true
                break
            }
        }
    }
    return inThisPath
}

fun Context.covertColor(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

fun Bitmap?.isUseful(): Boolean {
    return this != null && !isRecycled && width > 0 && height > 0 && config != null
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun Uri.uriIsExists(context: Context): Boolean {
    val cursor = context.contentResolver.query(this, null, null, null, null)
    // A null cursor or an empty result both count as not existing.
    val isExists = cursor?.moveToNext() ?: false
    if (cursor != null) {
        cursor.close()
    }
    return isExists
}
