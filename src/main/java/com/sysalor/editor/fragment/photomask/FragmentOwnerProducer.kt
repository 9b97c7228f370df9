/*
 * Returns one fixed fragment as a no-argument function, for APIs that take an owner producer.
 */
package com.sysalor.editor.fragment.photomask

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
