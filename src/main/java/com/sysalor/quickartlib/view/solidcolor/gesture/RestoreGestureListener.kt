package com.sysalor.quickartlib.view.solidcolor.gesture

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.sysalor.quickartlib.view.solidcolor.SolidColorView

/** The simple-colour view's restore brush: clears the mask under the ring, so the grey comes back. */
class RestoreGestureListener(view: SolidColorView) : EraseGestureListener(view) {
    override val brush = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
}
