/*
 * Shows each observed Float, cut to a whole number (42.9 shows 42), in tv_transform_value, then
 * selects transform change mode.
 */
package com.sysalor.editor.replacesky.activity

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.sysalor.editor.R

class ReplaceSkyActivityInitSkyView5(private val activity: ReplaceSkyActivity) : Observer<Float> {
    override fun onChanged(t: Float) {
        activity.findViewById<AppCompatTextView>(R.id.tv_transform_value).text = t.toInt().toString()
        activity.selectChangeMode(ReplaceSkyActivity.STATUS_CHANGE_TRANSFORM)
    }
}
