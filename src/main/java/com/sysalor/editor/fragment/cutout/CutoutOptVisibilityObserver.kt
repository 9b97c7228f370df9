/*
 * LiveData observer that toggles the options seek bar panel. True hides it, and first closes the
 * options window if it is open. False or null leaves the panel visible.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.sysalor.editor.R

class CutoutOptVisibilityObserver(private val fragment: CutoutFragment) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        // Null is handled like false, because only an exact true reaches the GONE branch.
        fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_options_seek_bar).visibility = if (t == true) {
            if (fragment.optWindowShown) {
                fragment.closeOptWindow()
            }
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
