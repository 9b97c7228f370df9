/*
 * Edits the text, alignment and font of the text layer currently selected in the host activity's
 * editor view, shown as a full-screen dialog. initView copies the layer's text, typeface, typeface
 * id and alignment into the EditText and alignment buttons, then mounts a typeface list and an
 * emoticon picker as child fragments whose callbacks update this fragment's fields and the
 * EditText. Alignment clicks write to the layer at once, while text, typeface and picked font data
 * reach the layer only when the done button is pressed, which also passes a new layer to the
 * editor's add listener before dismissing. onActivityCreated builds a keyboard and panel switch
 * helper that keeps the typeface and emoticon buttons' selected state matched to the visible
 * panel.
 */
package com.sysalor.editor.fragment.template.text

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.effective.android.panel.view.panel.PanelView
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.dialog.BaseDialogFragment
import com.sysalor.editor.fragment.template.text.children.TTEditorFunEmoticonsFragment
import com.sysalor.editor.fragment.textlayer.TextTypefaceFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.model.TypefaceData


import com.effective.android.panel.PanelSwitchHelper

import kotlinx.android.synthetic.main.e_dialog_text_edit.*

class TemplateTextEditFragment : BaseDialogFragment() {
    companion object {
        const val TAG = "TextTemplateEditFragment"
        /**
         * @param isEditMode: true:已经存在,false:新建
         */
        fun newInstance(isEditMode: Boolean): TemplateTextEditFragment {
            val fragment = TemplateTextEditFragment()
            val bundle = Bundle()
            bundle.putBoolean("isEditMode", isEditMode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.e_dialog_text_edit

    // Set in initView; it is null only if the fragment has no arguments.
    private var editMode: Boolean? = null

    private var typeface: Typeface = Typeface.DEFAULT//使用的字体

    // fontId starts as the layer's typefaceId and is passed to TextTypefaceFragment.newInstance;
    // the typeface list callback overwrites it together with fontPath and fontIndex.
    private var fontId: String = ""
    private var fontPath: String = ""
    private var fontIndex = -1
    // Set only by the typeface list callback; while it is false, done leaves the layer's
    // textTypefaceData untouched.
    private var fontPicked = false

    var textLayer: TextLayer? = null
    var editorView: EditorView? = null

    var keyboardHelper: PanelSwitchHelper? = null

    override fun initView(
        rootView: View
    ) {
        context?.let {
            it.analysis(R.string.anal_com_editor, R.string.anal_word, R.string.anal_page_start)
        }
        editMode = arguments?.getBoolean("isEditMode")
        // Both the editor view and the layer are null unless the host is a TemplateTextActivity
        // with a selected TextLayer, and then every layer write below is skipped through the safe
        // calls.
        editorView = (activity as? TemplateTextActivity)?.editorView
        textLayer = editorView?.getSelectedLayer() as? TextLayer

        val typeFace: Typeface? = textLayer?.getTypeFace()
        fontId = textLayer?.typefaceId ?: ""

        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        val layerText = textLayer?.text
        et_text.hint = getString(R.string.e_input_text_tip)
        et_text.setText(layerText)
        typeFace?.let {
            et_text.typeface = typeFace
            typeface = it
        }
        et_text.requestFocus()
        // Puts the cursor after the last character of the loaded text.
        et_text.setSelection(et_text.text.toString().length)

        // Alignment is applied in a posted runnable: 0 gives START, 1 gives CENTER_HORIZONTAL and
        // 2 gives END, each selecting only its matching button. Any other value, or a null layer,
        // leaves the EditText's gravity as it is and selects no button. For example, textAlign 1
        // centers the text and selects only iv_center.
        et_text.post {
            when (textLayer?.textAlign) {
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

        // Each alignment click writes textAlign to the layer right away, so it is saved even if
        // the dialog is closed without pressing done.
        iv_left.setOnClickListener {
            iv_left.isSelected = true
            iv_center.isSelected = false
            iv_right.isSelected = false

            et_text.gravity = Gravity.START
            textLayer?.textAlign = 0
        }

        iv_center.setOnClickListener {
            iv_left.isSelected = false
            iv_center.isSelected = true
            iv_right.isSelected = false

            et_text.gravity = Gravity.CENTER_HORIZONTAL
            textLayer?.textAlign = 1
        }

        iv_right.setOnClickListener {
            iv_left.isSelected = false
            iv_center.isSelected = false
            iv_right.isSelected = true

            et_text.gravity = Gravity.END
            textLayer?.textAlign = 2
        }

        iv_done.setOnClickListener {
            context?.let {
                it.analysis(R.string.anal_editor, R.string.anal_text_input, R.string.anal_complete, R.string.anal_click)
            }
            // If the input is empty, the hint string is saved as the layer text instead, so a
            // blank entry becomes that placeholder text.
            if (!TextUtils.isEmpty(et_text.text.toString())) {
                textLayer?.text = et_text.text.toString()
            }else{
                textLayer?.text = getString(R.string.e_input_text_tip)
            }
            // Saves this fragment's typeface field, which starts as the layer's typeface (or
            // DEFAULT) until a font is picked in the typeface list.
            textLayer?.typeface = typeface

            // With no pick, the layer keeps its existing font data.
            if (fontPicked) {
                textLayer?.textTypefaceData = TypefaceData(typeface, fontId, fontPath, fontIndex, false)
            }




            if (editMode == false) {            // 是否已经存在的图层(新建的需要添加到图层队列)
                // Only an exact false adds the layer, so a null editMode is handled the same as
                // edit mode.
                textLayer?.let { layer ->
                    editorView?.getOnLayerAddListener()?.invoke(layer)
                }
            }
            dismiss()
        }

        val typefaceFragment = TextTypefaceFragment.newInstance(fontId)
        // The callback only records the pick and previews it on the EditText; the layer gets the
        // values when done is pressed.
        typefaceFragment.addClickTypefaceListener { fontId, typeface, fontPath, fontIndex ->
            this@TemplateTextEditFragment.fontId = fontId
            this@TemplateTextEditFragment.typeface = typeface
            this@TemplateTextEditFragment.fontPath = fontPath
            this@TemplateTextEditFragment.fontIndex = fontIndex
            this@TemplateTextEditFragment.fontPicked = true

            et_text.typeface = typeface
        }
        val typefaceTransaction = childFragmentManager.beginTransaction()
        typefaceTransaction.replace(fl_typeface_content.id, typefaceFragment, null)
        // commitAllowingStateLoss also runs after the state is saved, so this replacement may be
        // missing after a restore.
        typefaceTransaction.commitAllowingStateLoss()

        val emoticonsFragment = TTEditorFunEmoticonsFragment.newInstance()
        emoticonsFragment.addEmoticonsListener {
            // The emoticon string is always appended to the end of the text, wherever the cursor
            // is. For example, text "Hi" with the cursor at 0 becomes "Hi" followed by the
            // emoticon, and the cursor moves to the new length.
            val builder = SpannableStringBuilder().append(et_text.text).append(it)
            val spanned = SpannedString(builder)
            et_text.setText(spanned)
            et_text.setSelection(spanned.length)
        }
        val emoticonsTransaction = childFragmentManager.beginTransaction()
        emoticonsTransaction.replace(fl_emoticons_content.id, emoticonsFragment, null)
        emoticonsTransaction.commitAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The null check builds the helper only once for each fragment instance.
        if (keyboardHelper == null) {
            keyboardHelper = PanelSwitchHelper.Builder(this)
                .addKeyboardStateListener {
                    onKeyboardChange { _, _ ->
                    }
                }

                .addEditTextFocusChangeListener { }

                .addViewClickListener {
                }

                .addPanelChangeListener {
                    // When the keyboard is shown or no panel is open, both buttons are deselected;
                    // onPanel selects only the button whose panel id matches.
                    onKeyboard { iv_typeface?.isSelected = false; iv_emoticons?.isSelected = false }
                    onNone { iv_typeface?.isSelected = false; iv_emoticons?.isSelected = false }
                    onPanel { panel ->
                        if (panel is PanelView) {
                            iv_typeface?.isSelected = panel.id == R.id.panel_typeface
                            iv_emoticons?.isSelected = panel.id == R.id.panel_emoticons
                        }
                    }
                    onPanelSizeChange { panel, _, _, _, _, _ ->
                        if (panel is PanelView) {
                            when (panel.id) {
                                R.id.iv_typeface -> {
                                }
                                R.id.iv_emoticons -> {
                                }
                            }
                        }
                    }
                }

                .addContentScrollMeasurer {
                    // The helper is given scroll_view with a scroll distance of 0.
                    getScrollDistance { 0 }
                    getScrollViewId {
                        scroll_view.id
                    }
                }

                .apply { logTrack = true }

                .build(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it takes effect before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.e_Dialog_FullScreen)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
