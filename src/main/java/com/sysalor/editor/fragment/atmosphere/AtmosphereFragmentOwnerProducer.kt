/*
 * When invoked, returns the fragment given at construction.
 */
package com.sysalor.editor.fragment.atmosphere

import androidx.fragment.app.Fragment

class AtmosphereFragmentOwnerProducer(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
