/*
 * Focus handler for the width and height fields of the crop square dialog. A focused field loses
 * its hint and shows the keyboard, and a field that loses focus gets the current size back as its
 * hint.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View
import com.sysalor.common.util.KeyboardUtil
import kotlinx.android.synthetic.main.dialog_crop_square_size.*

// flag 0: width field, flag 1: height field
class CropSquareSizeFocusListener(
    private val flag: Int,
    private val dialog: CropSquareSizeDialog
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (flag) {
            0 -> {
                if (hasFocus) {
                    dialog.et_width.hint = ""
                    KeyboardUtil().showSoftKeyboard(dialog.et_width, dialog.requireContext())
                } else {
                    // Restored from squareSourceCurrent, index 0 for width, matching the hint set
                    // in initView.
                    dialog.et_width.hint = dialog.squareSourceCurrent?.get(0).toString()
                }
            }
            1 -> {
                if (hasFocus) {
                    dialog.et_height.hint = ""
                    KeyboardUtil().showSoftKeyboard(dialog.et_height, dialog.requireContext())
                } else {
                    dialog.et_height.hint = dialog.squareSourceCurrent?.get(1).toString()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
