/*
 * Shows each observed Float, cut to a whole number (42.9 shows 42), in tv_feather_value, then
 * selects feather change mode.
 */
package com.sysalor.editor.replacesky.activity

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.sysalor.editor.R

class FeatherValueObserver(private val activity: ReplaceSkyActivity) : Observer<Float> {
    override fun onChanged(t: Float) {
        activity.findViewById<AppCompatTextView>(R.id.tv_feather_value).text = t.toInt().toString()
        activity.selectChangeMode(ReplaceSkyActivity.STATUS_CHANGE_FEATHER)
    }
}
