/*
 * Reports material usage events: the reckon type picks a log label, default network parameters are
 * added, and the event is sent through MaterialDownloader on an IO thread, with results delivered
 * on the main thread to AnalysisCallback.
 */
package com.sysalor.quickart.service.material

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.common.api.NetApi
import com.sysalor.component.service.material.service.MCAnalysis

import com.sysalor.quickart.util.MaterialDownloader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

@Route(path = "/app/mcAnalysisService")
class MCAnalysisServiceImpl : MCAnalysis {
    override fun mcAnalysis(subjectId: String?, reckonType: Int) {
        // Codes 1 to 4 mean unlock, download, download success and apply; other codes log an empty
        // label but are still sent unchanged.
        val downloadType = when (reckonType) {
            1 -> "解锁"
            2 -> "下载"
            3 -> "下载成功"
            4-> "应用"
            else -> ""
        }
        Timber.tag("统计素材").d("素材id:%s , 统计类型:%s", subjectId, downloadType)
        val netParams = hashMapOf<String, String>()
        NetApi.addDefaultNetParams(netParams)
        MaterialDownloader
            .materialAnalysis(netParams, subjectId, reckonType, "E")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(AnalysisCallback)
    }

    override fun init(context: Context?) {

    }

}
