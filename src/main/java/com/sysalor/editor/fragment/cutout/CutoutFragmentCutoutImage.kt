/*
 * Suspend extension that cuts out the fragment's source bitmap. It uses the local tlSmartCut
 * unless useServiceCutoutImage is true, in which case it uses serviceCutout. A non-null result
 * becomes a cutout item and opens the erase tool; a null result only closes the waiting dialog.
 */
package com.sysalor.editor.fragment.cutout

import android.graphics.Bitmap

import androidx.constraintlayout.widget.ConstraintLayout

import com.sysalor.editor.R
import com.sysalor.editor.view.doodle.DoodleCutoutBitmap

suspend fun CutoutFragment.cutoutImage(useServiceCutoutImage: Boolean) {
    val bitmap = if (!useServiceCutoutImage) {
        // The non-null assertion throws if sourceBitmap has not been set before this call.
        viewModel.tlSmartCut(sourceBitmap!!)
    } else {
        viewModel.serviceCutout(sourceBitmap!!)
    }

    if (null != bitmap) {
        dismissCutoutImageWaitDialog()

        val cutoutBitmap = DoodleCutoutBitmap(doodleView, bitmap)
        doodleView?.markItemToOptimizeDrawing(cutoutBitmap)
        doodleView?.clearItemRedoStack()
        doodleView?.notifyItemFinishedDrawing(cutoutBitmap)

        requireView().findViewById<ConstraintLayout>(R.id.cl_erase).performClick()
    } else {
        dismissCutoutImageWaitDialog()
    }
}
