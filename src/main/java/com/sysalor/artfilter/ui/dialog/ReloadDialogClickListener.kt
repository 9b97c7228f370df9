/*
 * Click handler for ReloadDialog that switches on a type code. 0 hides the retry group and shows
 * the loading group, 1 dismisses the dialog, and any other value throws.
 */
package com.sysalor.artfilter.ui.dialog

import android.view.View
import kotlinx.android.synthetic.main.art_filter_reload_dialog.*

class ReloadDialogClickListener(private val type: Int, private val dialog: ReloadDialog) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                dialog.try_group.visibility = View.GONE
                dialog.group_loading.visibility =
                    View.VISIBLE

            }

            1 -> {
                dialog.dismiss()
            }

            else -> throw NullPointerException()

        }
    }
}
