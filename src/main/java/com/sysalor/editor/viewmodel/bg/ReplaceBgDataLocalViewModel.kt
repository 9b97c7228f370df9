/*
 * Loads local background items from ReplaceBgLocalRepository, either by theme (as a coroutine or
 * an Observable) or page by page, and loads their bitmaps on the IO dispatcher. All three list
 * loaders share bgMap. Theme loads record each non-empty theme id they meet. getLocalMaterials
 * then drops items whose theme id is already recorded, so it only returns themes not yet shown.
 * clearBg empties the map, which lets those themes appear in pages again.
 */
package com.sysalor.editor.viewmodel.bg

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.repository.bg.ReplaceBgLocalRepository
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplaceBgDataLocalViewModel : ViewModel() {
    // Theme id -> index of the first item of that theme
    private var bgMap: HashMap<String, Int> = HashMap()

    fun clearBg() {
        bgMap.clear()
    }
    suspend fun getLocalBgByThemeId(themeId: String): List<BgBean>? {
        val localBgList = withContext(Dispatchers.IO) {
            val localBgList =
                ReplaceBgLocalRepository.instance.getLocalBgMaterial(themeId)
            // Index is the position in this returned list, and existing keys are never
            // overwritten. For example, themes [A, A, B] give A->0 and B->2.
            localBgList?.forEachIndexed { index, bgBean ->
                bgBean.materialPackageBean?.themeId?.let {
                    if (it.isNotEmpty() && !bgMap.contains(it)) {
                        bgMap[it] = index
                    }
                }
            }
            localBgList
        }
        return localBgList
    }

    fun getLocalBgByThemeIdObservable(themeId: String): Observable<List<BgBean>> {
        return ReplaceBgLocalRepository.instance
            .getLocalBgMaterialObservable(themeId)
            .map {

                // Same recording as the suspend variant, but it runs on whatever scheduler the
                // repository Observable emits on.
                it.forEachIndexed { index, bgBean ->
                    bgBean.materialPackageBean?.themeId?.let { themeId ->
                        if (themeId.isNotEmpty() && !bgMap.contains(themeId)) {
                            bgMap[themeId] = index
                        }
                    }
                }
                it
            }
    }

    fun getLocalMaterials(pageNo: Int, pageSize: Int): Observable<List<BgBean>> {
        return ReplaceBgLocalRepository.instance
            .getLocalMaterials(pageNo, pageSize)
            .map { list ->
                val newList: MutableList<BgBean> = list.toMutableList()

                // Drop items whose theme is already known
                for (i in newList.size - 1 downTo 0) {
                    // Walking backwards keeps removeAt(i) from shifting items that are still to be
                    // checked.
                    val bgBean = newList[i]
                    // A null theme id gives null, which is not == true, so items without a theme
                    // are kept.
                    if (bgBean.materialPackageBean?.themeId
                            ?.let { themeId -> bgMap.containsKey(themeId) } == true
                    ) {
                        newList.removeAt(i)
                    }
                }

                // Indices refer to the filtered page, not the repository's page. Because known
                // themes were just removed, each non-empty theme here is new.
                newList.forEachIndexed { index, bgBean ->
                    bgBean.materialPackageBean?.themeId?.let {
                        if (it.isNotEmpty() && !bgMap.contains(it)) {
                            bgMap[it] = index
                        }
                    }
                }
                if (newList.isEmpty()) {
                    return@map mutableListOf()
                } else {
                    return@map newList
                }
            }
    }
    fun getNormalItems(): List<BgBean> {
        return ReplaceBgLocalRepository.instance.getNormalItems()
    }

    /**
     * Runs the repository call off the main thread and passes its pair, or its null, through
     * unchanged.
     */
    suspend fun getBitmap(bgBean: BgBean): Pair<Bitmap, Bitmap?>? {
        return withContext(Dispatchers.IO) {
            ReplaceBgLocalRepository.instance.getBitmap(bgBean)
        }
    }
}
