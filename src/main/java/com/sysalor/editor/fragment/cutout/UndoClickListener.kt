/*
 * Forwards an undo tap to the doodle view; nothing happens while it scrolls or when there is no
 * view.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View

class UndoClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.doodleView?.isScrolling == true) {
            return
        }

        fragment.doodleView?.undo()
    }
}
