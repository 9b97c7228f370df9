/*
 * Cycles the editor backdrop through three looks on each tap, using the fragment's initialFunType
 * as the shared state. From 0 it switches to a black background, from 1 to a blank one, and from 2
 * to white, so taps go 0 → 1 → 2 → 0. Each branch also swaps the mode icon to match and then
 * advances the state.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.editor.R

class BgModeClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A value outside 0 to 2 matches no branch, so the tap changes nothing and the state stays
        // where it is.
        when (fragment.initialFunType) {
            0 -> {
                fragment.requireView().findViewById<FrameLayout>(R.id.fl_editor).setBackgroundResource(R.drawable.e_shape_black)
                fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_cutout_bg_mode).setImageResource(R.drawable.e_cutout_bg_black)
                fragment.initialFunType = 1
            }
            1 -> {
                fragment.requireView().findViewById<FrameLayout>(R.id.fl_editor).setBackgroundResource(R.drawable.e_bg_blank)
                fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_cutout_bg_mode).setImageResource(R.drawable.e_cutout_bg_layer)
                fragment.initialFunType = 2
            }
            2 -> {
                fragment.requireView().findViewById<FrameLayout>(R.id.fl_editor).setBackgroundResource(R.drawable.e_shape_white)
                fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_cutout_bg_mode).setImageResource(R.drawable.e_cutout_bg_white)
                fragment.initialFunType = 0
            }
        }
    }
}
