/*
 * Supplies a fixed fragment as a no-argument function, returning the same instance on every call.
 */
package com.sysalor.editor.fragment.clipboard

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment): Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
