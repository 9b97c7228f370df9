/*
 * Gives a ViewModelStore lazily, asking the owner producer for its owner on each call and
 * returning that owner's store.
 */
package com.sysalor.editor.fragment.clipboard

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer.invoke().viewModelStore
    }
}
