/*
 * Function object that returns the view-model store of the owner the supplied producer yields at
 * call time.
 */
package com.sysalor.editor.fragment.doubleexposure

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
