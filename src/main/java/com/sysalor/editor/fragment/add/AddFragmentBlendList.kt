/*
 * Fills the horizontal blend picker: blend modes are computed off the main thread from
 * sourceBitmap and maskBitmap, and each click applies the chosen xfermode and blendMode to layer
 * 1.
 */
package com.sysalor.editor.fragment.add

import android.graphics.PorterDuffXfermode

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysalor.editor.R
import com.sysalor.editor.adapter.add.BlendAdapter
import com.sysalor.editor.view.editor.util.BlendUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AddFragment.loadBlendList() {
    // Needs both bitmaps; otherwise nothing is built.
    if (sourceBitmap == null || maskBitmap == null) {
        return
    }

    // Runs on Dispatchers.Default, then resumes on the caller's dispatcher for the view work
    // below.
    val blendList = withContext(Dispatchers.Default) {
        viewModel.getBlendModes(sourceBitmap!!, maskBitmap!!)
    }
    blendAdapter = BlendAdapter(R.layout.e_editor_crop_rv_material_item, blendList)
    blendAdapter?.setOnItemClickListener { adapter, view, position ->
        blendAdapter?.select(position, requireView().findViewById(R.id.rv_blend))
        val item = blendAdapter?.getItem(position)
        // A null item or xfermode leaves the xfermode null through let.
        editorView?.getLayer(1)?.blendPaint?.xfermode =
            item?.xfermode?.let { PorterDuffXfermode(it) }
        editorView?.getLayer(1)?.blendMode =
            BlendUtil.modeToInt(item?.xfermode)
    }
    requireView().findViewById<RecyclerView>(R.id.rv_blend)?.layoutManager =
        LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
    requireView().findViewById<RecyclerView>(R.id.rv_blend)?.adapter = blendAdapter

    // Preselects the first entry once the adapter is attached.
    blendAdapter?.select(0, requireView().findViewById(R.id.rv_blend))

}
