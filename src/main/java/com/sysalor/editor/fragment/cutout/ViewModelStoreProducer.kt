/*
 * Turns a ViewModelStoreOwner producer into a ViewModelStore producer. The owner is fetched again
 * on every invoke, not captured once.
 */
package com.sysalor.editor.fragment.cutout

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
