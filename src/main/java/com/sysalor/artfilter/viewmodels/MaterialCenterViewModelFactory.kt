package com.sysalor.artfilter.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysalor.artfilter.data.repository.ApiRepository

class MaterialCenterViewModelFactory(private val application: Application, private val apiRepository: ApiRepository) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MaterialCenterViewModel(application, apiRepository) as T
}
