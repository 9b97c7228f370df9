/*
 * Receives callbacks from the cutout doodle view. onReady puts the view in REFINE mode, redraws it
 * and selects smart erase. onRefresh copies undo and redo availability onto the two icons. onSaved
 * stores a usable bitmap in BitmapCache.outputBitmap and passes it to onSaveByEnterFrom; for a
 * null or unusable bitmap it only updates the loading view.
 */
package com.sysalor.editor.fragment.cutout

import android.graphics.Bitmap
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.util.onSaveByEnterFrom
import com.sysalor.editor.view.doodle.DoodleView
import com.sysalor.editor.view.doodle.IDoodleListener
import com.sysalor.editor.view.doodle.core.IDoodle

import kotlinx.coroutines.Dispatchers

class CutoutDoodleListener(private val fragment: CutoutFragment) : IDoodleListener {
    override fun onReady(doodle: IDoodle) {
        fragment.view?.findViewById<FrameLayout>(R.id.view_loading)?.let { AppCompatDelegateImpl.e.S0(it, true) }
        // The mode is set before refresh so that the redraw already uses REFINE.
        fragment.doodleView?.mode = DoodleView.Mode.REFINE
        fragment.doodleView?.refresh()

        fragment.switchToSmartErase()
    }

    override fun onRefresh(canUndo: Boolean, canRedo: Boolean) {
        // Launching on Dispatchers.Main keeps the icon updates on the UI thread. Because view is
        // null-safe, the update is silently skipped once the fragment has no view.
        fragment.launch(Dispatchers.Main) {
            fragment.view?.findViewById<AppCompatImageView>(R.id.iv_undo)?.isSelected = canUndo
            fragment.view?.findViewById<AppCompatImageView>(R.id.iv_redo)?.isSelected = canRedo
        }
    }

    override fun onSaved(doodle: IDoodle, doodleBitmap: Bitmap?, callback: Runnable) {
        // The null check comes first, so isUseful only ever gets a non-null bitmap.
        if (null != doodleBitmap && BitmapUtil.isUseful(doodleBitmap)) {
            // The cache is filled before onSaveByEnterFrom runs.
            BitmapCache.outputBitmap = doodleBitmap
            onSaveByEnterFrom(fragment, doodleBitmap)
            fragment.view?.findViewById<FrameLayout>(R.id.view_loading)?.let { AppCompatDelegateImpl.e.e1(it, false) }
        } else {
            fragment.view?.findViewById<FrameLayout>(R.id.view_loading)?.let { AppCompatDelegateImpl.e.e1(it, false) }
        }
    }
}
