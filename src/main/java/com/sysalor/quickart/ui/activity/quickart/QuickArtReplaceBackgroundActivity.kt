/*
 * Lets the user swap the background of one picture for a preset or picked color, preview the
 * result and export it. init decodes the image into sourceBitmap, keeps a mutable ARGB_8888 copy
 * in bitmap, and hands that copy to a QuickArtView for display. Each swatch tap or finished
 * brush-size drag calls processor.replaceBackground with the untouched source, the shared copy,
 * the chosen color and the brush size, then refreshes the view. The export button writes bitmap as
 * a PNG on a coroutine and opens the share screen with its uri.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager

import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.getImageUriByPath
import com.sysalor.quickart.App
import com.sysalor.quickart.adapter.quickart.QuickArtReplaceBgAdapter
import com.sysalor.quickart.bean.QuickArtReplaceBgBean
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.common.bean.CornerType
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.dialog.ColorPickerDialog
import com.sysalor.quickarte.R
import com.sysalor.quickartlib.view.quickart.QuickArtView

import com.sysalor.editor.repository.bg.ReplaceBgRepository
import com.sysalor.quickartlib.BackgroundReplacer

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_quick_art_replace_bg.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen hosting the background swap; it handles clicks on the back, export and album buttons
 * itself.
 */
class QuickArtReplaceBackgroundActivity : BaseActivity(), View.OnClickListener {
    companion object {
        const val COLOR_PICKER_INDEX = 0
    }

    /**
     * Read from the "image_bean" extra; a default GalleryImage is used when the extra is absent.
     */
    private lateinit var galleryImage: GalleryImage

    /**
     * Original decoded pixels, passed as input to every replaceBackground call so each edit starts
     * from the same picture.
     */
    lateinit var sourceBitmap: Bitmap
    /**
     * Mutable copy that replaceBackground writes into and QuickArtView shows; export saves this
     * one, so it must stay the instance the view was built with.
     */
    lateinit var bitmap: Bitmap

    lateinit var quickView: QuickArtView
    var processor = BackgroundReplacer()

    /**
     * Stays -1 until a preset swatch is tapped; the brush-size listener reuses whatever value it
     * holds.
     */
    var selectedColor = -1
    /**
     * Sizes start at 20; the seek bar stores them offset by 20.
     */
    var brushSize = 20

    override fun setupContentView()  = setContentView(R.layout.activity_quick_art_replace_bg)

    override fun enableShots() = false

    override fun init() {
        galleryImage = intent.getParcelableExtra("image_bean") ?: GalleryImage()

        iv_back.setOnClickListener(this)
        export.setOnClickListener(this)
        iv_photo_album.setOnClickListener(this)

        cl_loading.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background))


        // A non-zero resId means a bundled resource; otherwise the image is decoded from its uri.
        sourceBitmap = if (galleryImage.resId != 0) {
            BitmapUtil.decodeResource(this@QuickArtReplaceBackgroundActivity, galleryImage.resId)
        } else {
            BitmapUtil.getDecodeBitmap(this@QuickArtReplaceBackgroundActivity, galleryImage.uri)
        }

        // Copying with mutable set to true gives a separate bitmap that can be written while
        // sourceBitmap stays intact.
        bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)

        quickView = QuickArtView(context, bitmap)
        fl_container.addView(quickView)

        tsb_size.setText(brushSize.toString())
        // Progress is size minus 20, so the starting size 20 puts the thumb at 0.
        tsb_size.setProgress(brushSize - 20)
        tsb_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only user drags change the size; for example progress 15 gives a size of 35.
                    brushSize = progress + 20
                    tsb_size.setText(brushSize.toString())
                }
            }

            // The image is recomputed once when the drag ends, not on every progress step, using
            // the last selected color.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
               processor.replaceBackground(sourceBitmap, bitmap, selectedColor, brushSize)
                quickView.refresh()
            }

        })

        // Lazily create the shared repository instance
        // (the repository's own lazy instance: the first read creates it, once)
        ReplaceBgRepository.instance

        // Index 0 is the color-panel entry rather than a real color; the other three map straight
        // to their Color constant.
        val bgList = arrayOf(
            QuickArtReplaceBgBean(Color.TRANSPARENT, CornerType.LEFT, App.getApp().getString(com.sysalor.common.R.string.color_pannel), -1, false, true),
            QuickArtReplaceBgBean(Color.BLUE, CornerType.NONE, App.getApp().getString(com.sysalor.common.R.string.blue), -1, false),
            QuickArtReplaceBgBean(Color.WHITE, CornerType.NONE, App.getApp().getString(com.sysalor.common.R.string.white), -1, false),
            QuickArtReplaceBgBean(Color.RED, CornerType.RIGHT, App.getApp().getString(com.sysalor.common.R.string.red), -1, false)
        ).toMutableList()

        val bgAdapter = QuickArtReplaceBgAdapter(R.layout.rv_item_quick_art_replace_bg, bgList)
        bgAdapter.setOnItemClickListener { _, _, position ->
            if (position != 0) {
                bgAdapter.data[position].isSelect = true
                bgAdapter.notifyItemChanged(position)
                for (i in bgAdapter.data.indices) {
                    if (i != position && bgAdapter.data[i].isSelect) {
                        bgAdapter.data[i].isSelect = false
                        bgAdapter.notifyItemChanged(i)
                    }
                }
                // Stored so a later brush-size change redraws with this color.
                selectedColor = bgList[position].color
                processor.replaceBackground(sourceBitmap, bitmap, bgList[position].color, brushSize)
                quickView.refresh()
            } else {
                // Position 0 opens a color picker instead of selecting an item; its result goes to
                // a ColorPickedListener built around this activity.
                with(ColorPickerDialog()){
                    colorListener =  ColorPickedListener(this@QuickArtReplaceBackgroundActivity)
                    show(this@QuickArtReplaceBackgroundActivity.supportFragmentManager,ColorPickerDialog::class.java.simpleName)
                }
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view.adapter = bgAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            com.sysalor.common.R.id.export -> {
                analysis(
                    com.sysalor.common.R.string.anal_replace_id_bg,
                    com.sysalor.common.R.string.anal_save_btn
                )
                // The overlay is shown before the background work and hidden again on both the
                // failure and the success path.
                cl_loading?.let { it.isGone = false }
                // Runs off the main thread; UI changes go back through
                // withContext(Dispatchers.Main).
                GlobalScope.launch {
                    val tempFile = File(FileUtil.getTempEditImagePath(context))
                    // The millisecond timestamp keeps file names distinct across exports.
                    var tempPath = tempFile.absolutePath + File.separator + System.currentTimeMillis() + ".png"

                    // Write the source bitmap to the temporary path; the path is cleared on failure
                    try {
                        val outFile = File(tempPath)
                        // Reuses an existing file or creates one; if creation fails the path is
                        // cleared instead.
                        if (outFile.exists() || outFile.createNewFile()) {
                            BufferedOutputStream(FileOutputStream(outFile)).use { stream ->
                                sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                                stream.flush()
                            }
                        } else {
                            tempPath = ""
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        tempPath = ""
                    }

                    // mkdirs leaves an existing folder as it is, so repeat exports share the same
                    // directory.
                    val saveFile = File(Environment.getExternalStorageDirectory(), "QuickArt/MyWorks")
                    saveFile.mkdirs()
                    val savePath = saveFile.absoluteFile.toString() + File.separator + "quickart_" + System.currentTimeMillis() + ".png"
                    try {
                        // The edited bitmap, not the source, is saved at PNG quality 100; use
                        // closes the stream even if compress throws.
                        FileOutputStream(savePath).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // On a failed save only the overlay is hidden and the share screen is not
                        // opened.
                        withContext(Dispatchers.Main) {
                            cl_loading?.let { it.isGone = true }
                        }
                        return@launch
                    }


                    withContext(Dispatchers.Main) {
                        cl_loading?.let { it.isGone = true }
                        // Forwards the "intent_click_position" extra, 0 when absent, with a uri
                        // built from the saved path.
                        ShareActivity.startActivity(this@QuickArtReplaceBackgroundActivity, intent.getIntExtra("intent_click_position", 0), getImageUriByPath(context, savePath))

                    }
                }
            }
        }
    }
    override fun pageName(): Int {
        return R.string.page_quick_art_replace_background_edit
    }
}
