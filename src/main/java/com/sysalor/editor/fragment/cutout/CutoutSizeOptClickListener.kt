/*
 * Toggles the options window. The current optWindowShown flag decides whether it opens or closes.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View

class CutoutSizeOptClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!fragment.optWindowShown) {
            fragment.openOptWindow()
        } else {
            fragment.closeOptWindow()
        }
    }
}
