/*
 * Supplies the text editor's emoticon data as a Flowable and its function list, both taken from
 * the TextRepository singleton.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sysalor.editor.bean.EmoticonsDataBean
import com.sysalor.editor.bean.TextFunBean
import com.sysalor.editor.repository.TextRepository
import io.reactivex.Flowable

class TextViewModel(application: Application) : AndroidViewModel(application) {
    fun getEmoticonsData(): Flowable<MutableList<EmoticonsDataBean>> {
        // The application context comes from getApplication(). Each emitted collection is copied
        // into a mutable list before conversion to Flowable.
        return TextRepository.getInstance().getEmotionsData(getApplication()).map { it.toMutableList() }.toFlowable()
    }

    fun getFunList(): List<TextFunBean> {
        return TextRepository.getInstance().getFunList()
    }
}
