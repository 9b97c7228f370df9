/*
 * Top-level lambda that hides the view given to it with View.GONE.
 */
package com.sysalor.quickartlib.view.chalkdrawing

import android.view.View

private val HideView = { it: View ->
    it.visibility = View.GONE
}
