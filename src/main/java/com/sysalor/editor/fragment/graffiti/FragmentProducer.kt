/*
 * Supplies one fixed fragment wherever a () -> Fragment producer is expected.
 */
package com.sysalor.editor.fragment.graffiti

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
