package com.sysalor.quickart.bean

import androidx.annotation.DrawableRes
import com.sysalor.quickarte.R

/** The chalk-drawing screen's materials. */
class QuickArtChalkDrawEnum {
    /** The blackboards a chalk drawing is laid on; the first is the one a screen opens with. */
    enum class ArtChalkDrawEnum(@DrawableRes val resource: Int) {
        GREEN_BOARD(R.drawable.ic_chalk_board_green),
        BLACK_BOARD(R.drawable.ic_chalk_board_black),
        BLUE_BOARD(R.drawable.ic_chalk_board_blue)
    }
}
