/*
 * Reads the bundled recommend JSON when subscribed to, sends it through RemoteRecommendMapper so
 * its rows get their item types worked out the same way as the server's, and emits that one list
 * before completing.
 */
package com.sysalor.quickart.repositorys.home

import com.google.gson.Gson
import com.sysalor.common.util.FileUtil
import com.sysalor.quickart.bean.Clz
import com.sysalor.quickart.bean.HomeRecommendBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** The recommend list that the app ships (assets/home_recommend.json), for when there is no network. */
object LocalRecommendSource : ObservableOnSubscribe<List<Clz>> {
    const val ASSET = "home_recommend.json"

    override fun subscribe(emitter: ObservableEmitter<List<Clz>>) {
        val json = FileUtil.readAssetsFile(ASSET)
        if (json == null) {
            // tryOnError skips a disposed subscriber rather than passing the error to RxJava's
            // global handler.
            emitter.tryOnError(IllegalStateException("no $ASSET"))
            return
        }
        val bean = Gson().fromJson(json.toString(), HomeRecommendBean::class.java)
        emitter.onNext(RemoteRecommendMapper.apply(bean))
        emitter.onComplete()
    }
}
