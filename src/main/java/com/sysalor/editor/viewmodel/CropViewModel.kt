/*
 * Serves crop data and actions to the UI. The function and ratio lists come from the
 * CropRepository singleton, and two LiveData fields hold the source image and the current crop
 * result for observers. Saving and the cartoon request are suspend calls. saveImage writes a
 * bitmap on the IO dispatcher, and serviceCartoon hands a bitmap to AIServiceWrap.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.bean.CropBean
import com.sysalor.editor.bean.CropRatioBean
import com.sysalor.editor.bean.FunItemBean
import com.sysalor.editor.repository.CropRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class CropViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This is read once at construction. The two ratio lists below ask the repository again on
     * every access.
     */
    val cropMainFunLists: ArrayList<FunItemBean> = CropRepository.instance.cropMainFunLists

    val cropRatioLists: List<CropRatioBean>
        get() = CropRepository.instance.cropRatioLists

    val sourceImageUri = MutableLiveData<Uri>()

    val currentCropImageUri = MutableLiveData<Uri>()

    fun aspectRatio(originSize: Array<Float>): List<CropBean> {
        return ArrayList()
    }

    fun createCropOutputImageUri(): Uri {
        return CropRepository.instance.cropImageOutputUri()
    }

    val cartoonCropRatioLists: List<CropRatioBean>
        get() = CropRepository.instance.getCartoonCropLists()

    suspend fun saveImage(directoryName: String, bitmap: Bitmap, compressFormat: Bitmap.CompressFormat): Uri? = withContext(Dispatchers.IO) {
        // The folder is DCIM/crop/<directoryName>, so "avatar" writes under DCIM/crop/avatar, at
        // quality 100. The helper's Uri? is returned as is.
        saveImageToInternalDirectory(getApplication<Application>(), Environment.DIRECTORY_DCIM + File.separator + "crop" + File.separator + directoryName, bitmap, compressFormat, 100)
    }

    suspend fun serviceCartoon(bitmap: Bitmap, cartoonType: Int = 4): Bitmap? {
        // The wrapper's result is returned unchanged. The options carry fixed analytics labels,
        // one for each stage of the request.
        return AIServiceWrap.serviceCartoon(
            bitmap,
            cartoonType,
            AiServiceOptions(
                funName = "卡通头像",
                startServiceAnal = "卡通头像_成功率_图片上传",
                successGetResultAnal = "卡通头像_成功率_服务器完成",
                endServiceAnal = "卡通头像_成功率_成功",
                failAnal = "卡通头像_成功率_失败",
                timeoutAnal = "卡通头像_成功率_超时退出",
                uploadSuccessAnal = "卡通头像_成功率_图片上传成功"
            )
        )
    }
}
