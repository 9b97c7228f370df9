package com.sysalor.quickart.config

import com.sysalor.quickart.App
import com.sysalor.quickart.bean.db.RemoteBean
import com.sysalor.quickart.db.QuickArtDatabase
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** The remote config's values that the app keeps in its database (the RemoteBean table). */
object QuickArtRemoteConfig {
    fun getRemoteConfigs(): Observable<List<RemoteBean>> =
        Observable.fromCallable { QuickArtDatabase.getInstance(App.getApp()).remoteDao().getAll() }
            .subscribeOn(Schedulers.io())
}
