/*
 * Supplies the host activity's default ViewModel factory as a function, so a fragment can obtain
 * activity-scoped ViewModels.
 */
package com.sysalor.editor.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
