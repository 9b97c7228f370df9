/*
 * initView decodes the picture named by the argument once into sourceBitmap and shows it. Each
 * ratio click stores the picked bean in ratio and re-crops the preview through cropToRatio.
 * cropToRatio reads only sourceBitmap, which is set just once, so switching ratios never crops an
 * already-cropped picture. Confirm crops once more, saves the result through CropViewModel inside
 * a coroutine, passes the Uri on, then pops the back stack.
 */
package com.sysalor.editor.fragment.crop

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.R
import com.sysalor.editor.adapter.crop.CropRatioAdapter
import com.sysalor.editor.bean.CropRatioBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.repository.CropRepository
import com.sysalor.editor.viewmodel.CropViewModel

/**
 * The crop panel's ratio page: the picture of the "image_uri" argument cut to the ratio picked from
 * CropRepository's list (centred, as large as fits; "free" keeps it whole), saved as a temp image
 * whose Uri goes to the save listener.
 */
class CropRatioFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(inputImageUri: Uri) = CropRatioFragment().apply {
            // The key must match the one initView reads with getParcelable.
            arguments = Bundle().apply { putParcelable("image_uri", inputImageUri) }
        }
    }

    private val cropViewModel: CropViewModel by viewModels()
    private var saveListener: ((Uri) -> Unit)? = null
    private var sourceBitmap: Bitmap? = null
    private var ratio: CropRatioBean? = null

    fun setSaveListener(listener: (Uri) -> Unit) {
        saveListener = listener
    }

    override fun getLayoutId() = R.layout.e_fragment_crop_ratio

    override fun initView(rootView: View) {
        val uri = arguments?.getParcelable<Uri>("image_uri")
        sourceBitmap = BitmapUtil.decodeUriAndCorrectDirection(requireContext(), uri)
        val preview = rootView.findViewById<AppCompatImageView>(R.id.iv_crop_preview)
        preview.setImageBitmap(sourceBitmap)
        // toMutableList gives the adapter its own list rather than the repository's.
        val ratioAdapter = CropRatioAdapter(CropRepository.instance.cropRatioLists.toMutableList())
        val rvRatio = rootView.findViewById<RecyclerView>(R.id.rv_ratio)
        ratioAdapter.setOnItemClickListener { _, _, position ->
            val item = ratioAdapter.getItem(position)
            // Items of any other type leave both the selection and the current ratio unchanged.
            if (item.itemType != CropRatioBean.ITEM_TYPE_CROP) return@setOnItemClickListener
            ratioAdapter.singleSelect(position, rvRatio)
            ratio = item
            preview.setImageBitmap(cropToRatio())
        }
        rvRatio.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvRatio.adapter = ratioAdapter
        rootView.findViewById<View>(R.id.iv_close).setOnClickListener { parentFragmentManager.popBackStack() }
        rootView.findViewById<View>(R.id.iv_confirm).setOnClickListener {
            // cropToRatio gives null only when decoding the source failed, and then confirm does
            // nothing.
            val bitmap = cropToRatio() ?: return@setOnClickListener
            launch {
                // When saveImage returns null the listener is skipped, but the page still closes.
                cropViewModel.saveImage("temp", bitmap, BitmapCache.bitmapCompressFormat)?.let { saveListener?.invoke(it) }
                parentFragmentManager.popBackStack()
            }
        }
    }

    override fun loadData() {
    }

    /** The largest centred part of the picture with the picked width:height; the whole one for "free". */
    private fun cropToRatio(): Bitmap? {
        val source = sourceBitmap ?: return null
        val bean = ratio
        // A missing ratio, a non-positive side or a width of Int.MAX_VALUE returns the source
        // object itself, not a copy.
        if (bean == null || bean.width <= 0 || bean.height <= 0 || bean.width == Int.MAX_VALUE) return source
        var w = source.width
        // The product is taken as Long so that width times ratio height cannot overflow Int. For a
        // 1000x800 source at 16:9, h is 1000*9/16 = 562, which fits.
        var h = (w.toLong() * bean.height / bean.width).toInt()
        // For 1:1 on 1000x800, h would be 1000, which is too tall, so h becomes 800 and w becomes
        // 800.
        if (h > source.height) {
            h = source.height
            w = (h.toLong() * bean.width / bean.height).toInt()
        }
        // The offsets centre the cut. For 1:1 on 1000x800 that is x (1000-800)/2 = 100 and y 0;
        // for 16:9 it is x 0 and y (800-562)/2 = 119.
        return Bitmap.createBitmap(source, (source.width - w) / 2, (source.height - h) / 2, w, h)
    }
}
