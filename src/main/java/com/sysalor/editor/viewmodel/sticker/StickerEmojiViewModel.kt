/*
 * Serves sticker screens by delegating to the emoji and sticker storage repositories. The
 * web-image fetch and the recent-sticker insert run on the IO dispatcher, while the other methods
 * return the repository's LiveData, list or Observable without changing threads.
 */
package com.sysalor.editor.viewmodel.sticker

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.sysalor.editor.bean.sticker.StickerImageItemBean
import com.sysalor.editor.repository.sticker.StickerDbRepository
import com.sysalor.editor.repository.sticker.StickerEmojiRepository
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StickerEmojiViewModel : ViewModel() {

    /**
     * Switching to IO lets callers start this from the main thread; the result is the repository's
     * nullable string.
     */
    suspend fun getWebStickerImage(url: String): String? = withContext(Dispatchers.IO) {
        StickerEmojiRepository.instance.getWebStickerImage(url)
    }

    suspend fun addRecentSticker(filePath: String): Unit = withContext(Dispatchers.IO) {
        StickerDbRepository.instance.addSticker(filePath)
    }

    fun getEmojiList(): LiveData<List<StickerImageItemBean>> = StickerEmojiRepository.instance.getRecentEmojiStickers()

    /**
     * Unlike the two methods above, this does not switch dispatchers, so its thread depends on the
     * caller and the repository.
     */
    suspend fun getLocalAssetsEmojis(): List<StickerImageItemBean> {
        return StickerEmojiRepository.instance.getAssetsEmojis()
    }

    /**
     * Page number and size pass unchanged to the repository, whose stream is returned without
     * scheduler changes.
     */
    fun getServiceEmojiStickers(pageNo: Int, pageSize: Int): Observable<List<StickerImageItemBean>> {
        return StickerEmojiRepository.instance.getServiveEmojiSticker(pageNo, pageSize)
    }
}
