/*
 * RxJava success consumer for a cutout job. It closes the pending and waiting dialogs and
 * re-enables the go button. If the bitmap passes BitmapUtil.isUseful, it adds the bitmap to the
 * doodle view as a new cutout item and opens the erase tool; otherwise it shows a failure toast.
 */
package com.sysalor.editor.fragment.cutout

import android.graphics.Bitmap

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.doodle.DoodleCutoutBitmap

import io.reactivex.functions.Consumer

class CutoutCompleteConsumer(private val fragment: CutoutFragment) : Consumer<Bitmap> {

    override fun accept(bitmap: Bitmap) {
        fragment.pendingDialog?.dismiss()
        fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_go).isEnabled = true
        fragment.dismissCutoutImageWaitDialog()
        if (BitmapUtil.isUseful(bitmap)) {
            ToastUtil.longBottom(R.string.picture_completed)
            val cutoutBitmap = DoodleCutoutBitmap(fragment.doodleView, bitmap)
            // Clearing the redo stack stops a redo from bringing back items drawn before this
            // cutout result.
            fragment.doodleView?.clearItemRedoStack()
            fragment.doodleView?.markItemToOptimizeDrawing(cutoutBitmap)
            fragment.doodleView?.notifyItemFinishedDrawing(cutoutBitmap)
            // Clicking the erase tab sends the switch through that tab's own click handling,
            // rather than setting the tool state here.
            fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_erase).performClick()
        } else {
            ToastUtil.shortCenter(R.string.picture_cut_2)
        }
    }
}
