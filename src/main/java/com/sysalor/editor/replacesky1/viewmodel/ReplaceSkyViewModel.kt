/*
 * Passes sky material listing, template config, downloads and AI sky replacement through to the
 * ReplaceSkyRepository singleton and AIServiceWrap. The ViewModel holds no state of its own, so
 * each call fetches afresh.
 */
package com.sysalor.editor.replacesky1.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri

import androidx.lifecycle.AndroidViewModel

import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.common.BaseContext
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.replacesky1.bean.ReplaceSkyBean
import com.sysalor.editor.replacesky1.bean.ReplaceSkyConfig
import com.sysalor.editor.replacesky1.repository.ReplaceSkyRepository

import io.reactivex.Observable

class ReplaceSkyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Page 0 returns the local origin items at once, wrapped with Observable.just. Any other page
     * number goes to the repository's serviceMaterials request.
     */
    fun getSkyMaterials(pageNo: Int, imageUri: Uri?): Observable<List<ReplaceSkyBean>> {
        return if (pageNo == 0) {
            Observable.just(ReplaceSkyRepository.getInstance().getOriginItem(imageUri))
        } else {
            ReplaceSkyRepository.getInstance().serviceMaterials(pageNo)
        }
    }

    /**
     * Returns the same list as page 0 of getSkyMaterials, without wrapping it in an Observable.
     */
    fun getOriginItem(imageUri: Uri?): List<ReplaceSkyBean> {
        return ReplaceSkyRepository.getInstance().getOriginItem(imageUri)
    }

    fun getSkyTemplateConfig(replaceSkyBean: ReplaceSkyBean?): Observable<ReplaceSkyConfig> {
        return ReplaceSkyRepository.getInstance().getSkyTemplateConfig(replaceSkyBean)
    }

    fun downloadSkyImage(bean: ReplaceSkyBean?): Observable<Int> {
        return ReplaceSkyRepository.getInstance().download(bean)
    }

    /**
     * A suspend function, so it must be called from a coroutine. It sends the current VIP flag and
     * a fixed set of text labels in AiServiceOptions, and the result can be null.
     */
    suspend fun serviceReplaceSky(bitmap: Bitmap): Bitmap?  =  AIServiceWrap.serviceReplaceSky(
        bitmap,
        AiServiceOptions(
            BaseContext.getInstance().isVip(),
            "换天空_成功率_图片上传",
            "换天空_成功率_图片上传成功",
            "换天空_成功率_服务器完成",
            "换天空_成功率_成功",
            "换天空_成功率_超时退出",
            "换天空",
            "换天空_成功率_失败"
        )
    )
}
