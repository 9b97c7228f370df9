/*
 * Builds the share row on the io scheduler and delivers it on the main thread. It finds the apps
 * that handle an image send intent through ItemMapper and keeps those listed in ShareTypeMap. It
 * then ends the row with a "more" entry.
 */
package com.sysalor.quickart.viewmodels

import android.app.Application
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import com.sysalor.quickart.bean.Share
import com.sysalor.quickart.bean.ShareExportBean
import com.sysalor.quickart.ui.dialog.ItemMapper
import com.sysalor.quickart.ui.dialog.ShareTypeMap
import com.sysalor.quickarte.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShareViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The share screen's row: the installed commonly used apps (type 2), then "more" (type 3),
     * which opens the bottom share sheet.
     */
    fun commonlyShareList(): Observable<MutableList<ShareExportBean>> =
        Observable.fromCallable {
            val app = getApplication<Application>()
            val shares = ItemMapper.queryShares(app, Intent(Intent.ACTION_SEND).setType("image/*"))
            // Only packages with a typeMap entry survive, one per package (the first found). They
            // are ordered by that entry's value, so the map decides both which apps show and their
            // order, and each becomes a type 2 item.
            val list = shares.filter { ShareTypeMap.typeMap.containsKey(it.pkgName) }
                .distinctBy { it.pkgName }.sortedBy { ShareTypeMap.typeMap[it.pkgName] }
                .map { ShareExportBean(2, it) }.toMutableList()
            val more = app.getString(com.sysalor.common.R.string.app_share)
            // The "more" entry is always last and typed 3, with the common share label, the more
            // icon and empty strings for its other two text fields.
            list.add(ShareExportBean(3, Share(more, ContextCompat.getDrawable(app, R.drawable.shell_ic_more), "", "", more)))
            list
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
