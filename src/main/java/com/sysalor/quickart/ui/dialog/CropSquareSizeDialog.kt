/*
 * Dialog for entering a crop square's width and height. Its limits and current size are read from
 * the arguments in initView. Its button and focus listeners then read them back from these fields.
 */
package com.sysalor.quickart.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_crop_square_size.*

class CropSquareSizeDialog : BaseDialogFragment() {

    // Upper limit for each side, with width at index 0 and height at index 1, taken from the
    // square_source argument.
    var squareSource: IntArray? = null
    // The current size in the same layout, shown as the field hints.
    var squareSourceCurrent: IntArray? = null

    /** Told the width and height that the adjust button accepts. */
    var onSquareSizeSelected: ((width: Int, height: Int) -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_crop_square_size, container, false)
    }

    override fun initView(rootView: View?) {
        squareSource = arguments?.getIntArray("square_source")
        squareSourceCurrent = arguments?.getIntArray("square_source_current")

        et_width.hint = squareSourceCurrent?.get(0).toString()
        et_height.hint = squareSourceCurrent?.get(1).toString()

        // Flag 0 validates and applies the size; flag 1 only dismisses.
        btn_adjust_size.setOnClickListener(CropSquareSizeButtonListener(0, this))
        btn_cancel.setOnClickListener(CropSquareSizeButtonListener(1, this))

        et_width.onFocusChangeListener = CropSquareSizeFocusListener(0, this)
        et_height.onFocusChangeListener = CropSquareSizeFocusListener(1, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
