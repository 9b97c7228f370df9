/*
 * Supplies the host activity's ViewModelStore as a function, so a fragment can reach ViewModels
 * owned by its activity.
 */
package com.sysalor.editor.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
