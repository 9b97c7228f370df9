/*
 * Hosts the crop editor: it shows a bitmap in a GestureView and stacks child fragments beneath it.
 * The function-item fragment applies flips and rotation directly to the view, or opens ratio and
 * perspective fragments that return a new bitmap. Every bitmap, including the initial input,
 * passes through currentBitmap, whose observer builds the view once and then swaps its bitmap.
 * Back presses pop child fragments until only the function-item fragment is left, then save the
 * view's result as a step and hide this fragment.
 */
package com.sysalor.editor.fragment.crop

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.FunItemBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.service.crop.wrap.CropWrap
import com.sysalor.editor.service.fragment.FragmentSwitchInterface
import com.sysalor.editor.view.crop.GestureView
import com.sysalor.editor.viewmodel.CropViewModel
import kotlinx.coroutines.delay

class CropMainFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): CropMainFragment {
            return CropMainFragment()
        }
    }

    /**
     * Set in onAttach only when the host context implements the interface; while null, every call
     * on it is skipped.
     */
    private var switchFragmentInterface: FragmentSwitchInterface? = null

    /**
     * Created by the first bitmap the observer receives and null before that, so the `!!` uses in
     * the perspective and ratio paths throw if no bitmap has arrived yet.
     */
    private var gestureView: GestureView? = null
    private val cropViewModel: CropViewModel by viewModels()

    /**
     * Carries both the input bitmap and bitmaps returned by child fragments to the observer set up
     * in initView; the last value is recycled in onDestroy.
     */
    private var currentBitmap = MutableLiveData<Bitmap>()

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_crop_main
    }

    override fun loadData() {
    }

    /**
     * Each child is pushed onto the back stack under its class's simple name, which onBackPressed
     * counts. If the transaction throws, the host hides this fragment and a memory-low toast is
     * shown.
     */
    private fun addChildFragment(viewId: Int, fragment: Fragment) {
        try {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(
                viewId,
                fragment
            )
            fragmentTransaction.addToBackStack(
                fragment.javaClass.simpleName
            )
            fragmentTransaction.commit()
        } catch (e: Throwable) {
            e.printStackTrace()

            switchFragmentInterface?.hideFragment()

            ToastUtil.longCenter(R.string.e_memory_low)
        }
    }

    /**
     * Added first, this fragment is the base back-stack entry, and its close action goes through
     * the same back handling as the back button.
     */
    private fun initCropFunItemFragment() {
        val fragment = CropFunItemFragment.newInstance()
        fragment.setChildCloseListener {
            onBackPressed()
        }
        fragment.setFunItemClickListener {
            when (it) {
                FunItemBean.ITEM_CROP_RATIO -> {
                    showCropRatioFragment()
                }
                FunItemBean.ITEM_CROP_PERSPECTIVE -> {
                    addCropPerspectiveFragment()
                }
                FunItemBean.ITEM_CROP_HORIZONTAL_FLIP -> {
                    gestureView?.flipHorizontal()
                }
                FunItemBean.ITEM_CROP_VERTICAL_FLIP -> {
                    gestureView?.flipVertical()
                }
                FunItemBean.ITEM_CROP_ROTATION -> {
                    gestureView?.nintyDegreeRotation()
                }
            }
        }
        addChildFragment(R.id.fl_crop_main_fun_content, fragment)
    }

    /**
     * Hands the view's current saved bitmap to the perspective fragment; its result comes back
     * through currentBitmap and replaces the view's bitmap.
     */
    private fun addCropPerspectiveFragment() {
        launch {
            val fragment = gestureView!!.save().let {
                CropPerspectiveItemFragment.newInstance(it)
            }.apply {
                setSaveListener { bitmap ->
                    currentBitmap.value = (bitmap)
                }
            }

            addChildFragment(R.id.fl_crop_child_content, fragment)
        }
    }

    private fun showViewLoading(isShow: Boolean) {
        view?.findViewById<View?>(R.id.view_loading)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Reuses the cached crop URI unless the gesture view reports useFun() as true or no URI is
     * cached yet. In either of those cases it saves the current view as a "temp" image and caches
     * that URI. If no URI results, no fragment is added, though loading is still hidden.
     */
    private fun showCropRatioFragment() {
        launch {
            showViewLoading(true)
            var mCropUri = cropViewModel.currentCropImageUri.value
            if ((gestureView?.useFun() == true) || cropViewModel.currentCropImageUri.value == null) {
                mCropUri = cropViewModel
                    .saveImage(
                        "temp",
                        gestureView!!.save(),
                        BitmapCache.bitmapCompressFormat
                    )
                cropViewModel.currentCropImageUri.value = (mCropUri)
            }

            (mCropUri?.let {
                CropWrap.cropRatioFragment(it).apply {
                    // Only a CropRatioFragment gets a save listener, which updates both the cached
                    // URI and the displayed bitmap.
                    if (this is CropRatioFragment) {
                        setSaveListener { cropUri ->
                            cropViewModel.currentCropImageUri.value = (cropUri)
                            currentBitmap.value = (
                                BitmapUtil.decodeUriAndCorrectDirection(
                                    this@CropMainFragment.context,
                                    cropUri
                                )
                            )
                        }
                    }
                }
            })?.let {
                addChildFragment(R.id.fl_crop_child_content, it)
            }
            showViewLoading(false)
        }
    }

    override fun initView(rootView: View) {
        context?.analysis(R.string.anal_com_editor, R.string.anal_crop, R.string.anal_page_start)

        val inputBitmap = BitmapCache.inputBitmap

        currentBitmap.observe(viewLifecycleOwner, Observer<Bitmap?> { bitmap ->
            bitmap?.let {
                // The first bitmap builds the view and adds it filling the container (-1 is
                // MATCH_PARENT), replacing anything already there.
                if (gestureView == null) {
                    gestureView = GestureView(requireContext(), it)

                    requireView().findViewById<FrameLayout>(R.id.fl_crop_main_content).removeAllViews()
                    requireView().findViewById<FrameLayout>(R.id.fl_crop_main_content)
                        .addView(gestureView!!, -1, -1)
                } else {
                    // Resets the matrix before setting the new bitmap, so transforms made on the
                    // old one are not applied to it.
                    gestureView?.resetBitmapMatrix()
                    gestureView?.setBitmap(it)
                }
            }
        }) //观察bitmap

        // With no input bitmap the view is never built, but the function-item fragment is still
        // added.
        if (inputBitmap != null) {
            currentBitmap.value = (inputBitmap)
        }

        initCropFunItemFragment()

        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentSwitchInterface) {
            switchFragmentInterface = context
        }

    }

    override fun onBackPressed() {
        try {
            context?.analysis(R.string.anal_editor, R.string.anal_crop, R.string.anal_back, R.string.anal_click)

            val childFragmentManager = childFragmentManager
            // A count above 1 means a ratio or perspective fragment sits over the base entry. For
            // example, with the ratio fragment open the count is 2, so it is popped; at 1, the
            // crop is finished.
            if (childFragmentManager.backStackEntryCount > 1) {
                childFragmentManager.popBackStack()
            } else {
                launch {
                    // Without a gesture view nothing is saved and the fragment stays open.
                    val bitmap = gestureView?.save() ?: return@launch
                    switchFragmentInterface?.addStepItem(bitmap)
                    // Hides the fragment 300 ms after the step is added.
                    delay(300)
                    switchFragmentInterface?.hideFragment()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        currentBitmap.value?.recycle()
    }
}
