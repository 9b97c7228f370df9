/*
 * Switches the option popup to offset mode by setting optMode to 2 and showing its icon. Unlike
 * the other option listeners, it leaves the seek bar untouched before closing the popup.
 */
package com.sysalor.editor.replacesky.activity

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.editor.R

class OptOffsetClickListener(private val activity: ReplaceSkyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.optMode = 2
        activity.findViewById<AppCompatImageView>(R.id.iv_op_icon)
            ?.setImageResource(R.drawable.e_ic_pop_offset)
        activity.optWindow?.dismiss()
    }
}
