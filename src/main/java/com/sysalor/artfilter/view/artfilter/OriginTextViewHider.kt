/*
 * A callable that hides whatever view it receives by setting it GONE.
 */
package com.sysalor.artfilter.view.artfilter

import android.view.View

object OriginTextViewHider : (View) -> Unit {
    override fun invoke(v: View) {
        v.visibility = View.GONE
    }
}
