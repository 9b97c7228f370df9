/*
 * Returns the viewModelStore of whatever owner the producer gives, calling the producer on every
 * invoke rather than once at construction.
 */
package com.sysalor.editor.fragment.atmosphere

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class AtmosphereFragmentStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer() .viewModelStore
    }
}
