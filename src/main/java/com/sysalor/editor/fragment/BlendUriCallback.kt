/*
 * Handles a chosen Uri for the editor fragment by adding it as a step item, then hiding the
 * switcher's fragment.
 */
package com.sysalor.editor.fragment

import android.net.Uri

class BlendUriCallback(private val fragment: EditorHomeFragment) : (Uri) -> Unit {

    override fun invoke(uri: Uri) {
        fragment.fragmentSwitcher?.apply {
            addStepItem(uri)
        }
        fragment.fragmentSwitcher?.apply {
            hideFragment()
        }
    }
}
