/*
 * Builds a MaterialCenterManagementViewModel from the stored application and category ids for
 * whatever model class is requested, and casts it unchecked to that type.
 */
package com.sysalor.material.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 管理Factory，用于管理View Model
 */
class ManagementViewModelFactory(
    var application: Application,
    var categoryIds: List<Int>
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MaterialCenterManagementViewModel(application, categoryIds) as T
    }
}
