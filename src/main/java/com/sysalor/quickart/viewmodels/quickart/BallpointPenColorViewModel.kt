package com.sysalor.quickart.viewmodels.quickart

import androidx.lifecycle.ViewModel
import com.sysalor.quickart.bean.BallPointPenColorBean
import com.sysalor.quickart.repositorys.quickart.QuickArtBallpointPenRepository

/** The ballpoint pen's colour row: the repository's fixed colours, held while the screen lives. */
class BallpointPenColorViewModel : ViewModel() {
    val colorList: MutableList<BallPointPenColorBean> =
        (QuickArtBallpointPenRepository.instance ?: QuickArtBallpointPenRepository().also {
            QuickArtBallpointPenRepository.instance = it
        }).colorsList.toMutableList()
}
