/*
 * Bottom dialog where the user types a crop width and height. It reads a CropCustomAspectBean from
 * the "bean" argument, fills both fields from it and shows the keyboard on the field the bean
 * names. When the bean's fixed mode is on, typing in the focused field rewrites the other field
 * from the target aspect ratio, and the link icon switches that mode. The complete button or Enter
 * confirms: both values must lie between 50 and the source size, then sizeListener receives them
 * and the dialog closes; otherwise a toast names the failing side. Back and hiding the keyboard
 * both dismiss.
 */
package com.sysalor.editor.dialog

import android.os.Build
import android.os.Bundle
import android.widget.TextView
import com.sysalor.common.view.KeyEditText
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.sysalor.common.util.KeyboardUtil
import com.sysalor.common.util.addTextChangeListener
import com.sysalor.editor.R
import com.sysalor.editor.bean.CropCustomAspectBean
import kotlinx.android.synthetic.main.e_crop_input_bottom_dialog.*
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil

class CropInputBottomDialog : BaseDialogFragment() {
    private var contentView: View? = null
    /**
     * Stays null unless the "bean" argument is present. The link button flips its isFixedMode,
     * which the text watchers read on every change.
     */
    private var cropAspectBean: CropCustomAspectBean? = null
    /**
     * Gets only values that passed confirmInput's range check. The default does nothing.
     */
    var sizeListener: (width: Int, height: Int) -> Unit = { _, _ -> }

    companion object {
        /**
         * Height is checked only after width passes, so when both are wrong the toast reports
         * width. For example, with a 1000x800 source, width 30 fails because 30 is not in
         * 50..1000, and the toast uses the width label and 1000.
         */
        private fun confirmInput(dialog: CropInputBottomDialog) {
            val widthValue = dialog.et_ratio_w.text.toString().trim()
            val heightValue = dialog.et_ratio_h.text.toString().trim()
            val isWRight = if (widthValue.isNotEmpty()) {
                val w = dialog.cropAspectBean!!.sourceWidth
                val currentValue = widthValue.toInt()
                currentValue in 50..w
            } else false
            // Forcing this false when width fails lets the message below pick the width label and
            // limit.
            val isHRight = if (isWRight && heightValue.isNotEmpty()) {
                val h = dialog.cropAspectBean!!.sourceHeight
                val currentValue = heightValue.toInt()
                currentValue in 50..h
            } else false
            if (isWRight && isHRight) {
                dialog.sizeListener(widthValue.toInt(), heightValue.toInt())
                dialog.dismiss()
            } else {
                val string = dialog.getString(
                    R.string.e_dh,
                    if (!isWRight) dialog.getString(R.string.e_q5) else dialog.getString(R.string.e_gd),
                    if (!isWRight) dialog.cropAspectBean?.sourceWidth.toString() else dialog.cropAspectBean?.sourceHeight.toString()
                )
                Toast.makeText(dialog.requireContext(), string, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Colours the label of the field with viewId and resets the other label to white. Ids of
         * other views change nothing.
         */
        private fun highlightFocusedLabel(dialog: CropInputBottomDialog, viewId: Int) {
            val white = ContextCompat.getColor(dialog.requireContext(), R.color.e_white)
            val selectColor = ContextCompat.getColor(dialog.requireContext(), R.color.e_text_select)
            if (viewId == R.id.et_ratio_w) {
                dialog.tv_custom_menu_width_text.setTextColor(selectColor)
                dialog.tv_custom_menu_height_text.setTextColor(white)
            } else if (viewId == R.id.et_ratio_h) {
                dialog.tv_custom_menu_height_text.setTextColor(selectColor)
                dialog.tv_custom_menu_width_text.setTextColor(white)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.e_crop_input_bottom_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen dialog style, paired with the resize soft-input mode set in onStart.
        setStyle(STYLE_NORMAL, R.style.e_Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(getLayoutId(), container, false)
        return contentView
    }

    override fun initView(rootView: View) {
        val args = arguments
        if (args != null) {
            val serializable = args.getSerializable("bean")
            if (serializable != null) {
                cropAspectBean = serializable as CropCustomAspectBean
            }
        }
        // Colours the label and background frame as focus moves between the two fields.
        et_ratio_w.onFocusChangeListener = FocusChangeListener(this, cl_width_ratio, et_ratio_w)
        et_ratio_w.addTextChangeListener { s, start, before, count ->
            val ratioWStr = s.toString()
            // Only the field the user is editing pushes a value across. The setText on the other
            // field fires that field's watcher, but it lacks focus, so the update does not bounce
            // back.
            if (et_ratio_w.hasFocus()) {
                val aspectBean = cropAspectBean
                if (aspectBean != null && aspectBean.isFixedMode) {
                    if (TextUtils.isEmpty(ratioWStr)) {
                        et_ratio_h.setText("")
                    } else {
                        // The quotient keeps two fraction digits, so ceil rounds it up. With ratio
                        // 2.0 and width 301, 150.5 becomes 151.
                        val ratio = BigDecimal(aspectBean.targetAspectRatio.toString())
                        val widthRatio = BigDecimal(ratioWStr)
                        // Width divided by the ratio gives height.
                        val heightRatio = widthRatio.divide(ratio, 2, RoundingMode.HALF_EVEN)
                        val height = heightRatio.toFloat()
                        et_ratio_h.setText(ceil(height).toInt().toString())
                    }
                }
            }
        }
        et_ratio_w.setBackListener(object : KeyEditText.BackListener {
            override fun back(et: TextView?) = dismiss()
        })
        et_ratio_h.onFocusChangeListener = FocusChangeListener(this, cl_height_ratio, et_ratio_h)
        // Mirrors the width watcher but multiplies: width = ratio × height.
        et_ratio_h.addTextChangeListener { s, start, before, count ->
            val ratioWStr = s.toString()
            if (et_ratio_h.hasFocus()) {
                val aspectBean = cropAspectBean
                if (aspectBean != null && aspectBean.isFixedMode) {
                    if (TextUtils.isEmpty(ratioWStr)) {
                        et_ratio_w.setText("")
                    } else {
                        val ratio = BigDecimal(aspectBean.targetAspectRatio.toString())
                        // The text passes through toFloat, so "301" becomes "301.0". With ratio
                        // 1.5 the product is 451.50, which ceil turns into 452.
                        val heightRatio = BigDecimal(ratioWStr.toFloat().toString())
                        val widthRatio = ratio.multiply(heightRatio)
                        val width = widthRatio.toFloat()
                        et_ratio_w.setText(ceil(width).toInt().toString())
                    }
                }
            }
        }
        et_ratio_h.setBackListener(object : KeyEditText.BackListener {
            override fun back(et: TextView?) = dismiss()
        })
        val aspectBean = cropAspectBean
        if (aspectBean != null) {
            // Both fields get the bean's current size. The watchers copy a value across only when
            // a field has focus.
            et_ratio_w.setText(aspectBean.currentWidth.toString())
            et_ratio_h.setText(aspectBean.currentHeight.toString())
            // 1: width field, 2: height field
            when (aspectBean.focusType) {
                1 -> {
                    et_ratio_w.hasFocus()
                    // Posted to the field's message queue, so the keyboard request runs after the
                    // current layout pass rather than during initView.
                    et_ratio_w.post(
                        ShowKeyboardRunnable(
                            0, this
                        )
                    )
                }

                2 -> {
                    et_ratio_h.hasFocus()
                    et_ratio_h.post(
                        ShowKeyboardRunnable(
                            1, this
                        )
                    )
                }
            }
            // Both labels show as selected while the sizes are linked. The icon shows the linked
            // or unlinked drawable.
            tv_custom_menu_width_text.isSelected = aspectBean.isFixedMode
            tv_custom_menu_height_text.isSelected = aspectBean.isFixedMode
            iv_no_related.setImageResource(if (aspectBean.isFixedMode) R.drawable.e_crop_related else R.drawable.e_crop_unrelated)
        }
        // Tag 0 routes to confirmInput. Tag 1 toggles fixed mode.
        tv_complete!!.setOnClickListener(ClickListener(0, this))
        // Closing the keyboard closes the dialog, so the dialog is never left open without an
        // input method.
        val softKeyboardVisibleListener =
            KeyboardUtil.IKeyBoardVisibleListener { isVisible, keyboardHeight ->
                if (!isVisible) {
                    dismiss()
                }
            }
        KeyboardUtil().addOnSoftKeyBoardVisibleListener(requireActivity(), softKeyboardVisibleListener)
        iv_no_related!!.setOnClickListener(ClickListener(1, this))
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Resizes the window when the keyboard opens, so the fields and the complete button
            // stay above it.
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touching outside or the system cancel does not close the dialog. Back is handled
        // explicitly in the key listener below.
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Enter confirms the same way the complete button does.
                    confirmInput(this)
                    return@setOnKeyListener true
                }
                KeyEvent.KEYCODE_BACK -> {
                    dismiss()
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    /**
     * v is the frame drawn around the field. It gets the input background while the field is
     * focused and loses it when focus leaves.
     */
    private class FocusChangeListener(
        private val dialog: CropInputBottomDialog,
        private val v: View,
        private val et: EditText
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                v.background =
                    ContextCompat.getDrawable(dialog.requireContext(), R.drawable.e_shape_input_et_bg)
                et.setCursorVisible(true)
                highlightFocusedLabel(dialog, view.id)
                // On releases before Lollipop the field also gets its own background drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    et.setBackgroundResource(R.drawable.e_et_bg)
                }
            } else {
                v.background = null
            }
        }

    }

    /**
     * which selects the action: 0 confirms input, and any other value toggles the bean's fixed
     * mode and swaps the link icon.
     */
    private class ClickListener(private val which: Int, private val dialog: CropInputBottomDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            if (which == 0) {
                confirmInput(dialog)
            } else {
                val aspectBean = dialog.cropAspectBean
                if (aspectBean != null) {
                    aspectBean.isFixedMode = !aspectBean.isFixedMode
                    dialog.iv_no_related!!.setImageResource(
                        if (aspectBean.isFixedMode) R.drawable.e_crop_related else R.drawable.e_crop_unrelated
                    )
                }
            }
        }
    }

    /**
     * which picks the field: 0 is width and anything else is height. It shows the keyboard for
     * that field and places the cursor after its text.
     */
    private class ShowKeyboardRunnable constructor(private val which: Int, private val dialog: CropInputBottomDialog) : Runnable {
        override fun run() {
            if (which == 0) {
                KeyboardUtil().showSoftKeyboard(dialog.et_ratio_w, dialog.requireContext())
                dialog.et_ratio_w?.setSelection(dialog.et_ratio_w.length())
            } else {
                KeyboardUtil().showSoftKeyboard(dialog.et_ratio_h, dialog.requireContext())
                dialog.et_ratio_h?.setSelection(dialog.et_ratio_h.length())
            }
        }
    }

}
