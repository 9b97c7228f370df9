/*
 * Returns the viewModelStore of the owner that ownerProducer gives, calling ownerProducer again on
 * each invoke, so the owner is never cached.
 */
package com.sysalor.editor.fragment.add

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner): Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
