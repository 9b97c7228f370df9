/*
 * Passes a back-button tap to the fragment's back handling, but ignores it while the doodle view
 * is scrolling.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View

class BackClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.doodleView?.isScrolling == true) {
            return
        }

        fragment.onBackPressed()
    }
}
