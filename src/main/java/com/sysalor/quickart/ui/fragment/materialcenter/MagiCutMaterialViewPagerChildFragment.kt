/*
 * Shows a page of material packages and opens the gallery and then the editor for a downloaded
 * package. init attaches two listeners to the adapter. The download button either starts a
 * download or, once the package is downloaded, records it in ResultData and opens the gallery. A
 * row tap does only the second step. The download subscription sets and clears the item's
 * isDownloading flag and redraws that row. onActivityResult handles the picked image and passes
 * the stored request data to the editor.
 */
package com.sysalor.quickart.ui.fragment.materialcenter

import android.app.Activity
import android.content.Intent
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.service.editor.wrap.EditorServiceImplWrap
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.ui.fragment.material.list.materialviewpager.MaterialViewPagerChildListFragment
import com.sysalor.material.util.MClickUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.ResultData
import com.sysalor.material.util.log
import com.sysalor.quickarte.R
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MagiCutMaterialViewPagerChildFragment : MaterialViewPagerChildListFragment() {

    /**
     * onActivityResult checks for this request code, so the gallery launches from both listeners
     * must use the same value.
     */
    val imageRequestCode = 5552

    override fun init() {
        super.init()

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (MClickUtil.isFastDoubleClick(view.id, 400L)) {
                return@setOnItemChildClickListener
            }

            val item = adapter.getItem(position) as MaterialCenterMutipleEntity
            when (view.id) {
                R.id.iv_download -> {
                    // Ignores further taps while a download is in flight; doOnSubscribe sets this
                    // flag and the error and completion callbacks clear it.
                    if (item.isDownloading) {
                        return@setOnItemChildClickListener
                    }
                    if (item.materialPackageBean?.isDownload == true) {
                        // Records the package before the gallery opens; onActivityResult later
                        // reads the material request data back from ResultData.
                        ResultData.addResultData(2, item.materialPackageBean)
                        GalleryServiceImplWrap.startGallery(this, 10048, false, null, imageRequestCode)
                    } else {
                        item.materialPackageBean?.let {
                            viewModel?.downloadMaterial(it)
                                ?.doOnSubscribe {
                                    item.isDownloading = true
                                    recyclerView?.let {
                                        mAdapter?.updateDownloadStatus(it, position)
                                    }
                                }
                                ?.subscribe(
                                    IgnoreIntegerConsumer.instance,
                                    {
                                        log("Material", getString(com.sysalor.common.R.string.download_fail_tips))
                                        item.isDownloading = false
                                        recyclerView?.let {
                                            mAdapter?.updateDownloadStatus(it, position)
                                        }
                                    },
                                    {
                                        // On completion the busy flag is cleared in a coroutine
                                        // after a 200 ms delay, not at once.
                                        launch {
                                            delay(200L)
                                            item.isDownloading = false
                                            recyclerView?.let {
                                                mAdapter?.updateDownloadStatus(it, position)
                                            }
                                        }
                                    },
                                )
                                ?.let { compositeDisposable.add(it) }
                        }
                    }
                }
            }
        }

        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MaterialCenterMutipleEntity
            item.itemType
            if (item.materialPackageBean?.isDownload == true) {
                ResultData.addResultData(2, item.materialPackageBean)
                GalleryServiceImplWrap.startGallery(this, 10048, false, null, imageRequestCode)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 相册
        if (resultCode == Activity.RESULT_OK && requestCode == imageRequestCode) {
            data?.data?.let {
                val activity = requireActivity()
                val categoryId = ResultData.getMaterialRequestData().categoryId
                // Background, B3D_BACKGROUND and HD_BACKGROUND categories do not open the editor
                // here; any other category does.
                if (categoryId != MaterialCategory.Background.categoryid &&
                    categoryId != MaterialCategory.B3D_BACKGROUND.categoryid &&
                    categoryId != MaterialCategory.HD_BACKGROUND.categoryid
                ) {
                    // Turning the request data into JSON and parsing it back copies the fields
                    // whose names match into EditorMaterialJumpData; Gson drops the rest.
                    val materialDataJumpBean: EditorMaterialJumpData =
                        Gson().fromJson(Gson().toJson(ResultData.getMaterialRequestData()), EditorMaterialJumpData::class.java)

                    EditorServiceImplWrap.startEditor(activity, it, materialDataJumpBean)
                }
            }
        }
    }
}
