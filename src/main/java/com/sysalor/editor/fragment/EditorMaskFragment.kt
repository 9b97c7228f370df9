/*
 * Drives the mask-editing panel of the editor. Three tool buttons either set the selected layer's
 * mask mode or invert its mask, and a shape button opens a child shape fragment that feeds shape
 * masks into that layer. The fragment reaches the canvas through its host activity's editorView,
 * and each change is followed by editorView.refresh(). Back presses first close an open shape
 * child, turning its shape into a mask and restoring the activity controls, and only then ask the
 * activity to hide this panel. Showing or hiding the panel toggles the activity's top bar and seek
 * bar and reports enterFrom to analytics.
 */
package com.sysalor.editor.fragment

import android.view.View
import androidx.core.view.isVisible
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.adapter.viewholder.dimenToInt
import com.sysalor.editor.fragment.shape.EditorShapeFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.CImageLayer

class EditorMaskFragment : BaseFragment() {

    private var editorView: EditorView? = null
    private var editorActivity: EditorActivity? = null

    /**
     * Passed to hideMaskFragment when the panel closes and to analysis on each visibility change,
     * after which onHiddenChanged resets it to empty.
     */
    var enterFrom = ""

    override fun loadData() {
    }

    override fun getLayoutId(): Int = R.layout.e_layout_mask

    override fun initView(rootView: View) {
        // The safe cast yields null if the host is not an EditorActivity, and every editor call
        // below then does nothing.
        editorActivity = activity as? EditorActivity
        editorView = editorActivity?.editorView

        // Eraser and restore each select only their own icon and label pair. Eraser sets mode 3
        // and restore sets mode 4, and each passes the same number to the layer's mode listener.
        requireView().findViewById<ConstraintLayout>(R.id.cl_eraser).setOnClickListener {
            requireView().findViewById<AppCompatImageView>(R.id.iv_eraser).isSelected = true
            requireView().findViewById<AppCompatTextView>(R.id.tv_eraser).isSelected = true

            requireView().findViewById<AppCompatImageView>(R.id.iv_restore).isSelected = false
            requireView().findViewById<AppCompatTextView>(R.id.tv_restore).isSelected = false

            requireView().findViewById<AppCompatImageView>(R.id.iv_reverse).isSelected = false
            requireView().findViewById<AppCompatTextView>(R.id.tv_reverse).isSelected = false

            editorView?.getSelectedLayer()?.run {
                mode = 3
                onModeChangedListener?.invoke(3)
                editorView?.refresh()
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_restore).setOnClickListener {
            requireView().findViewById<AppCompatImageView>(R.id.iv_eraser).isSelected = false
            requireView().findViewById<AppCompatTextView>(R.id.tv_eraser).isSelected = false

            requireView().findViewById<AppCompatImageView>(R.id.iv_restore).isSelected = true
            requireView().findViewById<AppCompatTextView>(R.id.tv_restore).isSelected = true

            requireView().findViewById<AppCompatImageView>(R.id.iv_reverse).isSelected = false
            requireView().findViewById<AppCompatTextView>(R.id.tv_reverse).isSelected = false

            editorView?.getSelectedLayer()?.run {
                mode = 4
                onModeChangedListener?.invoke(4)
                editorView?.refresh()
            }
        }
        // Reverse inverts the mask without touching the button selection, so the current eraser or
        // restore mode stays active.
        requireView().findViewById<ConstraintLayout>(R.id.cl_reverse)?.apply {
            setOnClickListener {
                val selectedLayer = editorView?.getSelectedLayer()
                selectedLayer?.reverseMask()
                editorView?.refresh()
            }
        }


        // The click is posted so that the panel starts with eraser selected and the layer in mode
        // 3. view? yields null if the view is destroyed before the posted action runs.
        requireView().findViewById<ConstraintLayout>(R.id.cl_eraser)?.apply {
            post {
                view?.findViewById<ConstraintLayout>(R.id.cl_eraser)?.performClick()
            }
        }


        // The seek bar and mask icon hidden here are shown again by onBackPressed when the shape
        // child is popped.
        requireView().findViewById<ConstraintLayout>(R.id.cl_shape).setOnClickListener {
            editorActivity?.findViewById<ConstraintLayout>(R.id.cl_options_seek_bar)?.visibility =
                View.GONE

            editorActivity?.hideIvMask()


            val editorShapeFragment = EditorShapeFragment.newInstance()
            // Closing the shape fragment goes through this fragment's onBackPressed. Because a
            // back stack entry exists at that point, it runs the shape-to-mask branch.
            editorShapeFragment.setOnCloseListener {

                onBackPressed()
            }
            // Each shape update installs the new shape on the layer and switches it to mode 5.
            editorShapeFragment.setOnShapeUpdateListener {

                editorView?.getSelectedLayer()?.run {
                    setShapeMask(it)
                    mode = 5
                }
                editorView?.refresh()
            }

            // The delete listener is set on the layer selected at the moment the shape button is
            // clicked. It captures this particular shape fragment instance.
            editorView?.getSelectedLayer()?.apply {
                onShapeDeleteListener = {
                    editorView?.clearSignal()
                    editorShapeFragment.resetAllSelect()
                }
            }


            childFragmentManager.run {
                val beginTransaction = beginTransaction()
                beginTransaction.replace(
                    R.id.fl_shape_fragment_container,
                    editorShapeFragment,
                    null
                )
                // onBackPressed counts this back stack entry to decide whether to close the child
                // or the whole panel.
                beginTransaction.addToBackStack("ShapeFragment")
                beginTransaction.commit()
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_shape).apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.marginEnd =
                R.dimen.x101.dimenToInt(BaseContext.instance.context)
            layoutParams = params
        }
    }

    override fun onBackPressed() {
        // A count of zero means no shape child is open.
        if (childFragmentManager.backStackEntryCount < 1) {
            editorActivity?.hideMaskFragment(enterFrom)
        } else {
            editorView?.getSelectedLayer()?.apply {
                shapeToMask()
            }
            editorView?.refresh()
            editorActivity?.findViewById<ConstraintLayout>(R.id.cl_options_seek_bar)?.visibility =
                View.VISIBLE

            editorActivity?.showIvMask()

            // The eraser click returns the layer from mode 5 to mode 3 before the child is popped.
            view?.findViewById<ConstraintLayout>(R.id.cl_eraser)?.performClick()
            childFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        view?.findViewById<ConstraintLayout>(R.id.cl_mask)?.run {
            isVisible = !hidden
        }

        if (hidden) {
            editorActivity?.findViewById<ConstraintLayout>(R.id.cl_mask_top_bar)?.visibility =
                View.GONE
            editorActivity?.findViewById<ConstraintLayout>(R.id.cl_options_seek_bar)?.visibility =
                View.GONE
        } else {
            editorActivity?.findViewById<ConstraintLayout>(R.id.cl_mask_top_bar)?.visibility =
                View.VISIBLE
            editorActivity?.findViewById<ConstraintLayout>(R.id.cl_options_seek_bar)?.visibility =
                View.VISIBLE
        }

        context?.let {
            it.analysis(enterFrom)
        }
        enterFrom = ""

        editorView?.getSelectedLayer()?.run {
            // The location and quadrilateral handles are shown only while this panel is hidden.
            isShowLocation = hidden
            isShowQuadrilateral = hidden

            // The auto option appears only for CImageLayer layers.
            if (this is CImageLayer) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_auto).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_auto).visibility = View.GONE
            }
        }
        editorView?.refresh()

        // Each time the panel is shown, eraser is selected again after layout, as in initView.
        if (!hidden) {
            view?.findViewById<ConstraintLayout>(R.id.cl_eraser)?.apply {
                post {
                    view?.findViewById<ConstraintLayout>(R.id.cl_eraser)?.performClick()
                }
            }
        }
    }
}
