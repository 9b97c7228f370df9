/*
 * Supplies a ViewModelStore on demand, asking the producer for its owner on each call.
 */
package com.sysalor.editor.fragment.frame

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> Any) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // Throws ClassCastException if the producer returns anything that is not a
        // ViewModelStoreOwner.
        val owner = ownerProducer() as ViewModelStoreOwner
        return owner.viewModelStore
    }
}
