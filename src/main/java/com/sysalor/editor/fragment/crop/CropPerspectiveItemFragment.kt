/*
 * Hosts a GestureView built from the input bitmap and lets the user adjust horizontal perspective,
 * vertical perspective or rotation with one shared ruler. The current mode lives in
 * rotateTypeLiveData. Its observer highlights the matching icon and label and moves the ruler back
 * to the value stored for that mode. Ruler changes are saved into that mode's field, and changes
 * made by the user are also sent to the GestureView after being multiplied by 10. Export passes
 * the GestureView's saved bitmap to the save listener and then navigates back.
 */
package com.sysalor.editor.fragment.crop

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.sysalor.editor.R
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.view.crop.GestureView
import com.sysalor.editor.view.crop.RuleView

import timber.log.Timber

class CropPerspectiveItemFragment() : BaseFragment(), View.OnClickListener {

    /**
     * Set only by the secondary constructor. When it is null, initView creates no GestureView, and
     * every gestureView?. call below does nothing.
     */
    private var inputBitmap: Bitmap? = null

    /**
     * Holds the last ruler value for each mode in ruler units, not the multiplied degrees.
     * Switching modes restores the matching value into the ruler.
     */
    private var perspectiveX = 0f
    private var perspectiveY = 0f
    private var rotateValue = 0f
    private var gestureView: GestureView? = null

    constructor(inputBitmap: Bitmap) : this() {
        this.inputBitmap = inputBitmap
    }

    companion object {
        fun newInstance(inputBitmap: Bitmap): CropPerspectiveItemFragment =
            CropPerspectiveItemFragment(inputBitmap)
    }

    /**
     * Mode ids are compared against rotateTypeLiveData in the observer, the ruler listener and the
     * reset handler, so they only need to be distinct.
     */
    private val modePerspectiveX = 1
    private val modeRotate = 2
    private val modePerspectiveY = 3

    /**
     * LiveData to get rotate type
     */
    private var rotateTypeLiveData = MutableLiveData<Int>(modePerspectiveX)

    /**
     * Defaults to a no-op, so export still saves and navigates back when no listener was set.
     */
    private var saveListener: (Bitmap) -> Unit = {}

    fun setSaveListener(saveListener: (Bitmap) -> Unit) {
        this.saveListener = saveListener
    }

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_crop_perspective_item
    }

    override fun initView(rootView: View) {
        inputBitmap?.let {
            gestureView = GestureView(requireContext(), it)
            // Clearing the container before adding the view keeps a second initView call from
            // stacking two GestureViews.
            requireView().findViewById<FrameLayout>(R.id.fl_crop_perspective_content)
                .removeAllViews()
            requireView().findViewById<FrameLayout>(R.id.fl_crop_perspective_content)
                .addView(gestureView)
        }
        view?.findViewById<View>(R.id.view_loading)?.let {
            it.isVisible = false
        }
        // LiveData delivers its current value once the view lifecycle is active, so the screen
        // opens in modePerspectiveX with that mode selected.
        rotateTypeLiveData.observe(viewLifecycleOwner, Observer {
            // resetSelect
            requireView().findViewById<ImageView>(R.id.iv_perspective_x).setSelected(false)
            requireView().findViewById<ImageView>(R.id.iv_rotate).setSelected(false)
            requireView().findViewById<ImageView>(R.id.iv_perspective_y).setSelected(false)
            requireView().findViewById<TextView>(R.id.tv_perspective_x).setSelected(false)
            requireView().findViewById<TextView>(R.id.tv_rotate).setSelected(false)
            requireView().findViewById<TextView>(R.id.tv_perspective_y).setSelected(false)
            when (it) {
                modePerspectiveX -> {
                    requireView().findViewById<ImageView>(R.id.iv_perspective_x).setSelected(true)
                    requireView().findViewById<TextView>(R.id.tv_perspective_x).setSelected(true)
                    // The ruler is set to this mode's stored value so each mode keeps its own
                    // position across switches.
                    requireView().findViewById<RuleView>(R.id.ruler_view)
                        .setCurrentValue(perspectiveX)
                }
                modeRotate -> {
                    requireView().findViewById<ImageView>(R.id.iv_rotate).setSelected(true)
                    requireView().findViewById<TextView>(R.id.tv_rotate).setSelected(true)
                    requireView().findViewById<RuleView>(R.id.ruler_view)
                        .setCurrentValue(rotateValue)
                }
                modePerspectiveY -> {
                    requireView().findViewById<ImageView>(R.id.iv_perspective_y).setSelected(true)
                    requireView().findViewById<TextView>(R.id.tv_perspective_y).setSelected(true)
                    requireView().findViewById<RuleView>(R.id.ruler_view)
                        .setCurrentValue(perspectiveY)
                }
            }
        })

        requireView().findViewById<AppCompatImageView>(R.id.iv_perspective_x)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_perspective_y)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.export).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_rotate).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_reset_degree)
            .setOnClickListener(this)

        // One ruler serves all three modes. The current LiveData value decides which field and
        // which GestureView setter receive the change.
        requireView().findViewById<RuleView>(R.id.ruler_view)
            .setOnValueChangedListener(object : RuleView.OnValueChangedListener {
                override fun onValueChanged(value: Float, fromUser: Boolean) {
                    Timber.d("fromUser:$fromUser")
                    // The displayed and applied amount is the ruler value times 10, so a ruler
                    // value of 1.5 gives 15.0° in the label and setPerspectiveX(15.0f) in
                    // perspective-X mode.
                    val degree = value * 10f
                    when (rotateTypeLiveData.value) {
                        modePerspectiveX -> {
                            perspectiveX = value
                            // The stored field is always updated, but only user changes reach the
                            // GestureView.
                            if (fromUser) {
                                gestureView?.setPerspectiveX(degree)
                            }
                        }
                        modePerspectiveY -> {
                            perspectiveY = value
                            if (fromUser) {
                                gestureView?.setPerspectiveY(degree)
                            }
                        }
                        modeRotate -> {
                            rotateValue = value
                            if (fromUser) {
                                gestureView?.setRotate(degree)
                            }
                        }
                    }

                    // The label is refreshed for every change, whether or not it came from the
                    // user.
                    requireView().findViewById<TextView>(R.id.tv_degree).text =
                        "${degree}°"
                }
            })
    }

    override fun loadData() {
    }

    /**
     * All clickable views share this handler, which dispatches on the view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }

            R.id.export -> {
                // save() runs inside BaseFragment's launch. Its bitmap reaches the listener before
                // back navigation, and nothing happens if gestureView is null.
                launch {
                    gestureView?.apply {
                        saveListener(save())
                        activity?.onBackPressed()
                    }
                }
            }

            // Setting the mode triggers the observer, which updates the selection and the ruler
            // position.
            R.id.iv_perspective_x -> {
                rotateTypeLiveData.setValue(modePerspectiveX)
            }

            R.id.iv_perspective_y -> {
                rotateTypeLiveData.setValue(modePerspectiveY)
            }

            R.id.iv_rotate -> {
                rotateTypeLiveData.setValue(modeRotate)
            }

            // The GestureView is zeroed directly here because onValueChanged forwards values to it
            // only when fromUser is true. Only the current mode is reset, and the other modes keep
            // their values.
            R.id.iv_reset_degree -> {
                requireView().findViewById<RuleView>(R.id.ruler_view).setCurrentValue(0f)
                when (rotateTypeLiveData.value) {
                    modePerspectiveX -> {
                        gestureView?.setPerspectiveX(0F)
                    }
                    modePerspectiveY -> {
                        gestureView?.setPerspectiveY(0F)
                    }
                    modeRotate -> {
                        gestureView?.setRotate(0F)
                    }
                }
            }
        }
    }
}
