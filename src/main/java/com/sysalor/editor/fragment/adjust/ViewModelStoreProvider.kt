/*
 * Returns the view model store of whatever the producer gives, which must be a ViewModelStoreOwner
 * or the cast throws.
 */
package com.sysalor.editor.fragment.adjust

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
