/*
 * Loads frame materials for the editor and keeps a shared record of which themes have already been
 * listed. Single frame loads run on the IO dispatcher through the frame repository, and
 * getFrameData routes the result to one of three callbacks by the package's category. List loads
 * record each new theme id with its index in frameMap. The paged local list also drops items whose
 * theme is already recorded, so a reload from the first page needs clearFrameMap first, or earlier
 * themes stay filtered out.
 */
package com.sysalor.editor.viewmodel.frame

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.repository.frame.FrameRepository
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FrameViewModel : ViewModel() {
    /**
     * Maps a theme id to the index of the first item with that theme in the list where it was
     * first seen. Existing entries are never overwritten, and only clearFrameMap removes them.
     */
    var frameMap = HashMap<String, Int>()

    fun clearFrameMap() {
        frameMap.clear()
    }

    suspend fun getAutoFrameInfoData(materialDataItemBean: MaterialDataItemBean): Pair<String, FrameInfoBean?>? {
        return withContext(Dispatchers.IO) {
            FrameRepository.instance.getAutoFrameData(materialDataItemBean)
        }
    }

    suspend fun getTemplateFrameInfoData(materialDataItemBean: MaterialDataItemBean): Pair<String, TemplateBean>? {
        return withContext(Dispatchers.IO) {
            FrameRepository.instance.getTemplateFrameData(materialDataItemBean)
        }
    }

    suspend fun getColorfulFrameBitmap(materialDataItemBean: MaterialDataItemBean): Bitmap? {
        return withContext(Dispatchers.IO) {
            FrameRepository.instance.getColorFrameBitmap(materialDataItemBean)
        }
    }

    suspend fun getFrameData(
        materialDataItemBean: MaterialDataItemBean,
        autoFrame: ((frameSoUrl: String, frameInfo: FrameInfoBean) -> Unit),
        templateFrame: ((frameSoUrl: String, frameInfo: TemplateBean) -> Unit),
        colorfulFrame: ((frameColorFilter: Bitmap) -> Unit)
    ) {
        // A null or unmatched category falls through every branch, so no callback runs.
        when (materialDataItemBean.materialPackageBean?.categoryId) {
            MaterialCategory.Frame.categoryid -> {
                val frameInfoBean = getAutoFrameInfoData(materialDataItemBean)
                // A missing url or info ends the call without a callback, and the caller gets no
                // other signal.
                if (frameInfoBean?.first == null || frameInfoBean.second == null) {
                    return
                }
                // The null check above ensures second is present here.
                autoFrame(frameInfoBean.first, frameInfoBean.second!!)
            }
            MaterialCategory.TEMPLATE_FRAME.categoryid -> {
                val frameInfoBean = getTemplateFrameInfoData(materialDataItemBean)
                if (frameInfoBean?.first == null || frameInfoBean.second == null) {
                    return
                }
                templateFrame(frameInfoBean.first, frameInfoBean.second)
            }
            MaterialCategory.COLORFUL_FRAME.categoryid -> {
                // A null bitmap returns early in the same way.
                val frameColorFilterData = getColorfulFrameBitmap(materialDataItemBean)?:return
                colorfulFrame(frameColorFilterData)
            }
        }
    }

    fun normalFrameItems(): List<MaterialDataItemBean> {
        return FrameRepository.instance.assetsFrame()
    }

    fun getLocalFrameLists(pageNo: Int): Observable<List<MaterialDataItemBean>> {
        // The filtering below runs on the io scheduler, and results are delivered on the main
        // thread.
        return FrameRepository.instance.getLocalFrameLists(pageNo)
                .map(Function<List<MaterialDataItemBean>, List<MaterialDataItemBean>> {
                    // Works on a new mutable list so that removals do not change the list the
                    // repository emitted.
                    val data: MutableList<MaterialDataItemBean> = it.toMutableList()

                    // 去除map中已记录主题的数据
                    for (i in data.size - 1 downTo 0) {
                        // Walking from the end keeps lower indices valid after a removal. For
                        // example, with [x0, x1 (recorded theme), x2 (itemType 1)], i=1 removes
                        // x1, x2 shifts to index 1 and is removed too, leaving [x0].
                        val materialPackageBean = data[i].materialPackageBean
                        if (materialPackageBean != null && frameMap.containsKey(materialPackageBean.themeId)) {
                            data.removeAt(i)
                            // The theme's line now stands at i.
                            if (i < data.size && data[i].itemType == 1) {
                                data.removeAt(i)
                            }
                        }
                    }

                    // 填充边框map
                    data.forEachIndexed { index, materialDataItemBean ->
                        val themeId = materialDataItemBean.materialPackageBean?.themeId
                        // Only the first index per theme is stored, counted within this filtered
                        // page. For example, [a(t1), b(t1), c(t2)] stores t1→0 and t2→2.
                        if (!themeId.isNullOrEmpty() && !frameMap.containsKey(themeId)) {
                            frameMap[themeId] = index
                        }
                    }

                    // 只剩一个类型为1的元素时，将其移除
                    if (data.size == 1 && data[0].itemType == 1) {
                        // A lone itemType 1 entry with nothing after it is dropped, so the page
                        // can come back empty.
                        data.removeAt(0)
                    }

                    if (data.isEmpty()) {
                        ArrayList()
                    } else {
                        data
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    suspend fun getLocalFrameByThemeId(themeId: String): List<MaterialDataItemBean>? {
        return withContext(Dispatchers.IO) {
            // Records themes the same way but filters nothing. A null result from the repository
            // is returned as null and leaves frameMap unchanged.
            FrameRepository.instance.getLocalFrameByThemeId(themeId)?.also {
                it.forEachIndexed { index, materialDataItemBean ->
                    val themeId = materialDataItemBean.materialPackageBean?.themeId
                    if (!themeId.isNullOrEmpty() && !frameMap.containsKey(themeId)) {
                        frameMap[themeId] = index
                    }
                }
            }
        }
    }

    fun getLocalFrameByThemeIdObservable(themeId: String): Observable<List<MaterialDataItemBean>> {
        // No schedulers are set here, so the map step runs on whatever thread the repository's
        // source emits on.
        return FrameRepository.instance.getLocalFrameByThemeIdObservable(themeId)
                .map(Function { data ->
                    data.forEachIndexed { index, materialDataItemBean ->
                        val themeId = materialDataItemBean.materialPackageBean?.themeId
                        if (!themeId.isNullOrEmpty() && !frameMap.containsKey(themeId)) {
                            frameMap[themeId] = index
                        }
                    }

                    data
                })
    }

    suspend fun updateMaterialFreeDate(materialDataItemBean: MaterialDataItemBean) {
        // Runs the repository update on the IO dispatcher and returns once it finishes.
        return withContext(Dispatchers.IO) {
            ServiceMaterialRepository.instance.updateMaterialFreeDate(materialDataItemBean)
        }
    }
}
