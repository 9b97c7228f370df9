/*
 * Extension lambda that hides its receiver view by setting it to GONE, so the view also takes no
 * layout space.
 */
package com.sysalor.quickartlib.view.cartoon

import android.view.View

val hideOriginTextView: View.() -> Unit = {
    visibility = View.GONE
}
