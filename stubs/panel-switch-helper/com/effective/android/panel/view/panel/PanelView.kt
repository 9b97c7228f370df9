// Stand-in for PanelSwitchHelper's PanelView (com.effective.android:panelSwitchHelper, not served by the registry).
package com.effective.android.panel.view.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A panel under the input, shown in the keyboard's place when its trigger view is tapped. */
class PanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The view whose tap opens this panel (`app:panel_triggerView`). */
    var triggerViewId: Int =
        attrs?.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "panel_triggerView", View.NO_ID)
            ?: View.NO_ID
}
