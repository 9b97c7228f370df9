/*
 * Shows each observed Float in tv_alpha_value and puts the activity into alpha change mode.
 */
package com.sysalor.editor.replacesky.activity

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.sysalor.editor.R

class AlphaValueObserver(private val activity: ReplaceSkyActivity) : Observer<Float> {
    override fun onChanged(t: Float) {
        // The safe call skips a missing view; toInt drops the fraction, so 42.9 shows as 42.
        activity.findViewById<AppCompatTextView>(R.id.tv_alpha_value)?.text =
            t
                .toInt()
                .toString()
        activity.selectChangeMode(
            ReplaceSkyActivity.STATUS_CHANGE_ALPHA
        )
    }
}
