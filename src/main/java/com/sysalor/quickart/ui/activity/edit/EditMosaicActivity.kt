/*
 * Lets the user paint a mosaic over a copy of the bitmap held in BitmapHolder, or switch to an
 * eraser pen, in a RemoveView placed in fl_content. init wires the buttons and the seek bar,
 * builds the view with brush and move touch detectors, then simulates a mosaic click so a pen and
 * color are set before any touch. The mosaic color is drawn from a downscaled copy of the view's
 * bitmap kept in MosaicBitmapCache. Pressing done stores the shown bitmap as an item and then asks
 * the view to compute the result; errors are only logged.
 */
package com.sysalor.quickart.ui.activity.edit

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Shader
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import com.sysalor.common.util.BitmapUtil
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.view.remove.RemoveColor
import com.sysalor.quickart.view.remove.RemovePen
import com.sysalor.quickart.view.remove.RemoveShape
import com.sysalor.quickart.view.remove.RemoveView
import com.sysalor.quickarte.R

import com.sysalor.editor.view.gesture.TouchDetector
import com.sysalor.quickart.util.BitmapHolder
import com.sysalor.quickart.view.remove.BitmapItem
import com.sysalor.quickart.view.remove.MosaicBitmapCache
import com.sysalor.quickart.view.remove.touch.BrushTouchListener
import com.sysalor.quickart.view.remove.touch.EraserTouchListener
import com.sysalor.quickart.view.remove.touch.MoveTouchListener
import timber.log.Timber

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_edit_mosaic.*

class EditMosaicActivity : BaseActivity(), View.OnClickListener {

    // Assigned in init; a click or seek bar callback that reads it before then throws, since it is
    // lateinit.
    private lateinit var removeView: RemoveView

    // 更新Mosaic和Eraser选择的状态
    fun updateModeSelection(id: Int) {
        // Only the two mode ids change anything, and any other id leaves the selection as it was.
        // Icon and label move together, and the other mode is cleared so just one mode looks
        // selected.
        when (id) {
            R.id.iv_mosaic -> {
                iv_mosaic.isSelected = true
                tv_mosaic.isSelected = true
                iv_eraser.isSelected = false
                tv_eraser.isSelected = false
            }
            R.id.iv_eraser -> {
                iv_mosaic.isSelected = false
                tv_mosaic.isSelected = false
                iv_eraser.isSelected = true
                tv_eraser.isSelected = true
            }
        }
    }

    override fun init() {
        iv_back.setOnClickListener(this)
        iv_done.setOnClickListener(this)
        iv_mosaic.setOnClickListener(this)
        iv_eraser.setOnClickListener(this)

        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is used directly as the pen size, e.g. progress 15 gives setSize(15f).
                removeView.setSize(progress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                removeView.showCloneCursor = true
            }

            // The size cursor is shown only while dragging; the refresh redraws the view once the
            // cursor is hidden.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                removeView.showCloneCursor = false
                removeView.refresh()
            }
        })

        // 初始化RemoveView
        val inputBitmap = BitmapUtil.copy(BitmapHolder.bitmap)
        removeView = RemoveView(
            context,
            inputBitmap,
            true,
            MosaicViewCallback(this),
            null
        ).apply {
            // 外部不要抠漏了
            setIsDrawableOutside(false)
            // Zoom is kept between 0.2x and 2x of the view's scale.
            minScale = 0.2f
            maxScale = 2.0f
            setEnableTouch(true)
            setEnableOnlyScale(false)
            // The eraser detector is not set here; it is registered only when the eraser button is
            // clicked.
            defaultTouchDetector =
                TouchDetector(this@EditMosaicActivity.context, BrushTouchListener(this))
            moveTouchDetector = TouchDetector(this@EditMosaicActivity.context, MoveTouchListener(this))
        }

        fl_content.addView(removeView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // LiveData delivers these touch events only while this activity is active, and drops the
        // observer when it is destroyed.
        removeView.touchLiveData.observe(this@EditMosaicActivity, EditMosaicTouchObserver.INSTANCE)
        // Must follow the removeView assignment. It runs the iv_mosaic branch below, so the brush
        // pen, mosaic color and selection state become the starting mode.
        iv_mosaic.performClick()
    }

    override fun pageName(): Int = R.string.edit_mosaic_activity

    override fun setupContentView() {
        setContentView(R.layout.activity_edit_mosaic)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_done -> {
                // Both schedulers are the main thread, so the item is added and computeResult runs
                // on the UI thread, in that order. cloneShowBitmap is read before addItem, so the
                // item keeps what is shown now. A throw inside create goes to MosaicErrorConsumer.
                Single.create<Boolean> { emitter ->
                    val removeInfo = BitmapItem(removeView)
                    removeInfo.editedBitmap = removeView.cloneShowBitmap
                    removeView.addItem(removeInfo)
                    emitter.onSuccess(true)
                }.subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bool ->
                        removeView.computeResult()
                    }, MosaicErrorConsumer())
            }

            R.id.iv_mosaic -> {
                removeView.pen = RemovePen.BRUSH
                removeView.shape = RemoveShape.HAND_WRITE

                // Cache is keyed by view and then by level, so the downscaled bitmap is built once
                // per view and level and reused on later mosaic clicks.
                var cacheMap = MosaicBitmapCache.cache[removeView]
                if (cacheMap == null) {
                    cacheMap = HashMap()
                    MosaicBitmapCache.cache[removeView] = cacheMap
                }
                // With maxProgress 20, a 1000x800 bitmap shrinks to 50x40. The matrix is then
                // reset to scale 20, so each small pixel stretches back over a 20x20 block, which
                // gives the mosaic look.
                val matrix = Matrix()
                val maxProgress = 20f
                val size = 1f / maxProgress
                matrix.setScale(size, size)
                var mosaicBitmap: Bitmap? = cacheMap[maxProgress.toInt()]
                if (mosaicBitmap == null) {
                    // Passing true as the filter smooths the pixels while shrinking.
                    mosaicBitmap = Bitmap.createBitmap(removeView.bitmap, 0, 0, removeView.bitmap.width, removeView.bitmap.height, matrix, true)
                    cacheMap[maxProgress.toInt()] = mosaicBitmap
                }
                matrix.reset()
                matrix.setScale(maxProgress, maxProgress)
                val color =
                    RemoveColor(mosaicBitmap, matrix, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                // Level 20 matches the factor used for the cache key and the scale.
                color.level = 20
                removeView.color = color
                updateModeSelection(v.id)
            }
            R.id.iv_eraser -> {
                removeView.pen = RemovePen.ERASER
                removeView.shape = RemoveShape.HAND_WRITE
                // Each eraser click builds a new listener and detector for the ERASER pen.
                val eraserListener = EraserTouchListener(removeView)
                removeView.putTouchDetector(
                    RemovePen.ERASER,
                    TouchDetector(
                        context,
                        eraserListener
                    )
                )
                updateModeSelection(v.id)
            }
        }
    }

    // Only logs the error message under the "Mosaic" tag; nothing is shown to the user.
    private class MosaicErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Timber.tag("Mosaic").e(throwable.message)
        }
    }
}
