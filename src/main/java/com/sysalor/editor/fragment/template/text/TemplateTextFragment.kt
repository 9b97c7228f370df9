/*
 * Drives the text-template screen's style panel for the layer that is selected when the view is
 * built. Each tap in the functions row is dispatched on the item's funType, and every tap ends
 * with a redraw of the editor view. Panels open in fl_container one at a time, and currentChild
 * records the open one. While it is set the row is hidden, and onBackPressed uses it to choose
 * between closing the panel and closing the whole style panel.
 */
package com.sysalor.editor.fragment.template.text

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.adapter.text.TextFunAdapter
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.template.text.children.TTBgColorFragment
import com.sysalor.editor.fragment.template.text.children.TTBlendFragment
import com.sysalor.editor.fragment.template.text.children.TTConvertFragment
import com.sysalor.editor.fragment.template.text.children.TTShadowFragment
import com.sysalor.editor.fragment.template.text.children.TTSpacingFragment
import com.sysalor.editor.fragment.template.text.children.TTStrokeFragment
import com.sysalor.editor.fragment.template.text.children.TTUnderLineFragment
import com.sysalor.editor.repository.TextRepository
import com.sysalor.editor.view.editor.layer.TextLayer

/**
 * The style panel of the text-template screen's selected text layer: the text functions' row
 * (TextRepository's list) opens the words' editor, the colour picker or one of the TT* panels;
 * bold, italic and vertical toggle on the layer. Back leaves an open panel, then the style panel.
 */
class TemplateTextFragment : BaseFragment() {
    /**
     * Null when the host is not a TemplateTextActivity; initView then stops before wiring
     * anything.
     */
    private var editorActivity: TemplateTextActivity? = null
    private var textLayer: TextLayer? = null
    /**
     * The open panel, or null while the functions row is shown.
     */
    private var currentChild: Fragment? = null

    override fun getLayoutId() = R.layout.e_fragment_template_text

    override fun loadData() {
    }

    override fun initView(rootView: View) {
        editorActivity = activity as? TemplateTextActivity
        // Without a selected text layer, the row gets no adapter and the close button gets no
        // listener.
        val layer = editorActivity?.editorView?.getSelectedLayer() as? TextLayer ?: return
        textLayer = layer
        // The layer can ask for its words to be edited, which opens the same dialog as function 1.
        layer.setOnTextNeedEditListener { editText() }

        val adapter = TextFunAdapter(R.layout.e_rv_item_editor_text_fun, TextRepository.getInstance().getFunList().toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Types not listed here, such as 12, do nothing except the redraw at the end.
            when (item.funType) {
                1 -> editText()
                2 -> {
                    val picker = editorActivity ?: return@setOnItemClickListener
                    // The colour listener is set again on each tap; it writes the colour to this
                    // fragment's layer and redraws.
                    picker.colorPickerFragment?.setOnColorChangedListener {
                        textLayer?.setTextColor(it)
                        picker.editorView?.refresh()
                    }
                    // A tap while the picker is showing hides it; otherwise it opens seeded with
                    // the layer's current colour.
                    if (picker.colorPickerShowing) picker.hideColorPicker() else picker.showColorPicker(textLayer?.textColor)
                }
                3 -> showChild(TTStrokeFragment())
                4 -> showChild(TTShadowFragment())
                5 -> showChild(TTSpacingFragment())
                6 -> showChild(TTBlendFragment())
                7 -> showChild(TTConvertFragment())
                8 -> showChild(TTUnderLineFragment())
                9 -> {
                    // The item's flag is flipped first and then copied to the layer, so item and
                    // layer agree after the tap. For example, an item that is not bold turns bold,
                    // and so does the layer. Italic and vertical follow the same steps.
                    item.isBold = !item.isBold
                    textLayer?.isBold = item.isBold
                    adapter.notifyItemChanged(position)
                }
                10 -> {
                    item.isItalic = !item.isItalic
                    textLayer?.isItalic = item.isItalic
                    adapter.notifyItemChanged(position)
                }
                11 -> showChild(TTBgColorFragment())
                13 -> {
                    item.isStyle = !item.isStyle
                    textLayer?.setStyleVertical(item.isStyle)
                    adapter.notifyItemChanged(position)
                }
            }
            // The redraw runs after every tap, including taps that only open a panel.
            editorActivity?.editorView?.refresh()
        }
        rootView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        rootView.findViewById<View>(R.id.iv_close).setOnClickListener { onBackPressed() }
    }

    private fun editText() {
        val tag = TemplateTextEditFragment.TAG
        // The tag check keeps a second tap from showing another copy of the edit dialog while one
        // is attached.
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            TemplateTextEditFragment.newInstance(true).show(childFragmentManager, tag)
        }
    }

    private fun showChild(fragment: Fragment) {
        // The colour picker closes before a panel opens, so the two are not shown together.
        editorActivity?.hideColorPicker()
        currentChild = fragment
        // Replace leaves at most one panel in the container.
        childFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
        // requireView throws when the fragment has no view.
        requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.recycler_view).visibility = View.GONE
    }

    override fun onBackPressed() {
        val child = currentChild
        if (child != null) {
            editorActivity?.hideColorPicker()
            childFragmentManager.beginTransaction().remove(child).commit()
            currentChild = null
            requireView().findViewById<FrameLayout>(R.id.fl_container).visibility = View.GONE
            requireView().findViewById<View>(R.id.recycler_view).visibility = View.VISIBLE
        } else {
            // Leaving resets the layer's current function to DEFAULT before the activity hides the
            // style panel.
            textLayer?.currFun = TextLayer.Fun.DEFAULT
            editorActivity?.hideTextStyle()
        }
    }
}
