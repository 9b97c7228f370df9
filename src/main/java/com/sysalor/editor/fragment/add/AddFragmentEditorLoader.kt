/*
 * Builds the add screen's editor: it loads the cached source bitmap and a mask decoded from the
 * image_uri argument on the IO dispatcher, and finishes the activity if either fails isUseful. It
 * then creates the EditorView, ties the undo and redo icon tints to its stacks, and adds a
 * background layer under an add layer before applying layer states.
 */
package com.sysalor.editor.fragment.add

import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.AddLayer
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AddFragment.loadEditorView() {
    sourceBitmap = BitmapCache.inputBitmap
    // Without arguments the function stops here, with sourceBitmap set but no editor view created.
    val bundle = arguments ?: return
    val imageUri = bundle.getParcelable<Uri?>("image_uri")
    maskBitmap = withContext(Dispatchers.IO) { decodeMaskBitmap(imageUri) }
    if (!sourceBitmap.isUseful() || !maskBitmap.isUseful()) {
        activity?.finish()
        return
    }
    // The decoded mask is used only for the check above; it is then replaced by the result of
    // createMaskBitmap.
    this.maskBitmap = withContext(Dispatchers.IO) { createMaskBitmap() }
    initBlendList()
    sourceBitmap?.apply {
        editorView = EditorView(requireContext(), this, projectPath)
        editorView?.getUndoStackLiveData()?.observe(viewLifecycleOwner) {
            // Undo is tinted only when its stack holds more than one entry, while redo is tinted
            // with any entry, so a size of 1 tints redo but not undo.
            if (it.size > 1) {
                requireView().findViewById<AppCompatImageView>(R.id.iv_undo).setColorFilter(
                    -0x1
                )
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.iv_undo).clearColorFilter()
            }
        }
        editorView?.getRedoStackLiveData()?.observe(viewLifecycleOwner) {
            if (it.size > 0) {
                requireView().findViewById<AppCompatImageView>(R.id.iv_redo).setColorFilter(
                    -0x1
                )
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.iv_redo).clearColorFilter()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_editor)
            .addView(editorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The add layer is added second, which matches the getLayer(1) lookup in
        // MaskClickListener.
        editorView?.addLayer(BackgroundLayer(editorView!!, this).init())
        editorView?.addLayer(AddLayer(editorView!!, maskBitmap!!).init())
        withContext(Dispatchers.IO) {
            applyLayerStates()
        }
    }
}
