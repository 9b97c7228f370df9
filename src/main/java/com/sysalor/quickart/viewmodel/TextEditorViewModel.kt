package com.sysalor.quickart.viewmodel

import androidx.lifecycle.ViewModel
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.repository.text.TextEditorRepository

/** The text editor screen's data: the downloaded material that it was opened with. */
class TextEditorViewModel : ViewModel() {
    fun getMaterialBean(id: String, type: String): MaterialBean? =
        TextEditorRepository.Holder.INSTANCE.getMaterialBean(id, type)
}
