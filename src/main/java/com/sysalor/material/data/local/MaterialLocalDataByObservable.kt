/*
 * Wraps the local queries in cold Observables that each emit one JSON string and then complete.
 * Nothing runs until subscription, and the work happens on the subscribing thread unless a
 * scheduler is applied. The private constructor leaves the lazy instance as the only way to obtain
 * the class.
 */
package com.sysalor.material.data.local

import com.sysalor.material.repositorys.MaterialCenterRepository
import com.google.gson.Gson
import io.reactivex.Observable

/**
 * 从本地拿素材
 */
class MaterialLocalDataByObservable private constructor() {
    companion object {
        val instance: MaterialLocalDataByObservable by lazy { MaterialLocalDataByObservable() }
    }

    fun getMaterialPackageBeanByThemeId(themeId: String, pic: String = ""): Observable<String> {
        return Observable.create<String> { emitter ->
            MaterialCenterRepository.instance.getMaterialPackageBeanByThemeId(themeId, pic)?.let {
                emitter.onNext(Gson().toJson(it))
            } ?: run { emitter.onNext("") }
            emitter.onComplete()
        }
    }

    fun getMaterialPackageBeans(categoryIds: List<Int>): Observable<String> {
        return Observable.create<String> { emitter ->
            emitter.onNext(MaterialLocalDataByNormal.instance.getMaterialPackageBeans(categoryIds))
            emitter.onComplete()
        }
    }

    fun getMaterialPackageBeans(categoryIds: List<Int>, adLocks: List<Int>, pageNo: Int, pageSize: Int): Observable<String> {
        return Observable.create<String> { emitter ->
            emitter.onNext(
                    MaterialLocalDataByNormal.instance.getMaterialPackageBeans(
                            categoryIds,
                            adLocks,
                            pageNo,
                            pageSize
                    )
            )
            emitter.onComplete()
        }
    }
}
