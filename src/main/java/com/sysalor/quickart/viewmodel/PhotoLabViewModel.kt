package com.sysalor.quickart.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sysalor.photolab.data.model.EffectsBean

/**
 * The photo lab screen's state shared by its pages: the list that a favourite was picked from,
 * the picked position, and the flag that a pick was made.
 */
class PhotoLabViewModel : ViewModel() {
    val data = MutableLiveData<MutableList<EffectsBean>>()
    val mIndex = MutableLiveData<Int>()
    val mSubscribe = MutableLiveData<Boolean>()
}
