/*
 * Contract for downloading a material package and reporting progress as whole-number percentages;
 * callers may leave out config, which then defaults to a new Config.
 */
package com.sysalor.material.util.download

import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.Observable

interface MaterialDownloadEntity {

    fun download(materialPackageBean: MaterialPackageBean, config: Config = Config()): Observable<Int>
}
