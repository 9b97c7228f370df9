/*
 * Holds the URI of the image being edited and supplies the main editor's function list, sorted by
 * position. Reordered IDs go back to the repository.
 */
package com.sysalor.editor.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sysalor.editor.bean.FunItemBean
import com.sysalor.editor.repository.MainEditorRepository

class MainEditorViewModel : ViewModel() {
    val inputImageUri = MutableLiveData<Uri>()

    fun mainFunLists(): MutableList<FunItemBean> {
        return MainEditorRepository.instance.mainFunLists().apply {
            // Sorts ascending by position in place on the list the repository returned. Lists of
            // zero or one item are returned as they are.
            if (size > 1) {
                sortBy { it.position }
            }
        }
    }

    fun saveOrderIds(list: MutableList<Int>) {
        MainEditorRepository.instance.saveOrderIds(list)
    }
}
