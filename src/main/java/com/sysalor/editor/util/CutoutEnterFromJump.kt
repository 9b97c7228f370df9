/*
 * Finishes a cutout according to the fragment's clickPos. One code hides the loading overlay and
 * opens the background-replacement screen for a result. Two other codes show a save dialog
 * instead, and its buttons either end the activity or only hide the overlay. The paths that leave
 * the screen call release() first.
 */
package com.sysalor.editor.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.sysalor.component.service.appimage.AppImageServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.activity.ReplaceBgActivity
import com.sysalor.editor.fragment.cutout.CutoutFragment

/**
 * 抠图完成处理
 * @param doodleBitmap 最后返回的Bitmap图片
 */
fun CutoutFragment.onSaveByEnterFrom(doodleBitmap: Bitmap){
    // Any other clickPos does nothing, and the loading overlay stays as it was.
    when (clickPos) {
        10048 -> {
            release()
            view?.findViewById<FrameLayout>(R.id.view_loading)?.let { it.isVisible = false }
            ReplaceBgActivity.startActivityForResult(
                    this,
                    10132,
                    cutoutOptions.materialJumpData, 3001
            )
        }
        10093,
        10096 -> {
            AppImageServiceWrap.showSaveMaterialsDialog(
                    parentFragmentManager, doodleBitmap, 10095,
                    Bundle().apply {
                        putBoolean("show_left_btn", true)
                        putString("left_btn_text", getString(R.string.give_up))
                        putInt("btn_layout_orientation", 0)
                    }) { listener ->
                listener.clickLeftBtnListener {
                    release()
                    this@onSaveByEnterFrom.view?.findViewById<FrameLayout>(R.id.view_loading)?.let { it.isVisible = false }
                    // Giving up ends the activity without setting a result.
                    requireActivity().finish()
                }
                listener.saveSuccessListener {
                    // The save can finish after the fragment is detached, when requireActivity()
                    // would throw, so the callback is dropped in that case.
                    if (!isAdded) return@saveSuccessListener
                    val intent = Intent()
                    intent.data = it
                    // The saved image's Uri goes back to the caller as the intent data, with
                    // RESULT_OK.
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    release()
                    this@onSaveByEnterFrom.view?.findViewById<FrameLayout>(R.id.view_loading)?.let { it.isVisible = false }
                    requireActivity().finish()
                }
                listener.closeDialogListener {
                    // Closing or cancelling only hides the overlay and keeps the cutout screen
                    // open for another try.
                    this@onSaveByEnterFrom.view?.findViewById<FrameLayout>(R.id.view_loading)?.let { it.isVisible = false }
                }
                listener.cancelDialogListener {
                    this@onSaveByEnterFrom.view?.findViewById<FrameLayout>(R.id.view_loading)?.let { it.isVisible = false }
                }
            }
        }
    }
}
