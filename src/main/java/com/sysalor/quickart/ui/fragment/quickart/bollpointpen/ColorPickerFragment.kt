/*
 * A horizontal color strip for the ballpoint pen, filled from an activity-scoped view model so the
 * color list is shared with other fragments of the same activity. A tap on an item first marks it
 * selected. Position 0 then opens a ColorPickerDialog whose colors go to colorPickedListener, and
 * any other position passes that item's color directly. The back icon calls backListener. Both
 * listeners are set from outside and are nullable, so an unset one is skipped without effect.
 */
package com.sysalor.quickart.ui.fragment.quickart.bollpointpen

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.view.NoCrashImageView
import com.sysalor.quickart.R
import com.sysalor.quickart.adapter.quickart.QuickArtBallpointPenColorAdapter
import com.sysalor.quickart.viewmodels.quickart.BallpointPenColorViewModel
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.ui.dialog.ColorPickerDialog
import com.sysalor.quickarte.R as LayoutR

class ColorPickerFragment :
    BaseFragment(LayoutR.layout.fragment_quick_art_ballpoint_pen_color) {
    var colorAdapter: QuickArtBallpointPenColorAdapter? = null
    var colorPickedListener: ((Int) -> Unit)? = null
    var backListener: (() -> Unit)? = null
    /**
     * Scoped to the activity, so every fragment using activityViewModels in that activity gets the
     * same instance and colorList.
     */
    private val viewModelLazy by activityViewModels<BallpointPenColorViewModel>()

    override fun init() {

        colorAdapter = QuickArtBallpointPenColorAdapter(viewModelLazy.colorList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = colorAdapter
        // Selection is updated before the color is reported, for every position including the
        // picker entry at 0.
        colorAdapter?.setOnItemClickListener { _, _, position ->
            val colorBean = colorAdapter?.getItem(position)
            colorAdapter?.let {
                it.select(
                    requireView().findViewById<RecyclerView>(R.id.recycler_view),
                    position,
                    it.selectItem,
                    it.updateItem,
                    it.unSelectItem
                )
            }
            // the first item opens the free color picker
            if (position == 0) {
                val dialog = ColorPickerDialog.newInstance()
                // Each color the dialog reports is forwarded unchanged to colorPickedListener.
                dialog.colorListener = object : ColorPickerDialog.ColorChangedListener {
                    override fun colorChanged(color: Int) {
                        colorPickedListener?.invoke(color)
                    }
                }
                dialog.show(childFragmentManager)
            } else {
                // A missing item or a null color means no callback fires.
                colorBean?.color?.let { colorPickedListener?.invoke(it) }
            }
        }
        requireView().findViewById<NoCrashImageView>(R.id.iv_color_back).setOnClickListener {
            backListener?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
