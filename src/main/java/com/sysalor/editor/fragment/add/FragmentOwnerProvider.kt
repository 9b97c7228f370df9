/*
 * Wraps a fragment as a function returning that same fragment on every call.
 */
package com.sysalor.editor.fragment.add

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment): Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
