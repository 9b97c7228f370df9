/*
 * Lets the user recolor the background of one image and export the result as a PNG. The image
 * named by the intent's "image_bean" extra is decoded once into sourceBitmap, which is then copied
 * into a mutable bitmap that a QuickArtView displays. Every recolor, whether from a preset swatch,
 * the color picker or releasing the brush-size seekbar, passes both bitmaps, a color and brushSize
 * to QuickArtHelper.replaceBackground and then refreshes the view. initViews must run before any
 * listener or the export button fires, because the lateinit bitmaps and view are assigned there.
 */
package com.sysalor.qucikart.activity.quickart

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.data.repository.quickart.QuickArtRepository
import app.common.helper.QuickArtHelper
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.adapter.quickart.QuickArtReplaceBgAdapter
import com.sysalor.quickart.bean.GalleryImage
import com.sysalor.quickart.bean.QuickArtReplaceBgBean
import com.sysalor.common.bean.CornerType
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.dialog.ColorPickerDialog
import com.sysalor.quickarte.R
import com.sysalor.quickartlib.view.quickart.QuickArtView
import kotlinx.android.synthetic.main.activity_quick_art_replace_bg.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class QuickArtReplaceBackgroundActivity : BaseActivity(), View.OnClickListener {

    private val quickArtHelper = QuickArtHelper()
    /**
     * Read on first access, which is inside initViews; the non-null cast throws if the extra is
     * missing or holds another type.
     */
    private val galleryImage: GalleryImage by lazy { intent.getParcelableExtra("image_bean") as GalleryImage }

    /**
     * Never drawn into here; it is passed as the first argument of every replaceBackground call,
     * next to the working copy.
     */
    private lateinit var sourceBitmap: Bitmap
    /**
     * Mutable ARGB_8888 copy that quickView is built on and that export compresses to PNG.
     */
    private lateinit var bitmap: Bitmap
    private lateinit var quickView: QuickArtView

    /**
     * -1 is the same int as Color.WHITE (0xFFFFFFFF), so releasing the seekbar before any color is
     * chosen passes white.
     */
    private var selectedColor = -1
    /**
     * Tied to the seekbar by an offset of 20: progress p gives p + 20, so progress 15 gives 35 and
     * progress 0 gives the minimum of 20.
     */
    private var brushSize = 20

    override fun getTitleResId(): Int {
        return R.string.page_quick_art_replace_background_edit
    }

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun setLayout() {
        setContentView(R.layout.activity_quick_art_replace_bg)
    }

    override fun initViews() {
        tv_title.setText(R.string.replace_id_bg)

        iv_back.setOnClickListener(this)
        export.setOnClickListener(this)
        iv_photo_album.setOnClickListener(this)

        cl_loading.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.processing_background))

        // A non-zero resId selects a bundled resource, and zero falls back to decoding the file at
        // galleryImage.path.
        sourceBitmap = if (galleryImage.resId != 0) {
            BitmapUtil.decodeResource(this, galleryImage.resId)
        } else {
            BitmapUtil.getDecodeBitmap(this, galleryImage.path)
        }
        // The copy is what gets recolored and shown, so sourceBitmap keeps its own pixels separate
        // from the displayed ones.
        bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        quickView = QuickArtView(getContext(), bitmap)
        fl_container.addView(quickView)

        // The lambda receives the activity as a parameter. The dialog's listener stores the picked
        // color, recolors and refreshes, but it does not touch the isSelect flags of the preset
        // swatches.
        val showColorPicker =
            { activity: QuickArtReplaceBackgroundActivity ->
                val colorPickerDialog = ColorPickerDialog()
                colorPickerDialog.onColorSelectedListener = { color: Int ->
                    activity.selectedColor = color
                    activity.quickArtHelper.replaceBackground(
                        activity.sourceBitmap,
                        activity.bitmap,
                        color,
                        activity.brushSize
                    )
                    activity.quickView.refresh()
                }
                colorPickerDialog.show(
                    activity.supportFragmentManager, ColorPickerDialog::class.java.simpleName
                )
            }

        tsb_size.setText(brushSize.toString())
        // With the offset of 20, the starting brushSize of 20 places the thumb at progress 0.
        tsb_size.progress = brushSize - 20
        tsb_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user update brushSize and the label; progress changes made in
                // code are ignored.
                if (fromUser) {
                    brushSize = progress + 20
                    tsb_size.setText(brushSize.toString())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The recolor runs once on release rather than on every progress step, using the
            // latest selectedColor with the new size.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                quickArtHelper.replaceBackground(
                    sourceBitmap,
                    bitmap,
                    selectedColor,
                    brushSize
                )
                quickView.refresh()
            }
        })

        // Obtains the repository singleton before the background list is built
        QuickArtRepository.instance

        // Position 0 is the color-panel entry that opens the picker, and the other three carry
        // Color.BLUE, WHITE and RED. toMutableList gives the adapter a list whose items' isSelect
        // flags are changed in place.
        val replaceBgAdapter: QuickArtReplaceBgAdapter =
            QuickArtReplaceBgAdapter(R.layout.rv_item_quick_art_replace_bg, listOf(
                QuickArtReplaceBgBean(0, CornerType.LEFT, App.getApp().getString(R.string.color_pannel), -1, false, true),
                QuickArtReplaceBgBean(Color.BLUE, CornerType.NONE, App.getApp().getString(R.string.blue), -1, false),
                QuickArtReplaceBgBean(Color.WHITE, CornerType.NONE, App.getApp().getString(R.string.white), -1, false),
                QuickArtReplaceBgBean(Color.RED, CornerType.RIGHT, App.getApp().getString(R.string.red), -1, false)
            ).toMutableList()

            )

        replaceBgAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == 0) {
                showColorPicker(this@QuickArtReplaceBackgroundActivity)
            } else {
                // The tapped item is marked first, then any other selected item is cleared, so at
                // most one preset stays marked; each changed row is redrawn by its index.
                replaceBgAdapter.data[position].isSelect = true
                replaceBgAdapter.notifyItemChanged(position)
                replaceBgAdapter.data.forEachIndexed { index, replaceBgBean ->
                    if (position != index && replaceBgBean.isSelect) {
                        replaceBgBean.isSelect = false
                        replaceBgAdapter.notifyItemChanged(index)
                    }
                }
                // Stored so that a later seekbar release reapplies this preset color with the new
                // size.
                selectedColor = replaceBgAdapter.data[position].color
                quickArtHelper.replaceBackground(
                    sourceBitmap,
                    bitmap,
                    replaceBgAdapter.data[position].color,
                    brushSize
                )
                quickView.refresh()
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_view.adapter = replaceBgAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            com.sysalor.common.R.id.export -> {
                cl_loading.visibility = View.VISIBLE
                // The write runs off the main thread. The temp file is named from the current time
                // in milliseconds.
                GlobalScope.launch {
                    var filePath1 = ""
                    val fileDir =
                        File(FileUtil.getTempEditImagePath(getContext()))

                    val saveFile =
                        File(fileDir.absolutePath + File.separator + System.currentTimeMillis() + ".png")

                    try {
                        // An existing file with that name is written over, and use closes the
                        // stream even if compress throws.
                        if (saveFile.exists() || saveFile.createNewFile()) {
                            val bos =
                                BufferedOutputStream(FileOutputStream(saveFile))
                            bos.use {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                                bos.flush()
                            }

                            filePath1 = saveFile.absolutePath
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    val appDir = File(Environment.getExternalStorageDirectory(), "QuickArt/MyWorks")
                    if (!appDir.exists()) {
                        appDir.mkdirs()
                    }
                    val fileName = "quickart_" + System.currentTimeMillis() + ".png"
                    val filePath2 = appDir.absoluteFile.toString() + File.separator + fileName

                    // Views may only be touched on the main thread, so the overlay is hidden after
                    // switching to Dispatchers.Main; this happens whether or not the write
                    // succeeded.
                    withContext(Dispatchers.Main) {
                        cl_loading.visibility = View.GONE
                    }
                }
            }
        }
    }
}
