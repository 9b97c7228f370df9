/*
 * Runs the editor's crop mode: setting up the view turns crop mode on in the host activity, clears
 * the editor's crop layer, fills a horizontal ratio list and wires two ratio input fields that sit
 * in layouts owned by the activity. Cancel and done both bring back the activity's export, mask
 * and back views, hide the title, reset the editor function to default and restore the toolbar and
 * bottom bar. Cancel applies the size of the list's first entry and done applies the size of
 * selectedCrop. Focus on a ratio field opens the custom input menu, and hiding the soft keyboard
 * closes it and clears both fields' focus.
 */
package com.sysalor.editor.fragment

import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.crop.listener.CompleteClickListener
import app.editor.crop.listener.ItemClickListener
import app.editor.crop.viewmodel.CropViewModel
import com.sysalor.common.util.KeyboardUtil
import com.sysalor.common.util.addTextChangeListener
import com.sysalor.common.view.ExportItemView
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.adapter.crop.CropAdapter
import com.sysalor.editor.adapter.viewholder.EditorViewHolder
import com.sysalor.editor.bean.CropBean
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.CropLayer
import java.math.BigDecimal
import kotlin.math.ceil

class EditorCropFragment : BaseFragment() {

    /**
     * These three references are filled in onViewCreated and stay null until then, so every use
     * goes through safe calls.
     */
    var editorActivity: EditorActivity? = null
    var editorView: EditorView? = null
    var cropLayer: CropLayer? = null

    var cropAdapter: CropAdapter? = null

    /**
     * Both holders wrap views found in the activity rather than in this fragment's root, so they
     * reach views that live outside the fragment's own layout.
     */
    var customMenuHolder: EditorViewHolder? = null
    var ratioSetHolder: EditorViewHolder? = null

    private val viewModel by viewModels<CropViewModel>()

    /**
     * Built from the string "1.0" so the BigDecimal holds exactly 1.0 rather than the binary
     * expansion of a float.
     */
    private var customRatioWidth = BigDecimal(1.0f.toString())
    private var customRatioHeight = BigDecimal(1.0f.toString())

    companion object {
        /**
         * 自定义比例菜单
         */
        private fun EditorCropFragment.setCustomMenuVisible(visible: Boolean) {
            // Looks the menu up in the activity on each call; if the view is missing, nothing
            // changes.
            editorActivity?.findViewById<ConstraintLayout>(R.id.cl_crop_custom_input_menu)?.isVisible = visible
        }

        /**
         * Called when a ratio input changes while it has focus; does nothing for now.
         */
        private fun EditorCropFragment.onRatioInputChanged() {
        }
    }

    override fun getLayoutId() = R.layout.e_fragment_editor_crop

    override fun onViewCreated(root: View) {
        // The cast with "as" throws a ClassCastException if the host is not an EditorActivity, so
        // this fragment needs that host.
        editorActivity = activity as EditorActivity

        editorView = editorActivity?.editorView
        cropLayer = editorView?.cropLayer

        // Reset on every view creation so that a re-created view starts again from a 1:1 custom
        // ratio.
        customRatioWidth = BigDecimal(1.0f.toString())
        customRatioHeight = BigDecimal(1.0f.toString())

        // Crop mode is switched on here and switched off again in onDestroyView.
        editorActivity?.setCropModeEnabled(true)
        editorView?.clearCropLayer()

        // The holders must exist before setRatioText and bindRatioEditText run, because both read
        // ratioSetHolder and quietly do nothing when it is null.
        customMenuHolder = EditorViewHolder(editorActivity?.findViewById(R.id.cl_crop_custom_input_menu))
        ratioSetHolder = EditorViewHolder(editorActivity?.findViewById(R.id.cl_crop_set_ratio))

        root.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(
            CropClickListener(CropClickListener.TYPE_CANCEL, this)
        )
        root.findViewById<AppCompatImageView>(R.id.iv_done).setOnClickListener(
            CropClickListener(CropClickListener.TYPE_DONE, this)
        )

        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // Creates the view model; the ratio list starts empty
        val cropViewModel = viewModel
        // With an empty list, firstOrNull in restoreEditorState returns null and cancel sets no
        // crop size.
        cropAdapter = CropAdapter(ArrayList<CropBean>())

        recyclerView.adapter = cropAdapter
        cropAdapter?.setOnItemClickListener(ItemClickListener(this))

        customMenuHolder?.getView<AppCompatTextView>(R.id.tv_complete)?.setOnClickListener(CompleteClickListener(this))

        // Both fields start at "1000", which is a 1:1 ratio.
        setRatioText(R.id.et_ratio_w, 1000)
        setRatioText(R.id.et_ratio_h, 1000)

        bindRatioEditText(
            R.id.et_ratio_w,
            R.id.cl_width_ratio,
            R.id.et_ratio_h,
            1
        )

        bindRatioEditText(
            R.id.et_ratio_h,
            R.id.cl_height_ratio,
            R.id.et_ratio_w,
            0
        )

        val keyboardUtil = KeyboardUtil()
        // When the keyboard hides, the menu closes and both fields lose focus. Losing focus runs
        // their focus listeners with hasFocus false, which deselects the width and height
        // containers.
        keyboardUtil.addOnSoftKeyBoardVisibleListener(activity, object : KeyboardUtil.IKeyBoardVisibleListener{
            override fun onSoftKeyBoardVisible(visible: Boolean, keyboardHeight: Int) {
                if(!visible) {
                    setCustomMenuVisible(false)

                    ratioSetHolder?.let {
                        it.getView<View>(R.id.et_ratio_w).clearFocus()
                        it.getView<View>(R.id.et_ratio_h).clearFocus()
                    }

                }
            }
        })
    }

    fun setRatioText(@IdRes id: Int, value: Int) {
        // Writes the decimal text of value, so 1000 becomes "1000".
        ratioSetHolder?.setText(id, (value).toString())
    }

    fun bindRatioEditText(
        @IdRes editTextId: Int,
        @IdRes layoutId: Int,
        @IdRes otherEditTextId: Int,
        type: Int
    ) {

        val editText = ratioSetHolder?.getView<AppCompatEditText>(editTextId)
        val layout = ratioSetHolder?.getView<ConstraintLayout>(layoutId)
        val otherEditText = ratioSetHolder?.getView<AppCompatEditText>(otherEditTextId)

        // Copies the field's focus onto its container's selected state, so the highlighted
        // container follows focus. Gaining focus also opens the menu and hides three of its views,
        // while losing focus only deselects the container and leaves the menu open until the
        // keyboard hides.
        editText?.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                layout?.isSelected = hasFocus
                if (hasFocus) {
                    setCustomMenuVisible(true)
                    customMenuHolder?.setViewVisible(R.id.iv_no_related, false)

                    val isWidthSelected = ratioSetHolder?.getView<ConstraintLayout>(R.id.cl_width_ratio)?.isSelected
                    val isHeightSelected = ratioSetHolder?.getView<ConstraintLayout>(R.id.cl_height_ratio)?.isSelected

                    customMenuHolder?.setViewVisible(R.id.tv_custom_menu_width_text, false)
                    customMenuHolder?.setViewVisible(R.id.tv_custom_menu_height_text, false)
                }
            }

        }

        // A change is passed on only while this field has focus. Text written while it is
        // unfocused, such as the initial "1000", is ignored.
        editText?.addTextChangeListener { text, start, before, count ->
            val input = text.toString()
            if (editText.hasFocus()) {
                onRatioInputChanged()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        editorActivity?.setCropModeEnabled(false)
    }

    /**
     * Cancel path: it undoes the activity view changes made for crop mode and applies the first
     * ratio entry's size, if the list has one.
     */
    override fun restoreEditorState() {
        editorActivity?.findViewById<ExportItemView>(R.id.export)?.visibility = View.VISIBLE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_mask)?.visibility = View.VISIBLE
        editorActivity?.findViewById<AppCompatImageView>(R.id.iv_back)?.visibility = View.VISIBLE
        editorActivity?.findViewById<AppCompatTextView>(R.id.tv_top_title)?.visibility = View.GONE

        editorView?.setCurrentFun(EditorView.Fun.DEFAULT)
        cropAdapter?.let {
            it.data.firstOrNull()?.let { first ->
                val defWidth = first.width.toInt()
                val defHeight = first.height.toInt()
                editorView?.setCropSize(defWidth, defHeight)
            }
        }
        editorActivity?.restoreToolbar()

        editorActivity?.setBottomBarVisible(true)
    }

    /**
     * The constant given at construction picks the branch: 0 cancels and 1 confirms.
     */
    class CropClickListener constructor(
        private val type: Int,
        private val fragment: EditorCropFragment
    ) : View.OnClickListener {
        companion object {
            const val TYPE_CANCEL = 0
            const val TYPE_DONE = 1
        }

        override fun onClick(v: View) {
            when (type) {
                TYPE_CANCEL -> {
                    fragment.restoreEditorState()
                }
                // Makes the same view and toolbar changes as restoreEditorState but applies the
                // selected crop's size.
                TYPE_DONE -> {
                    fragment.editorActivity?.findViewById<ExportItemView>(R.id.export)?.visibility = View.VISIBLE
                    fragment.editorActivity?.findViewById<AppCompatImageView>(R.id.iv_mask)?.visibility = View.VISIBLE
                    fragment.editorActivity?.findViewById<AppCompatImageView>(R.id.iv_back)?.visibility = View.VISIBLE
                    fragment.editorActivity?.findViewById<AppCompatTextView>(R.id.tv_top_title)?.visibility = View.GONE

                    fragment.editorView?.setCurrentFun(EditorView.Fun.DEFAULT)

                    // When nothing has been chosen, selectedCrop is null and the editor keeps its
                    // current crop size.
                    fragment.selectedCrop?.let {
                        fragment.editorView?.setCropSize(it.width.toInt(), it.height.toInt())
                    }

                    fragment.editorActivity?.restoreToolbar()

                    fragment.editorActivity?.setBottomBarVisible(true)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Stays null unless assigned, in which case done applies no crop size.
     */
    var selectedCrop: CropBean? = null

    /**
     * A function object that takes a width and a height and writes both into the ratio fields,
     * rounding each one up. For example, 3.2 and 4.0 become "4" and "4".
     */
    class CustomRatioView constructor(private val fragment: EditorCropFragment) : (Float, Float) -> Unit {
        override fun invoke(width: Float, height: Float) {
            fragment.ratioSetHolder?.let {
                it.setText(R.id.et_ratio_w, ceil(width).toInt().toString())
                it.setText(R.id.et_ratio_h, ceil(height).toInt().toString())
            }
        }
    }

    override fun initData() {
    }
}
