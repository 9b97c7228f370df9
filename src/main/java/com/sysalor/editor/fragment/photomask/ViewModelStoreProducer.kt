/*
 * Resolves a ViewModelStore lazily: each call runs the owner producer again and returns that
 * owner's current viewModelStore.
 */
package com.sysalor.editor.fragment.photomask

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke() = ownerProducer().viewModelStore
}
