/*
 * Lets the user crop the bitmap held in BitmapCache.inputBitmap with a UCropView wrapped by
 * EditorCrop, and pick aspect ratios from a horizontal list. During setup the bitmap is written to
 * a PNG file on the IO dispatcher. Its file URI is then handed to the crop view, and the in-memory
 * bitmap is released. Export saves the crop as PNG, decodes it into BitmapCache.outputBitmap and
 * finishes the activity with RESULT_OK. The loading view's visibility acts as shared busy state,
 * and back presses are ignored while it shows.
 */
package com.sysalor.editor.fragment.crop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R
import com.sysalor.editor.adapter.crop.CropRatioAdapter
import com.sysalor.editor.bean.CropRatioBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.view.crop.EditorCrop
import com.sysalor.editor.viewmodel.CropViewModel
import com.yalantis.ucrop.view.UCropView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CropFragment : BaseFragment() {
    companion object {
        /**
         * The level is stored in the arguments bundle so it survives fragment re-creation;
         * initView reads it back.
         */
        fun newInstance(level: Int = 0): CropFragment {
            val fragment = CropFragment()
            val bundle = Bundle()
            bundle.putInt("level", level)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val viewModel by viewModels<CropViewModel>()

    private var editorCrop: EditorCrop? = null
    private var cropRatioAdapter: CropRatioAdapter? = null

    /**
     * Levels 0, 1 and 2 each pick a back icon, and only 1 also logs the save analytics event; any
     * other value keeps the layout's own icon.
     */
    private var level = 0

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_crop
    }

    override fun loadData() {
    }

    /**
     * Does nothing until initView has created editorCrop, which needs an input bitmap.
     */
    fun cropViewResetSizeChange() {
        editorCrop?.resetSizeChange()
    }

    override fun initView(rootView: View) {
        // A missing key also yields 0, the same default as newInstance.
        level = arguments?.getInt("level") ?: 0

        when (level) {
            0 -> {
                requireView().findViewById<AppCompatImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_0)
            }
            1 -> {
                requireView().findViewById<AppCompatImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_2)
            }
            2 -> {
                requireView().findViewById<AppCompatImageView>(R.id.iv_back).setImageResource(R.drawable.e_ic_white_close)
            }
        }

        // Back discards the work: the caller still gets RESULT_OK, but outputBitmap is null.
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            BitmapCache.outputBitmap = null

            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }

        requireView().findViewById<AppCompatImageView>(R.id.export).setOnClickListener {
            if (level == 1) {
                context?.analysis(
                    R.string.anal_editor,
                    R.string.anal_add,
                    R.string.anal_crop,
                    R.string.anal_save_click1
                )
            }

            // The loading view stays visible until one of the save callbacks finishes the
            // activity.
            view?.findViewById<View>(R.id.view_loading)?.isVisible = true

            // The first lambda receives the saved file's URI and decodes it into outputBitmap. The
            // second lambda clears the output but still reports RESULT_OK.
            editorCrop?.saveImage(Bitmap.CompressFormat.PNG, { uri ->
                val bitmap = BitmapUtil.decodeUri(requireContext(), uri)
                BitmapCache.outputBitmap = bitmap

                view?.findViewById<View>(R.id.view_loading)?.isVisible = false

                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()

            }, {
                BitmapCache.outputBitmap = null

                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            })
        }

        // Without an input bitmap, editorCrop stays null, so export and ratio clicks have no
        // effect.
        BitmapCache.inputBitmap?.let { bitmap ->
            editorCrop = EditorCrop(
                requireView().findViewById<UCropView>(R.id.crop_view)
            )
            editorCrop?.apply {
                setShowCropFrame(true)
                setShowCropGrid(true)
                resetAspectRatio()
                setDimmedColor(Color.parseColor("#80121212"))
            }
            // Input and output use fixed names under filesDir/crop, so each crop overwrites the
            // previous files.
            val folderPath = requireContext().filesDir.absolutePath + File.separator + "crop"


            view?.findViewById<View>(R.id.view_loading)?.isVisible = true

            launch(Dispatchers.IO) {
                val sourceFile = File(folderPath + File.separator + "crop_input.png")
                val sourceUri = Uri.fromFile(sourceFile)
                val destinationUri = Uri.fromFile(File(folderPath + File.separator + "crop_output.png"))

                // A null or empty returned path is treated as a failed write.
                val bitmapPath = BitmapUtil.saveBitmap(bitmap, sourceFile.absolutePath)

                withContext(Dispatchers.Main) {
                    view?.findViewById<View>(R.id.view_loading)?.isVisible = false

                    if (!bitmapPath.isNullOrEmpty()) {
                        editorCrop?.setImageUri(sourceUri, destinationUri)
                        // The cache is cleared only if it still holds this same instance, so a
                        // bitmap cached meanwhile is kept. This one is recycled either way,
                        // because the crop view now reads from the file.
                        if (BitmapCache.inputBitmap === bitmap) {
                            BitmapCache.inputBitmap = null
                        }
                        BitmapUtil.recycle(bitmap)
                    } else {
                        // On failure a low-memory toast is shown and the activity finishes without
                        // setting a result.
                        activity?.apply {
                            ToastUtil.longCenter(R.string.e_memory_low)
                            finish()
                        }
                    }
                }
            }
        }

        // The adapter gets its own mutable copy of the view model's ratio list.
        cropRatioAdapter = CropRatioAdapter(viewModel.cropRatioLists.toMutableList())
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv_ratios).apply {
            layoutManager = linearLayoutManager
            cropRatioAdapter?.run {
                setOnItemClickListener { _, _, position ->
                    val cropRatioBean = getItem(position)
                    // Item type 11 is not selectable as a ratio
                    if (cropRatioBean.itemType == CropRatioBean.ITEM_TYPE_LINE) {
                        return@setOnItemClickListener
                    }
                    // Any size limit is cleared before the new ratio is applied.
                    editorCrop?.clearMaxSize()
                    cropRatioBean?.run {
                       when (cropType) {
                           CropRatioBean.CROP_TYPE_FREE -> {
                               // Free mode unlocks the aspect ratio; singleSelect then highlights
                               // only the tapped item.
                               editorCrop?.resetAspectRatio()
                               cropRatioAdapter?.singleSelect(
                                   position,
                                   requireView().findViewById<RecyclerView>(R.id.rv_ratios)
                               )
                           }
                           CropRatioBean.CROP_TYPE_FIXED -> {
                                // The fixed ratio comes from the bean's getAspectRatio, given its
                                // current isSelect flag.
                                editorCrop?.setCropAspectRatio(getAspectRatio(isSelect),4)
                                cropRatioAdapter?.singleSelect(
                                    position,
                                    requireView().findViewById<RecyclerView>(R.id.rv_ratios)
                                )
                           }
                       }
                    }
                }
            }
            adapter = cropRatioAdapter
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed() {
        // This stops the user leaving while setup or saving is still running.
        val isLoading = view?.findViewById<View>(R.id.view_loading)?.visibility == View.VISIBLE
        if(isLoading) return
        super.onBackPressed()
    }
}
