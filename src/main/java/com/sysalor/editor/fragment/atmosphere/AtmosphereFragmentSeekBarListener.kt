/*
 * Turns user drags of the seek bar into fragment.adjustValue calls, choosing the adjust code from
 * the fragment's status and selected category.
 */
package com.sysalor.editor.fragment.atmosphere

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.material.util.MaterialCategory

class AtmosphereFragmentSeekBarListener(private val fragment: AtmosphereFragment) :
    GreatSeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
        // Changes set from code are ignored, so only user drags adjust a value.
        if (!fromUser) {
            return
        }
        // In status 1 the code depends on the category: ATMOSPHERE gives 13, SMART_ATMOSPHERE
        // gives 15, and any other category adjusts nothing. Any other status passes the fragment's
        // adjustStatus.
        if (fragment.currentStatus == 1) {
            val selectMaterialsType = fragment.selectMaterialsType
            when {
                selectMaterialsType == MaterialCategory.ATMOSPHERE.categoryid -> {
                    fragment.adjustValue(progress,13)
                }
                selectMaterialsType == MaterialCategory.SMART_ATMOSPHERE.categoryid -> {
                    fragment.adjustValue(progress,15)
                }
            }
        } else {
            fragment.adjustValue(progress, fragment.adjustStatus)
        }
    }

    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
    }

}
