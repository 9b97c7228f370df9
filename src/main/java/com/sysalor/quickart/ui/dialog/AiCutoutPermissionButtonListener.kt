/*
 * Click handler shared by both buttons of the cutout permission dialog, chosen by flag; any flag
 * other than 0 or 1 throws on click.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View
import com.sysalor.common.R
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.SPUtil

// flag 0: close button, flag 1: continue button
class AiCutoutPermissionButtonListener(private val flag: Int, private val dialog: AiCutoutPermissionDialog) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (flag) {
            0 -> {
               dialog.dismiss()
            }
            1 -> {
                dialog.context?.analysis(R.string.anal_cutout_9)
                // Stored before dismissing, because the dialog's onDestroy reads this key to build
                // its result.
                SPUtil.setSP("sp_open_ai_cutout_service", true)
                dialog.dismiss()
            }
            else -> throw NullPointerException()
        }
    }
}
