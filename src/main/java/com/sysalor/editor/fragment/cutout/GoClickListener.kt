/*
 * Runs a manual cutout from the user's drawn traces when the go button is tapped. If the doodle
 * view has edits, it disables the button and shows a loading dialog that can't be cancelled,
 * stored on the fragment. On the IO dispatcher it takes the trace mask, clears the traces,
 * refreshes the doodle and copies its bitmap, then sends the bitmap and mask to
 * AIServiceWrap.manualCut. GoCutoutSuccess and GoCutoutError receive this listener to handle the
 * outcome.
 */
package com.sysalor.editor.fragment.cutout

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.dialog.NewLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.doodleView?.isScrolling == true) {
            return
        }
        if (fragment.doodleView?.isModified == true) {
            // The button is disabled here, and nothing in this method enables it again on the
            // edited path.
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_go).isEnabled = false
            fragment.pendingDialog = NewLoadingDialog.newInstance(false)
            fragment.pendingDialog?.isCancelable = false
            fragment.pendingDialog?.show(fragment.parentFragmentManager, "loadingDialog")
            fragment.launch {
                // Mask of the drawn cutout traces, taken before the traces are cleared
                var tracesBitmap: Bitmap? = null
                val doodleBitmap = withContext(Dispatchers.IO) {
                    tracesBitmap = fragment.doodleView?.tracesBitmap
                    fragment.doodleView?.clearCutoutTrace()
                    fragment.doodleView?.refreshDoodleBitmap(true)

                    BitmapUtil.copy(fragment.doodleView?.doodleBitmap)
                }
                // The view is redrawn with its background after the IO block returns, before the
                // cut request is subscribed.
                fragment.doodleView?.refreshWithBackground()
                AIServiceWrap.manualCut(doodleBitmap, tracesBitmap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        GoCutoutSuccess(this@GoClickListener),
                        GoCutoutError(this@GoClickListener),
                        GoCutoutComplete
                    ).apply {
                        // Adding the subscription to the fragment's compositeDisposable lets it be
                        // disposed along with the fragment's other work.
                        fragment.compositeDisposable.add(this)
                    }
            }
        } else {
            // With no edits there is nothing to cut, so the button stays enabled and a toast is
            // shown instead.
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_go).isEnabled = true
            ToastUtil.longCenter(R.string.picture_cut_2)
        }
    }
}
