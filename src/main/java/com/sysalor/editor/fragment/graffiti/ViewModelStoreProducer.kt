/*
 * Gets a ViewModelStore lazily: each invoke calls the owner producer and returns that owner's
 * store.
 */
package com.sysalor.editor.fragment.graffiti

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }

}
