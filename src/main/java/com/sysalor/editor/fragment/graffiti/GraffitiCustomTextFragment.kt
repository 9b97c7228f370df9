/*
 * A full-screen dialog where the user types graffiti text and styles it with colour, shadow,
 * letter spacing and typeface. Each style change is applied live to the et_text field and also
 * kept in the fragment's fields, and iv_done passes the text and those fields to
 * onCustomTextChanged. The colour, shadow and space child fragments are created lazily and
 * attached in initView, where three tab buttons each show one container and hide the rest. A
 * PanelSwitchHelper built in onActivityCreated coordinates the keyboard with the typeface panel,
 * and a keyboard listener collapses the colour picker once the keyboard appears.
 */
package com.sysalor.editor.fragment.graffiti

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.effective.android.panel.view.panel.PanelView
import com.sysalor.common.util.KeyboardUtil
import com.sysalor.editor.R
import com.sysalor.editor.dialog.BaseDialogFragment
import com.sysalor.editor.fragment.textlayer.TextTypefaceFragment
import com.sysalor.editor.view.CircleColorView


import com.effective.android.panel.PanelSwitchHelper

class GraffitiCustomTextFragment : BaseDialogFragment() {
    companion object {
        const val TAG = "GraffitiCustomTextDialog"

        /**
         * Takes no arguments, so every dialog starts from the field defaults: white text,
         * transparent shadow, zero offsets and spacing, default typeface.
         */
        fun newInstance(): GraffitiCustomTextFragment {
            return GraffitiCustomTextFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.e_dialog_graffiti_custom_text

    private var panelHelper: PanelSwitchHelper? = null

    private var textColor = Color.WHITE
    /**
     * Transparent means no visible shadow until the shadow fragment reports an enabled shadow.
     */
    private var shadowColor = Color.TRANSPARENT
    private var shadowDx = 0
    private var shadowDy = 0
    /**
     * The 15f default is never applied to et_text; it only reaches onCustomTextChanged if the
     * shadow fragment never fires. Any value from onShadowChanged is at least 1.
     */
    private var shadowRadius = 15f
    /**
     * Holds the spacing value multiplied by 50, while et_text receives the unscaled value, so the
     * callback and the preview use different units.
     */
    private var letterSpacing = 0f
    private var textTypeface: Typeface = Typeface.DEFAULT

    /**
     * Nullable so onDestroy can drop it. When the keyboard becomes visible it waits 500 ms on
     * et_text's message queue and then collapses the colour picker. Reading textColorFragment here
     * creates it if it does not exist yet.
     */
    private var keyboardVisibleListener: KeyboardUtil.IKeyBoardVisibleListener? = object : KeyboardUtil.IKeyBoardVisibleListener {
        override fun onSoftKeyBoardVisible(visible: Boolean, statusBarHeight: Int) {
            if (visible) {
                view?.findViewById<EditText>(R.id.et_text)?.postDelayed({
                    textColorFragment.setExpand(false)
                }, 500)
            }
        }
    }

    /**
     * Default is a no-op. Arguments arrive in this order: text, colour, typeface, shadow radius,
     * dx, dy, shadow colour, then scaled letter spacing. It is only invoked from the done button.
     */
    var onCustomTextChanged: (text: String, textColor: Int, typeface: Typeface, shadowRadius: Float, shadowDx: Int, shadowDy: Int, shadowColor: Int, letterSpacing: Float) -> Unit = { _, _, _, _, _, _, _, _ ->

    }
    override fun initView(rootView: View) {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which the panel helper
        // and scroll view layout rely on.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Starts empty with focus; because the text is "", the cursor is placed at index 0.
        view?.findViewById<EditText>(R.id.et_text)?.let {
            it.hint = getString(R.string.e_input_text_tip)

            it.setText("")
            it.requestFocus()
            it.setSelection(it.text.toString().length)
        }

        // Registration is skipped if the fragment has no activity or the listener has already been
        // cleared.
        activity?.let {
            keyboardVisibleListener?.let { listener -> keyboardUtil.addOnSoftKeyBoardVisibleListener(it, listener) }
        }

        // A chosen typeface is stored for the result and set on et_text at once, so the preview
        // matches what is returned.
        val textTypeFaceFragment = TextTypefaceFragment.newInstance("")
        textTypeFaceFragment.addClickTypefaceListener { _, typeface, _, _ ->
            textTypeface = typeface
            view?.findViewById<EditText>(R.id.et_text)?.typeface = typeface
        }
        childFragmentManager.beginTransaction().apply {
            // The !! throws if fl_typeface_content is absent. commitAllowingStateLoss lets the
            // transaction run even after state has been saved.
            replace(view?.findViewById<FrameLayout>(R.id.fl_typeface_content)?.id!!, textTypeFaceFragment, null)
            commitAllowingStateLoss()
        }

        view?.findViewById<CircleColorView>(R.id.iv_text_color)?.setTintColor(Color.WHITE)
        // The three tabs follow one pattern: ignore a tap on the tab that is already selected,
        // select it, deselect the other two, show its container and hide the typeface container
        // and the others. The colour tab also marks selection with an accent border, and the other
        // tabs reset it to e_text_text.
        view?.findViewById<CircleColorView>(R.id.iv_text_color)?.setOnClickListener {
            if (view?.findViewById<CircleColorView>(R.id.iv_text_color)?.isSelected!!) {
                return@setOnClickListener
            }


            view?.findViewById<CircleColorView>(R.id.iv_text_color)?.isSelected = true
            view?.findViewById<CircleColorView>(R.id.iv_text_color)?.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_app_accent))
            view?.findViewById<AppCompatImageView>(R.id.iv_shadow)?.isSelected = false
            view?.findViewById<AppCompatImageView>(R.id.iv_space)?.isSelected = false

            view?.findViewById<FrameLayout>(R.id.fl_typeface_container)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.fl_text_color_picker)?.visibility = View.VISIBLE
            view?.findViewById<FrameLayout>(R.id.fl_shadow_container)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.fl_space_container)?.visibility = View.GONE

            // Reopening the keyboard here triggers keyboardVisibleListener, which collapses the
            // colour picker 500 ms later.
            activity?.let {
                keyboardUtil.showSoftKeyboard(requireView().findViewById(R.id.et_text), it)
            }
        }

        // Same pattern as the colour tab, with the shadow container as the only one shown.
        view?.findViewById<AppCompatImageView>(R.id.iv_shadow)?.setOnClickListener {
            if (view?.findViewById<AppCompatImageView>(R.id.iv_shadow)!!.isSelected) {
                return@setOnClickListener
            }

            view?.findViewById<CircleColorView>(R.id.iv_text_color)?.isSelected = false
            view?.findViewById<CircleColorView>(R.id.iv_text_color)?.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            view?.findViewById<AppCompatImageView>(R.id.iv_shadow)?.isSelected = true
            view?.findViewById<AppCompatImageView>(R.id.iv_space)?.isSelected = false

            view?.findViewById<FrameLayout>(R.id.fl_typeface_container)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.fl_text_color_picker)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.fl_shadow_container)?.visibility = View.VISIBLE
            view?.findViewById<FrameLayout>(R.id.fl_space_container)?.visibility = View.GONE

            activity?.let {
                keyboardUtil.showSoftKeyboard(requireView().findViewById(R.id.et_text), it)
            }
        }

        // Same pattern again, with the space container as the only one shown.
        view?.findViewById<AppCompatImageView>(R.id.iv_space)?.setOnClickListener {
            if (view?.findViewById<AppCompatImageView>(R.id.iv_space)!!.isSelected) {
                return@setOnClickListener
            }

            view?.findViewById<CircleColorView>(R.id.iv_text_color)?.isSelected = false
            view?.findViewById<CircleColorView>(R.id.iv_text_color)?.setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            view?.findViewById<AppCompatImageView>(R.id.iv_shadow)?.isSelected = false
            view?.findViewById<AppCompatImageView>(R.id.iv_space)?.isSelected = true

            view?.findViewById<FrameLayout>(R.id.fl_typeface_container)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.fl_text_color_picker)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.fl_shadow_container)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.fl_space_container)?.visibility = View.VISIBLE

            activity?.let {
                keyboardUtil.showSoftKeyboard(requireView().findViewById(R.id.et_text), it)
            }
        }


        view?.findViewById<AppCompatTextView>(R.id.iv_done)?.setOnClickListener {
            // If the field is empty, the hint is used instead, so an untouched dialog returns the
            // e_input_text_tip string.
            var text = view?.findViewById<AppCompatEditText>(R.id.et_text)?.text.toString()

            if (TextUtils.isEmpty(text)) {
                text = view?.findViewById<AppCompatEditText>(R.id.et_text)?.hint.toString()
            }

            // The callback runs before dismiss, while the view and fields are still available.
            onCustomTextChanged(text, textColor, textTypeface, shadowRadius, shadowDx, shadowDy, shadowColor, letterSpacing)
            dismiss()
        }

        // Reading the lazy properties here creates the three fragments and wires their callbacks,
        // after the tab listeners above are set.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fl_text_color_picker, textColorFragment, null)
            commitAllowingStateLoss()
        }
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fl_shadow_container, textShadowFragment, null)
            commitAllowingStateLoss()
        }
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fl_space_container, textSpaceFragment, null)
            commitAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The helper is built only while panelHelper is null, so repeated calls reuse the first
        // helper.
        panelHelper ?: run {
            val builder = PanelSwitchHelper.Builder(this)
            builder.addKeyboardStateListener {
                onKeyboardChange { _, _ ->
                    // ignore
                }
            }
            builder.addEditTextFocusChangeListener {
            }
            builder.addViewClickListener {
            }
            // iv_typeface counts as selected only while the typeface panel is open. Opening that
            // panel deselects the three style tabs and hides their containers, so at most one
            // style section is visible.
            builder.addPanelChangeListener {
                onKeyboard {
                    view?.findViewById<AppCompatImageView>(R.id.iv_typeface)?.isSelected = false
                }

                onNone {
                    view?.findViewById<AppCompatImageView>(R.id.iv_typeface)?.isSelected = false
                }

                onPanel { panelView ->
                    if (panelView is PanelView) {
                        view?.findViewById<AppCompatImageView>(R.id.iv_typeface)?.isSelected = panelView.id == R.id.panel_typeface
                        if (panelView.id == R.id.panel_typeface) {
                            view?.findViewById<CircleColorView>(R.id.iv_text_color)?.isSelected = false
                            view?.findViewById<CircleColorView>(R.id.iv_text_color)?.setBorderColor(
                                ContextCompat.getColor(requireContext(), R.color.e_text_text)
                            )
                            view?.findViewById<AppCompatImageView>(R.id.iv_shadow)?.isSelected = false
                            view?.findViewById<AppCompatImageView>(R.id.iv_space)?.isSelected = false
                            view?.findViewById<FrameLayout>(R.id.fl_text_color_picker)?.visibility = View.GONE
                            view?.findViewById<FrameLayout>(R.id.fl_shadow_container)?.visibility = View.GONE
                            view?.findViewById<FrameLayout>(R.id.fl_space_container)?.visibility = View.GONE

                        }
                    }
                }

                onPanelSizeChange { panelView, _, _, _, _, _ ->
                    if (panelView is PanelView) {
                        if (panelView.id == R.id.iv_typeface) {
                        }
                    }
                }
            }
            // A scroll distance of 0 means the content scroll view is not moved when a panel or
            // the keyboard opens. The !! throws if scroll_view is missing.
            builder.addContentScrollMeasurer {
                getScrollDistance { 0 }
                getScrollViewId {
                    view?.findViewById<ScrollView>(R.id.scroll_view)!!.id
                }
            }
            builder.logTrack = true
            panelHelper = builder.build(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which is why it is set in onCreate.
        setStyle(STYLE_NORMAL, R.style.e_Dialog_FullScreen)
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardVisibleListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val textTypeFaceFragment: TextTypefaceFragment by lazy {
        TextTypefaceFragment.newInstance("")
    }

    /**
     * A colour change is stored and applied to the text, the hint and the tab icon. Tinting the
     * hint matters because an empty field returns the hint as the text.
     */
    private val textColorFragment: GraffitiTextColorFragment by lazy {
        GraffitiTextColorFragment().apply {
            setOnColorChangedListener {
                textColor = it
                this@GraffitiCustomTextFragment.view?.findViewById<AppCompatEditText>(R.id.et_text)?.apply {
                    this.setTextColor(it)
                    this.setHintTextColor(it)
                    this@GraffitiCustomTextFragment.view?.findViewById<CircleColorView>(R.id.iv_text_color)?.apply {
                        setTintColor(it)
                    }
                }
            }
            // When the picker reports true, the keyboard is hidden after 500 ms, posted through
            // et_text so it only runs while that view exists.
            onPannelClickListener = {
                if (it) {
                    activity?.let { activity ->
                        this@GraffitiCustomTextFragment.view?.findViewById<AppCompatEditText>(R.id.et_text)?.apply {
                            postDelayed({
                                keyboardUtil.hideSoftKeyboard(activity)
                            }, 500)
                        }
                    }
                }
            }
        }
    }

    private val textShadowFragment: GraffitiTextShadowFragment by lazy {
        GraffitiTextShadowFragment.newInstance().apply {
            // Same keyboard-hiding rule as the colour picker.
            onPannelClickListener = {
                if (it) {
                    activity?.let { activity ->
                        this@GraffitiCustomTextFragment.view?.findViewById<AppCompatEditText>(R.id.et_text)?.apply {
                            postDelayed({
                                keyboardUtil.hideSoftKeyboard(activity)
                            }, 500)
                        }
                    }
                }
            }
            // A disabled shadow is stored as transparent. The radius is the slider value divided
            // by 4 with a floor of 1: 20 gives 5, 3 gives 0.75 and becomes 1, and 4 gives exactly
            // 1. The same values are stored and drawn with setShadowLayer.
            onShadowChanged = { isOpen, newShadowColor, newDx, newDy, newRadius ->
                val color = if (isOpen) newShadowColor else Color.TRANSPARENT
                var radius = newRadius / 4
                if (radius <= 1) {
                    radius = 1f
                }
                shadowColor = color
                shadowDx = newDx
                shadowDy = newDy
                shadowRadius = radius
                this@GraffitiCustomTextFragment.view?.findViewById<EditText>(R.id.et_text)?.setShadowLayer(radius, newDx.toFloat(), newDy.toFloat(), color)
            }
        }
    }

    private val textSpaceFragment: GraffitiTextSpaceFragment by lazy {
        GraffitiTextSpaceFragment.newInstance().apply {
            // et_text receives the raw value as em-based letterSpacing, while the stored value is
            // multiplied by 50; for example, 0.1 previews as 0.1 em and is returned as 5.0.
            onSpaceChanged = {
                letterSpacing = it * 50
                this@GraffitiCustomTextFragment.view?.findViewById<AppCompatEditText>(R.id.et_text)?.letterSpacing = it
            }
        }
    }

    /**
     * One instance is shared by the listener registration, the tab buttons that show the keyboard
     * and the pickers that hide it.
     */
    private val keyboardUtil: KeyboardUtil by lazy {
        KeyboardUtil()
    }
}
