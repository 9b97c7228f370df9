/*
 * Full-screen dialog that edits the text layer currently selected in the editor view. It loads
 * that layer's text, typeface and alignment into the input field, applies alignment changes to the
 * layer at once, and collects a typeface from one child fragment and emoticons from another. Text
 * and typeface are written back only when the done button is pressed. When the dialog was opened
 * in add mode, the finished layer is also passed to the editor view's layer-add listener. onCreate
 * sets the full-screen style, initView wires the views and children, and onActivityCreated builds
 * the keyboard/panel switcher once.
 */
package com.sysalor.editor.fragment.textlayer

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.effective.android.panel.view.panel.PanelView
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.dialog.BaseDialogFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.model.TypefaceData


import com.effective.android.panel.PanelSwitchHelper

import kotlinx.android.synthetic.main.e_dialog_text_edit.*

class TextEditFragment : BaseDialogFragment() {

    companion object {
        const val TAG = "TextEditDialog"
        /**
         * The flag travels in the arguments bundle and is read back in initView; false marks a new
         * layer that must be reported through the add listener on done.
         */
        fun newInstance(isEditMode: Boolean): TextEditFragment {
            val textEditDialog = TextEditFragment()
            val bundle = Bundle()
            bundle.putBoolean("isEditMode", isEditMode)
            textEditDialog.arguments = bundle
            return textEditDialog
        }
    }

    // This stays null when there is no arguments bundle. Only an explicit false triggers the add
    // listener, so null behaves like edit mode.
    private var editMode: Boolean? = null

    private var editorView: EditorView? = null

    private var textLayer: TextLayer? = null

    private var panelController: PanelSwitchHelper? = null

    // This field and the three below hold the last typeface chosen in the typeface fragment and
    // keep their defaults until its listener fires.
    private var typefaceIndex: Int = 0

    private var useTypeface = Typeface.DEFAULT

    private var typefaceId: String = ""

    private var typefacePath: String = ""

    private var typefacePicked = false

    override fun getLayoutId(): Int {
        return R.layout.e_dialog_text_edit
    }

    override fun initView(rootView: View) {
        context?.let {
            it.analysis(
                R.string.anal_com_editor,
                R.string.anal_word,
                R.string.anal_page_start
            )
        }
        editMode = arguments?.getBoolean("isEditMode")
        editorView = (activity as? EditorActivity)?.editorView
        // This is null when nothing is selected or the selection is not a TextLayer. Every layer
        // call below then does nothing, and done only dismisses the dialog.
        textLayer = editorView?.getSelectedLayer() as? TextLayer
        val textLayerTypeface = textLayer?.getTypeFace()
        // The layer's current id is handed to TextTypefaceFragment.newInstance below and is
        // overwritten if another typeface is picked.
        typefaceId = textLayer?.getTypefaceId() ?: ""
        // ADJUST_RESIZE makes the window shrink to make room for the soft keyboard instead of
        // being covered by it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val text = textLayer?.getText()
        et_text.hint = getString(R.string.e_input_text_tip)
        et_text.setText(text)
        if (null != textLayerTypeface) {
            et_text.setTypeface(textLayerTypeface)
        }
        et_text.requestFocus()
        // The caret is placed after the last character of the loaded text.
        et_text.setSelection(et_text.text.toString().length)
        // This is deferred with post. Alignment codes other than 0, 1 or 2 leave both the field's
        // gravity and the three buttons untouched.
        et_text.post {
            // 0 = left, 1 = center, 2 = right
            when (textLayer?.getTextAlign()) {
                0 -> {
                    et_text.gravity = Gravity.START
                    iv_left.isSelected = true
                    iv_center.isSelected = false
                    iv_right.isSelected = false
                }
                1 -> {
                    et_text.gravity = Gravity.CENTER_HORIZONTAL
                    iv_left.isSelected = false
                    iv_center.isSelected = true
                    iv_right.isSelected = false
                }
                2 -> {
                    et_text.gravity = Gravity.END
                    iv_left.isSelected = false
                    iv_center.isSelected = false
                    iv_right.isSelected = true
                }
            }
        }
        // Each alignment button selects only itself and writes its code to the layer right away,
        // unlike the text, which waits for done.
        iv_left.setOnClickListener {
            iv_left.isSelected = true
            iv_center.isSelected = false
            iv_right.isSelected = false
            et_text.gravity = Gravity.START
            textLayer?.setTextAlign(0)
        }
        iv_center.setOnClickListener {
            iv_left.isSelected = false
            iv_center.isSelected = true
            iv_right.isSelected = false
            et_text.gravity = Gravity.CENTER_HORIZONTAL
            textLayer?.setTextAlign(1)
        }
        iv_right.setOnClickListener {
            iv_left.isSelected = false
            iv_center.isSelected = false
            iv_right.isSelected = true
            et_text.gravity = Gravity.END
            textLayer?.setTextAlign(2)
        }

        iv_done.setOnClickListener {
            context?.let {
                it.analysis(
                    R.string.anal_editor,
                    R.string.anal_text_input,
                    R.string.anal_complete,
                    R.string.anal_click
                )
            }
            // Empty input is replaced by the hint string, so the layer never receives empty text.
            // For example, clearing the field and pressing done leaves the layer showing the input
            // tip.
            if (!TextUtils.isEmpty(et_text.text.toString())) {
                textLayer?.setText(et_text.text.toString())
            } else {
                textLayer?.setText(getString(R.string.e_input_text_tip))
            }
            // Until a typeface is picked below, useTypeface is Typeface.DEFAULT and typefacePath
            // and typefaceIndex keep their defaults, so the layer keeps its own typeface and
            // these values are only written once a typeface has been picked.
            if (typefacePicked) {
                textLayer?.setTypeface(useTypeface)
                textLayer?.setTextTypefaceData(
                    TypefaceData(
                        useTypeface,
                        typefaceId,
                        typefacePath,
                        typefaceIndex,
                        false
                    )
                )
            }
            // The add listener fires only when editMode is false and a text layer exists.
            if (editMode == false) {
                textLayer?.let {
                    editorView?.getOnLayerAddListener()?.invoke(it)
                }
            }
            dismiss()
        }
        //字体
        val textTypefaceFragment = TextTypefaceFragment.newInstance(typefaceId)
        // The lambda parameters shadow the fields, which is why the assignments use this.
        textTypefaceFragment.addClickTypefaceListener { typefaceId, typeface, typefacePath, typefaceIndex ->
            this.typefaceId = typefaceId
            this.useTypeface = typeface
            this.typefacePath = typefacePath
            this.typefaceIndex = typefaceIndex
            this.typefacePicked = true

            // The chosen typeface is previewed in the input field immediately; the layer only gets
            // it on done.
            et_text.typeface = typeface
        }
        val typefaceTransaction = childFragmentManager.beginTransaction()
        typefaceTransaction.replace(fl_typeface_content.id, textTypefaceFragment, null)
        // commitAllowingStateLoss avoids an exception if the state was already saved, at the cost
        // of possibly losing this transaction.
        typefaceTransaction.commitAllowingStateLoss()

        //表情
        val editorFunEmoticonsFragment = TextEditorFunEmoticonsFragment.newInstance()
        editorFunEmoticonsFragment.addEmoticonsListener {
            // The whole text is rebuilt with the emoticon appended at the end, regardless of where
            // the caret was. The caret then moves to the end: with "Hi" and one emoticon, it lands
            // after the emoticon.
            val builder = SpannableStringBuilder()
            builder.append(et_text.text)
                .append(it)
            val newText = SpannedString(builder)
            et_text.setText(newText)
            et_text.setSelection(newText.length)
        }
        val emoticonsTransaction = childFragmentManager.beginTransaction()
        emoticonsTransaction.replace(fl_emoticons_content.id, editorFunEmoticonsFragment, null)
        emoticonsTransaction.commitAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This guard builds the helper only once, even if onActivityCreated runs again for the
        // same instance.
        if (panelController == null){
            val builder = PanelSwitchHelper.Builder(this)
            builder.addKeyboardStateListener {
                onKeyboardChange { _, _ -> }
            }
            builder.addEditTextFocusChangeListener {}
            builder.addViewClickListener {  }
            builder.addPanelChangeListener {
                // With the keyboard shown, or with neither keyboard nor panel shown, both panel
                // buttons are deselected.
                onKeyboard {
                    iv_typeface?.isSelected = false
                    iv_emoticons?.isSelected = false
                }
                onNone {
                    iv_typeface?.isSelected = false
                    iv_emoticons?.isSelected = false
                }
                onPanel {
                    // Each button is highlighted only when the visible panel's id matches its
                    // panel.
                    if (it is PanelView) {
                        iv_typeface?.isSelected = it.id == R.id.panel_typeface
                        iv_emoticons?.isSelected = it.id == R.id.panel_emoticons
                    }
                }
                onPanelSizeChange { panel, _, _, _, _, _ ->
                    if (panel is PanelView) {
                        when (panel.id) {
                            R.id.iv_typeface -> {
                            }
                        }
                    }
                }
            }
            // The measurer names scroll_view and reports a scroll distance of 0 for it.
            builder.addContentScrollMeasurer {
                getScrollDistance { 0 }
                getScrollViewId {
                    scroll_view.id
                }
            }
            builder.logTrack = true
            panelController = builder.build(true)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen dialog style is set here in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.e_Dialog_FullScreen)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
