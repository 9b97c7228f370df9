/*
 * Gives the sticker screen tab lists from EditorStickerRepository. Local tabs come through a
 * suspend call moved to the IO dispatcher. Server tabs come as an RxJava Observable paged by
 * pageNo and pageSize, and the subscriber chooses its threads.
 */
package com.sysalor.editor.viewmodel

import androidx.lifecycle.ViewModel
import com.sysalor.editor.bean.sticker.StickerTabBean
import com.sysalor.editor.repository.sticker.EditorStickerRepository
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditorStickerViewModel : ViewModel() {

    suspend fun localStickerTabs(): List<StickerTabBean> = withContext(Dispatchers.IO) {
        EditorStickerRepository.getInstance().localStickerTabs()
    }

    fun serviceStickerTabs(pageNo: Int, pageSize: Int): Observable<List<StickerTabBean>> {
        return EditorStickerRepository.getInstance().getServiceStickerTabs(pageNo, pageSize)
    }
}
