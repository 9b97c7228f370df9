/*
 * Function object that always returns the fragment it was built with, wherever a fragment producer
 * lambda is needed.
 */
package com.sysalor.editor.fragment.cutout

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
