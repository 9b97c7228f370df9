/*
 * Makes a passed view GONE; it can be used as a plain function value.
 */
package com.sysalor.quickartlib.view.starrysky

import android.view.View

object HideViewAction : Function1<View, Unit> {
    override fun invoke(view: View) {
        view.visibility = View.GONE
    }
}
