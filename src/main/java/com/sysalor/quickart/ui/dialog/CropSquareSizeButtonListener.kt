/*
 * Validates the size typed into the crop square dialog. When both sides are in range, it reports
 * them through onSquareSizeSelected and closes the dialog; otherwise it shows a toast naming the
 * first side that is out of range.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View
import com.sysalor.common.R
import com.sysalor.common.util.ToastUtil
import kotlinx.android.synthetic.main.dialog_crop_square_size.*

// flag 0: adjust size button, flag 1: cancel button
class CropSquareSizeButtonListener(private val flag: Int, private val dialog: CropSquareSizeDialog) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (flag) {
            0 -> {
                // Fields are trimmed so surrounding spaces do not count as input.
                val strWidth = dialog.et_width.text.toString().trim()
                val strHeight = dialog.et_height.text.toString().trim()

                // Each side must lie between 50 and the source size
                if (strWidth.isNotEmpty() && (strWidth.toIntOrNull() ?: 0) in 50..dialog.squareSource?.get(
                        0
                    )!!
                ) {
                    // Example: with a source of 800 by 600, width 300 and height 700 pass the
                    // width check but fail here, and the toast shows the 600 limit for height.
                    if (strHeight.isNotEmpty() && (strHeight.toIntOrNull() ?: 0) in 50..dialog.squareSource?.get(
                            1
                        )!!
                    ) {
                        // toInt cannot fail here, since both strings have already parsed as
                        // in-range numbers.
                        dialog.onSquareSizeSelected?.invoke(strWidth.toInt(), strHeight.toInt())
                        dialog.dismiss()
                    } else {
                        ToastUtil.longBottom(
                            dialog.context, dialog.getString(
                                R.string.size_range,
                                dialog.getString(R.string.height),
                                "50",
                                dialog.squareSource!![1].toString()
                            )
                        )
                    }
                } else {
                    ToastUtil.longBottom(
                        dialog.context, dialog.getString(
                            R.string.size_range,
                            dialog.getString(R.string.width),
                            "50",
                            dialog.squareSource!![0].toString()
                        )
                    )
                }
            }
            1 -> {
                dialog.dismiss()
            }
            else -> throw NullPointerException()
        }
    }
}
