package com.sysalor.quickart.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sysalor.quickarte.R

/** The chalk-drawing screen's materials. */
class QuickArtChalkDrawEnum {
    /** The blackboards a chalk drawing is laid on, with their names; the first is the one a screen opens with. */
    enum class ArtChalkDrawEnum(@DrawableRes val resource: Int, @StringRes val title: Int) {
        GREEN_BOARD(R.drawable.ic_chalk_board_green, R.string.green),
        BLACK_BOARD(R.drawable.ic_chalk_board_black, R.string.black),
        BLUE_BOARD(R.drawable.ic_chalk_board_blue, R.string.blue)
    }
}
