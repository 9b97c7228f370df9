/*
 * Forwards the beans with the application context to dataSource.deleteByThemeId, suspending until
 * it returns.
 */
package com.sysalor.artfilter.viewmodels

import com.sysalor.artfilter.bean.db.ArtFilterDBBean

suspend fun MaterialCenterViewModel.deleteMaterialsByThemeId(artFilterDBBean: List<ArtFilterDBBean>) {
    dataSource.deleteByThemeId(getApplication(), artFilterDBBean)
}
