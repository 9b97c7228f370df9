/*
 * Function object that hides any view passed to it by setting it GONE.
 */
package com.sysalor.quickartlib.view.solidcolor

import android.view.View

object HideViewAction : (View) -> Unit {
    override fun invoke(view: View) {
        view.visibility = View.GONE
    }
}
