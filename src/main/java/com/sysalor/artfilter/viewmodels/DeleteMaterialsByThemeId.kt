package com.sysalor.artfilter.viewmodels

/**
 * Runs on the caller's dispatcher, since no context switch is made here.
 */
suspend fun MaterialCenterViewModel.deleteMaterialsByThemeId(artFilterDBBean: MutableList<ArtFilterDBBean>) {
    dataSource.deleteByThemeId(getApplication(), artFilterDBBean)
}
