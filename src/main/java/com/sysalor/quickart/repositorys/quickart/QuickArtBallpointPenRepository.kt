/*
 * Supplies the fixed set of ballpoint pen color choices as BallPointPenColorBean entries: a
 * color-panel entry drawn from an icon resource, then blue, red, black and purple swatches drawn
 * as color drawables. Each entry carries its icon material, resolved color int, title string,
 * selection flag and corner type. Colors and drawables are resolved through App.getContext(), so
 * the application context must be ready when the list is first read.
 */
package com.sysalor.quickart.repositorys.quickart

import androidx.core.content.ContextCompat
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.ColorUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.BallPointPenColorBean
import com.sysalor.common.bean.CornerType
import com.sysalor.quickarte.R
import com.sysalor.common.R as CommonR

class QuickArtBallpointPenRepository {
    /**
     * Built once, on first access, and the same list is returned afterwards, so the selection
     * flags set here hold only the starting state.
     */
    val colorsList by lazy {
        // Order matters: the first entry gets CornerType.LEFT, the last CornerType.RIGHT and the
        // three between NONE, and blue is the only entry that starts with isSelect true.
        listOf(
            BallPointPenColorBean(
                MaterialLoadSealed.ResMaterial(
                    R.drawable.ic_ballpoint_pen_color
                ),
                title = CommonR.string.color_pannel,
                isSelect = false,
                cornerType = CornerType.LEFT,
                color = ContextCompat.getColor(
                    App.getContext(),
                    R.color.colorAccent
                )
            ),
            BallPointPenColorBean(
                MaterialLoadSealed.DrawableMaterial(
                    ColorUtil.getColorDrawable(
                        App.getContext(),
                        R.color.ballpoint_pen_color_blue
                    )
                ),
                ContextCompat.getColor(App.getContext(), R.color.ballpoint_pen_color_blue),
                CommonR.string.blue, true, CornerType.NONE
            ),
            BallPointPenColorBean(
                MaterialLoadSealed.DrawableMaterial(
                    ColorUtil.getColorDrawable(
                        App.getContext(),
                        R.color.ballpoint_pen_color_red
                    )
                ),
                ContextCompat.getColor(App.getContext(), R.color.ballpoint_pen_color_red),
                CommonR.string.red, false, CornerType.NONE
            ),
            BallPointPenColorBean(
                MaterialLoadSealed.DrawableMaterial(
                    ColorUtil.getColorDrawable(
                        App.getContext(),
                        R.color.ballpoint_pen_color_black
                    )
                ),
                ContextCompat.getColor(App.getContext(), R.color.ballpoint_pen_color_black),
                CommonR.string.black, false, CornerType.NONE
            ),
            BallPointPenColorBean(
                MaterialLoadSealed.DrawableMaterial(
                    ColorUtil.getColorDrawable(
                        App.getContext(),
                        R.color.ballpoint_pen_color_purple
                    )
                ),
                ContextCompat.getColor(App.getContext(), R.color.ballpoint_pen_color_purple),
                CommonR.string.purple, false, cornerType = CornerType.RIGHT
            )
        )
    }

    companion object {
        var instance: QuickArtBallpointPenRepository? = null
    }
}
