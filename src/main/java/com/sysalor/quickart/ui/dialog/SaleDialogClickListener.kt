/*
 * Sends a click to one SaleDialog callback picked by type: 0 for the image, 1 for close, and other
 * values do nothing.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View

class SaleDialogClickListener(val type: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> (target as SaleDialog).onImageClick?.invoke()
            1 -> (target as SaleDialog).onCloseClick?.invoke()
        }
    }

}
