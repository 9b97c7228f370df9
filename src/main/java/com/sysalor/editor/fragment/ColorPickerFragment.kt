/*
 * Shows a color wheel inside a draggable, expandable panel, together with a horizontal list of
 * colors, and links both to the host EditorView. Colors come from three places: the editor's
 * change callback, the editor's select callback and the ColorPickerView. Each one either
 * overwrites the color of list item 0 or, when that item is flagged isAdded, inserts a new
 * unflagged item in front of it. Tapping a list item sends its color back into the wheel and to
 * both outward listeners. colorAdapter stays null until initView runs, so select, unSelectAll and
 * selectAdapterItemByColor do nothing before then.
 */
package com.sysalor.editor.fragment

import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.view.colorpicker.ColorPickerView
import com.sysalor.common.view.dragconslayout.DragConsLayout
import com.sysalor.common.view.dragconslayout.OnExpandListener
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.adapter.color.ColorAdapter
import com.sysalor.editor.bean.ColorBean
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.viewmodel.ColorViewModel

open class ColorPickerFragment : BaseFragment() {

    /**
     * Set in initView from bindView, and null when the host gives no editor.
     */
    var editorView: EditorView? = null

    private var colorAdapter: ColorAdapter? = null
    private var listener: ((color: Int) -> Unit)? = null
    private var actionListener: ((action: Int, color: Int) -> Unit)? = null

    /**
     * Mirrors the panel state and changes only through the DragConsLayout expand callback, so the
     * wheel button toggles from the last state the panel reported.
     */
    private var isExpand = false

    private val colorViewModel by viewModels<ColorViewModel>()

    /**
     * Receives the state the wheel button asks for, before the panel confirms it through onExpand.
     */
    open var onPannelClickListener: ((isExpand: Boolean) -> Unit) = {}

    override fun getLayoutId() = R.layout.e_fragment_color_picker

    override fun initView(rootView: View) {
        editorView = bindView()

        // The picker button's handler acts only on editorView, so the button is hidden when there
        // is no editor.
        if (editorView == null) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_color_picker).visibility = View.GONE
        }

        requireView().findViewById<DragConsLayout>(R.id.dcl_root).setOnExpandListener(object : OnExpandListener {
            override fun onExpand(expand: Boolean) {
                // The handle is visible only while the panel is expanded.
                isExpand = expand
                requireView().findViewById<ConstraintLayout>(R.id.cl_handle).isInvisible = !expand
            }
        })

        requireView().findViewById<AppCompatImageView>(R.id.iv_color_wheel).setOnClickListener {
            // For example, with isExpand false the panel is asked to expand and
            // onPannelClickListener gets true.
            val expand = !isExpand
            requireView().findViewById<DragConsLayout>(R.id.dcl_root).setExpand(expand)
            onPannelClickListener.invoke(expand)
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_color_picker).setOnClickListener {
            // Collapses the panel and puts the editor in COLOR mode with the touch point at its
            // centre, so a 1080x1920 editor gets (540, 960).
            requireView().findViewById<DragConsLayout>(R.id.dcl_root).setExpand(false)
            editorView?.setCurrFun(EditorView.Fun.COLOR)
            editorView?.setTouchX(editorView?.width?.div(2f) ?: 0f)
            editorView?.setTouchY(editorView?.height?.div(2f) ?: 0f)
            editorView?.refresh()
        }

        // When the first item is flagged isAdded, the new color is inserted as an unselected entry
        // at position 0 and the list scrolls to it. Otherwise the first item's color is
        // overwritten and only that row is redrawn.
        editorView?.setOnColorChangeListener {
            val item = colorAdapter?.getItem(0)
            if (item != null) {
                if (item.isAdded) {
                    val colorBean = ColorBean()
                    colorBean.color = it
                    colorBean.isAdded = false
                    colorBean.isSelected = false
                    colorAdapter?.addData(0, colorBean)
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                } else {
                    item.color = it
                    colorAdapter?.notifyItemChanged(0)
                }
            }
        }

        // Passes the gesture action on to actionListener first, then applies the same item-0 rule
        // as the change listener.
        editorView?.setOnColorSelectListener { action, color ->
            actionListener?.invoke(action, color)

            val item = colorAdapter?.getItem(0)

            if (item != null) {
                if (item.isAdded) {
                    val colorBean = ColorBean()
                    colorBean.color = color
                    colorBean.isAdded = false
                    colorBean.isSelected = false
                    colorAdapter?.addData(0, colorBean)
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                } else {
                    item.color = color
                    colorAdapter?.notifyItemChanged(0)
                }
            }
        }

        // Wheel gestures are passed straight through with their MotionEvent action code.
        requireView().findViewById<ColorPickerView>(R.id.color_picker_view).onActionColorChangedListener = { action, color ->
            actionListener?.invoke(action, color)
        }
        // Notifies listener, then applies the same item-0 rule, so a wheel drag keeps updating one
        // list entry.
        requireView().findViewById<ColorPickerView>(R.id.color_picker_view).onColorChangedListener = { color ->
            listener?.invoke(color)

            val item = colorAdapter?.getItem(0)

            if (item != null) {
                if (item.isAdded) {
                    val colorBean = ColorBean()
                    colorBean.color = color
                    colorBean.isAdded = false
                    colorBean.isSelected = false
                    colorAdapter?.addData(0, colorBean)
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                } else {
                    item.color = color
                    colorAdapter?.notifyItemChanged(0)
                }
            }
        }

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager

        // toMutableList creates a new list, so inserting items at position 0 does not change
        // colorViewModel.colors itself.
        colorAdapter = ColorAdapter(R.layout.e_rv_item_color, colorViewModel.colors.toMutableList())

        // Syncs the wheel to the tapped color and reports it as ACTION_UP, as a finished wheel
        // gesture is reported, then marks the item selected.
        colorAdapter?.setOnItemClickListener { _, _, position ->
            val colorBean = colorAdapter?.getItem(position)
            if (colorBean != null) {
                requireView().findViewById<ColorPickerView>(R.id.color_picker_view).updateColor(colorBean.color)

                listener?.invoke(colorBean.color)
                actionListener?.invoke(MotionEvent.ACTION_UP, colorBean.color)

                colorAdapter?.select(requireView().findViewById(R.id.recycler_view), position)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = colorAdapter
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Open so that subclasses can supply an editor from somewhere other than EditorActivity.
     */
    open fun bindView(): EditorView? {
        var editorView: EditorView? = null

        if (activity is EditorActivity) {
            editorView = (activity as EditorActivity).editorView
        }

        return editorView
    }

    /**
     * Uses the nullable view, so calling this before the view exists or after it is destroyed does
     * nothing.
     */
    fun setExpand(expand: Boolean) {
        view?.findViewById<DragConsLayout>(R.id.dcl_root)?.setExpand(expand)
    }

    fun setOnColorChangedListener(listener: ((color: Int) -> Unit)?) {
        this.listener = listener
    }

    fun setOnActionColorChangedListener(actionListener: ((action: Int, color: Int) -> Unit)?) {
        this.actionListener = actionListener
    }

    /**
     * requireView throws if the fragment has no view yet.
     */
    fun select(index: Int) {
        colorAdapter?.select(requireView().findViewById(R.id.recycler_view), index)
    }

    fun unSelectAll() {
        colorAdapter?.unSelectAll()
    }

    /**
     * Every item whose color equals the given color becomes selected and all others are cleared,
     * so duplicate colors are all selected. A null color leaves the selection as it is.
     */
    fun selectAdapterItemByColor(@ColorInt color: Int?) {
        color?.let {
            colorAdapter?.data?.forEach {
                it.isSelected = it.color == color
            }
            colorAdapter?.notifyDataSetChanged()
        }
    }
}
