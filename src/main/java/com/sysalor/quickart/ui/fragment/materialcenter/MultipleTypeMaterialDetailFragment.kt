/*
 * A material detail screen that loads a theme's stored materials and, when the user taps the
 * progress bar, either downloads the theme or uses it. Using it records the theme in ResultData.
 * If the host activity implements OnFinishActivityInterface and its finishActivity() returns true,
 * the result is passed back through resultData; otherwise the gallery opens. onActivityResult then
 * chains the screens by request code: a gallery pick opens the editor, 1225 opens cutout asking
 * for 1226 back, and 1226 opens the add-background screen. The progress bar tap goes through a
 * storage permission request before clickTextProgressBar runs.
 */
package com.sysalor.quickart.ui.fragment.materialcenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import com.sysalor.common.extensions.toCompositeDisposable
import com.sysalor.common.util.ClickUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.service.editor.CutoutOptions
import com.sysalor.component.service.editor.ReplaceBgOptions
import com.sysalor.component.service.editor.wrap.EditorServiceImplWrap
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.material.MaterialManager
import com.sysalor.material.OnFinishActivityInterface
import com.sysalor.material.ui.fragment.material.detail.StickerMaterialCenterDetailFragment
import com.sysalor.material.util.ResultData
import com.sysalor.material.util.resultData
import com.sysalor.quickarte.R
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MultipleTypeMaterialDetailFragment : StickerMaterialCenterDetailFragment() {
    /**
     * Request code for the gallery picker; onActivityResult matches it to open the editor with the
     * picked image.
     */
    private val galleryRequestCode = 1224
    override fun clickTextProgressBar() {
        val bean = themeListLiveData.getValue()
        if (bean == null) return
        val materialStatus = materialStatus.getValue()
        // Only MATERIAL_STATUS_EXISTS leads to use and only MATERIAL_STATUS_NOT_EXISTS leads to
        // download; a null or any other status makes the tap do nothing.
        if (materialStatus != null && materialStatus == MATERIAL_STATUS_EXISTS) {
            MaterialManager.getInstance().analytics?.analysisMaterial(
                bean.themeId,
                4
            )
            // The bean is recorded under 2 before either branch below runs, so both the result
            // path and the gallery path follow the same recorded choice.
            ResultData.addResultData(2, bean)
            // The safe cast yields null for a host without the interface, and null is not true, so
            // such hosts fall through to the gallery.
            if ((requireActivity() as? OnFinishActivityInterface)?.finishActivity() == true) {
                resultData(requireActivity())
            } else {
                GalleryServiceImplWrap.startGallery(
                    this,
                    10048,
                    false,
                    null,
                    galleryRequestCode
                )
            }
        } else {
            if (materialStatus != null && materialStatus == MATERIAL_STATUS_NOT_EXISTS) {
                download(bean)
            }
        }
    }

    override fun init() {
        super.init()
        // A null viewModel or a null observable skips loading; the list is fetched on the io
        // scheduler and delivered on the main thread.
        viewModel?.getMaterialDbBeanListByThemeId(materialPackageBean.themeId)?.let {
            it.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The local val aliases the same bean, so its materialBeans list is replaced
                    // in place and the same object is then republished to observers.
                    val materialPackageBean = materialPackageBean
                    materialPackageBean.materialBeans = it
                    themeListLiveData.value = materialPackageBean
                }, {
                    // loading errors are ignored
                }).toCompositeDisposable(compositeDisposable)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                data?.data?.let {
                    // The jump data is rebuilt by serialising ResultData.getMaterialRequestData to
                    // JSON and parsing it as EditorMaterialJumpData, so only fields whose JSON
                    // names match are carried over.
                    EditorServiceImplWrap.startEditor(
                        requireActivity(),
                        it,
                        Gson().fromJson(
                            Gson().toJson(ResultData.getMaterialRequestData()),
                            EditorMaterialJumpData::class.java
                        )
                    )
                }
            } else if (requestCode == 1225) {
                // The cutout screen is only opened when a picked image URI came back.
                if (data != null && data.data != null) {
                    val cutoutOptions = CutoutOptions().apply {
                        showExitDialog = true
                        saveImageToInternalDirectory = true
                        internalDirectory = "DCIM/tempEdit"
                    }
                    // Passing 1226 as the request code sends the cutout result back into this
                    // method's last branch.
                    EditorServiceImplWrap.startCutoutActivityForResult(
                        this,
                        data.data,
                        10093,
                        cutoutOptions,
                        1226
                    )
                }
            } else if (requestCode == 1226) {
                // Only data itself is null-checked, so a null data.data is passed on to the
                // add-background screen.
                if (data != null) {
                    EditorServiceImplWrap.startAddBgActivity(
                        requireActivity(),
                        data.data,
                        0,
                        Gson().fromJson(
                            Gson().toJson(ResultData.getMaterialRequestData()),
                            EditorMaterialJumpData::class.java
                        ),
                        ReplaceBgOptions(true, 10098)
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onClick(v: View?) {
        // A second tap on the same id within 400 is dropped; a null view falls back to the fixed
        // key 4002.
        if (ClickUtil.isFastDoubleClick(v?.id ?: 4002, 400)) {
            return
        }
        if (v?.id == R.id.text_progress_bar) {
            GalleryServiceImplWrap.commonRequestPermission(
                requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) {
                clickTextProgressBar()
            }
        } else {
            super.onClick(v)
        }
    }
}
