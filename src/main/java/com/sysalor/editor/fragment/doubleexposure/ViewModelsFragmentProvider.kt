/*
 * Function object that returns the fragment it was built with on every call.
 */
package com.sysalor.editor.fragment.doubleexposure

import androidx.fragment.app.Fragment

internal class ViewModelsFragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
