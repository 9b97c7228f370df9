/*
 * Function object that sets a view's visibility to GONE, removing it from layout.
 */
package com.sysalor.quickartlib.view.doublexposure

import android.view.View

object HideViewAction : (View) -> Unit {
    override fun invoke(view: View) {
        view.visibility = View.GONE
    }
}
