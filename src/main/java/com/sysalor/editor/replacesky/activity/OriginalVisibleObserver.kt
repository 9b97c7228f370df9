/*
 * Observes a Boolean and hands it, together with the tv_original view, to e1.
 */
package com.sysalor.editor.replacesky.activity

import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.sysalor.editor.R

class OriginalVisibleObserver(private val activity: ReplaceSkyActivity) : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        // When the view is not found, the value is dropped and nothing is called.
        activity.findViewById<AppCompatTextView>(R.id.tv_original)?.let {
            AppCompatDelegateImpl.e.e1(it, t)
        }
    }
}
