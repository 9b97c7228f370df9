/*
 * Runs a text-shadow settings panel with five tabs: an on/off switch, a colour, an X offset, a Y
 * offset and a blur radius. Tapping a tab marks it selected and clears the others. The selected
 * tab decides whether the embedded colour picker or the single shared seek bar is shown.
 * onProgressChanged later reads that selection from the views to decide which value a drag edits.
 * Edits are reported through notifyShadowChanged, which always sends all five current values
 * together to the onShadowChanged callback.
 */
package com.sysalor.editor.fragment.graffiti

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.sysalor.common.util.KeyboardUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.view.CircleColorView

class GraffitiTextShadowFragment : BaseFragment(), GreatSeekBar.OnSeekBarChangeListener {
    companion object {
        fun newInstance(): GraffitiTextShadowFragment {
            return GraffitiTextShadowFragment()
        }
    }

    override fun loadData() {
    }

    override fun getLayoutId() = R.layout.e_fragment_graffiti_text_shadow

    /**
     * These fields hold the shadow state and start at switch off, colour 0, offsets 0 and radius
     * 60. initView shows these values in its labels, and notifyShadowChanged sends them out.
     */
    private var switchOn = false
    private var shadowColor = 0
    private var shadowX = 0
    private var shadowY = 0
    private var shadowRadius = 60F

    /**
     * Sends the full current state rather than only the changed field, so the host can rebuild the
     * shadow from any one call. The host can also call this to re-push the current state.
     */
    fun notifyShadowChanged() {
        onShadowChanged(switchOn, shadowColor, shadowX, shadowY, shadowRadius)
    }

    /**
     * Defaults to a no-op, so any changes made before the host assigns this callback are not
     * reported anywhere.
     */
    var onShadowChanged: (switchOn: Boolean, shadowColor: Int, shadowX: Int, shadowY: Int, shadowRadius: Float) -> Unit =
        { _, _, _, _, _ ->

        }

    private val keyboardUtil by lazy {
        KeyboardUtil()
    }

    /**
     * The picker is created on first use, either by the transaction in initView or by the keyboard
     * listener. Its colour listener always stores the colour first. It tints iv_color and notifies
     * only while this fragment has a view, so a colour chosen without a view is kept but not
     * reported.
     */
    private val textColorFragment by lazy {
        GraffitiTextColorFragment()
            .apply {
                setOnColorChangedListener { color ->
                    this@GraffitiTextShadowFragment.shadowColor = color
                    this@GraffitiTextShadowFragment.view?.findViewById<CircleColorView>(R.id.iv_color)?.run {
                        setTintColor(color)
                        notifyShadowChanged()
                    }
                }
                // Reads this fragment's onPannelClickListener at call time, so a host that
                // reassigns it after the picker exists still receives the clicks.
                onPannelClickListener = { isSoftKeyboard ->
                    this@GraffitiTextShadowFragment.onPannelClickListener(isSoftKeyboard)
                }
            }
    }

    var onPannelClickListener: (isSoftKeyboard: Boolean) -> Unit = {

    }

    // Collapses the color picker when the soft keyboard is shown
    private var keyboardVisibleListener: KeyboardUtil.IKeyBoardVisibleListener? =
        object : KeyboardUtil.IKeyBoardVisibleListener {
            // Only a keyboard that becomes visible collapses the picker; a keyboard that hides
            // leaves it as it is.
            override fun onSoftKeyBoardVisible(aBoolean: Boolean, w: Int) {
                if (aBoolean) {
                    textColorFragment.setExpand(false)
                }
            }
        }


    /**
     * Registers for keyboard visibility only when attached to an activity. It then fills the
     * labels from the current fields and wires every tab.
     */
    override fun initView(rootView: View) {
        activity?.let {
            keyboardVisibleListener?.let { listener -> keyboardUtil.addOnSoftKeyBoardVisibleListener(it, listener) }
        }

        rootView.findViewById<TextView>(R.id.tv_x_value).text = shadowX.toString()
        rootView.findViewById<TextView>(R.id.tv_y_value).text = shadowY.toString()
        // The float radius is truncated for display, so 60F shows as "60".
        rootView.findViewById<TextView>(R.id.tv_radius_value).text = shadowRadius.toInt().toString()
        rootView.findViewById<TextView>(R.id.tv_switch).text = getString(R.string.e_shut_down)
        rootView.findViewById<AppCompatImageView>(R.id.iv_switch_value)
            .setImageResource(R.drawable.e_ic_off)

        // Each tab handler sets exactly one tab as selected, and that is the state
        // onProgressChanged later reads. The switch tab hides both the picker and the seek bar,
        // flips switchOn, updates its label and icon, and notifies the host.
        rootView.findViewById<ConstraintLayout>(R.id.cl_switch).setOnClickListener {
            rootView.findViewById<ViewGroup>(R.id.cl_switch).isSelected =
                true
            rootView.findViewById<ViewGroup>(R.id.cl_x).isSelected = false
            rootView.findViewById<ViewGroup>(R.id.cl_y).isSelected = false
            rootView.findViewById<ViewGroup>(R.id.cl_radius).isSelected =
                false
            rootView.findViewById<ViewGroup>(R.id.cl_color).isSelected =
                false
            rootView.findViewById<CircleColorView>(R.id.iv_color)
                .setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            rootView.findViewById<FrameLayout>(R.id.fl_shadow_color_picker).visibility =
                View.GONE
            rootView.findViewById<GreatSeekBar>(R.id.seek_bar).visibility = View.GONE

            switchOn = !switchOn
            rootView.findViewById<TextView>(R.id.tv_switch).text =
                if (switchOn) getString(R.string.e_turn_on) else getString(R.string.e_shut_down)
            rootView.findViewById<AppCompatImageView>(R.id.iv_switch_value)
                .setImageResource(if (switchOn) R.drawable.e_ic_on else R.drawable.e_ic_off)
            notifyShadowChanged()
        }
        // The colour tab shows the picker and gives the swatch the accent border. It does not
        // notify the host; only a colour picked in the picker does.
        rootView.findViewById<ConstraintLayout>(R.id.cl_color).setOnClickListener {
            rootView.findViewById<ViewGroup>(R.id.cl_switch).isSelected =
                false
            rootView.findViewById<ViewGroup>(R.id.cl_x).isSelected = false
            rootView.findViewById<ViewGroup>(R.id.cl_y).isSelected = false
            rootView.findViewById<ViewGroup>(R.id.cl_radius).isSelected =
                false
            rootView.findViewById<ViewGroup>(R.id.cl_color).isSelected =
                true
            rootView.findViewById<CircleColorView>(R.id.iv_color)
                .setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_app_accent))
            rootView.findViewById<FrameLayout>(R.id.fl_shadow_color_picker).visibility =
                View.VISIBLE
            rootView.findViewById<GreatSeekBar>(R.id.seek_bar).visibility = View.GONE
        }
        rootView.findViewById<ConstraintLayout>(R.id.cl_x).setOnClickListener {
            rootView.findViewById<ViewGroup>(R.id.cl_switch).isSelected =
                false
            rootView.findViewById<ViewGroup>(R.id.cl_x).isSelected = true
            rootView.findViewById<ViewGroup>(R.id.cl_y).isSelected = false
            rootView.findViewById<ViewGroup>(R.id.cl_radius).isSelected =
                false
            rootView.findViewById<ViewGroup>(R.id.cl_color).isSelected =
                false
            rootView.findViewById<CircleColorView>(R.id.iv_color)
                .setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            rootView.findViewById<FrameLayout>(R.id.fl_shadow_color_picker).visibility =
                View.GONE
            rootView.findViewById<GreatSeekBar>(R.id.seek_bar).visibility = View.VISIBLE
            // Loads the stored X into the shared bar so dragging starts from the current value
            // instead of the last tab's value.
            rootView.findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(shadowX.toFloat())
        }
        rootView.findViewById<ConstraintLayout>(R.id.cl_y).setOnClickListener {
            rootView.findViewById<ViewGroup>(R.id.cl_switch).isSelected =
                false
            rootView.findViewById<ViewGroup>(R.id.cl_x).isSelected = false
            rootView.findViewById<ViewGroup>(R.id.cl_y).isSelected = true
            rootView.findViewById<ViewGroup>(R.id.cl_radius).isSelected =
                false
            rootView.findViewById<ViewGroup>(R.id.cl_color).isSelected =
                false
            rootView.findViewById<CircleColorView>(R.id.iv_color)
                .setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            rootView.findViewById<FrameLayout>(R.id.fl_shadow_color_picker).visibility =
                View.GONE
            rootView.findViewById<GreatSeekBar>(R.id.seek_bar).visibility = View.VISIBLE
            rootView.findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(shadowY.toFloat())
        }
        rootView.findViewById<ConstraintLayout>(R.id.cl_radius).setOnClickListener {
            rootView.findViewById<ViewGroup>(R.id.cl_switch).isSelected =
                false
            rootView.findViewById<ViewGroup>(R.id.cl_x).isSelected = false
            rootView.findViewById<ViewGroup>(R.id.cl_y).isSelected = false
            rootView.findViewById<ViewGroup>(R.id.cl_radius).isSelected =
                true
            rootView.findViewById<ViewGroup>(R.id.cl_color).isSelected =
                false
            rootView.findViewById<CircleColorView>(R.id.iv_color)
                .setBorderColor(ContextCompat.getColor(requireContext(), R.color.e_text_text))
            rootView.findViewById<FrameLayout>(R.id.fl_shadow_color_picker).visibility =
                View.GONE
            rootView.findViewById<GreatSeekBar>(R.id.seek_bar).visibility = View.VISIBLE
            // Radius is already a float, so it is passed without conversion, unlike the integer
            // offsets.
            rootView.findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(shadowRadius)
        }

        // replace keeps a single picker in the container. commitAllowingStateLoss still runs if
        // the host state was already saved, but the transaction may then be lost when that state
        // is restored.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fl_shadow_color_picker,
                textColorFragment,
                null
            )
            .commitAllowingStateLoss()

        // The fragment itself handles the bar's callbacks.
        rootView.findViewById<GreatSeekBar>(R.id.seek_bar)
            ?.setOnSeekBarChangeListener(this)
    }

    /**
     * Clearing the field makes the null-check in initView skip registering this listener from then
     * on.
     */
    override fun onDestroy() {
        super.onDestroy()
        keyboardVisibleListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only drags by the user change state. The tabs are checked in the order X, Y, radius, and the
     * first selected one takes the value. When the switch or colour tab is selected, the progress
     * is ignored. For example, with cl_y selected, dragging to 12 sets shadowY to 12, shows "12"
     * and notifies the host. view!! throws if this runs after the view is gone.
     */
    override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        if (view!!.findViewById<ViewGroup>(R.id.cl_x).isSelected) {
            shadowX = progress
            view!!.findViewById<TextView>(R.id.tv_x_value).text = progress.toString()
            notifyShadowChanged()
            return
        }
        if (view!!.findViewById<ViewGroup>(R.id.cl_y).isSelected) {
            shadowY = progress
            view!!.findViewById<TextView>(R.id.tv_y_value).text = progress.toString()
            notifyShadowChanged()
            return
        }
        if (view!!.findViewById<ViewGroup>(R.id.cl_radius).isSelected) {
            // Progress is an Int, so the radius only takes whole values here, for example 25
            // becomes 25.0F.
            shadowRadius = progress.toFloat()
            view!!.findViewById<TextView>(R.id.tv_radius_value).text = progress.toString()
            notifyShadowChanged()
            return
        }
    }

    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
    }
}
