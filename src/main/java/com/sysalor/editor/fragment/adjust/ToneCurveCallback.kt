/*
 * Applies an edited tone curve, given as a curve index and its control points, on the main
 * dispatcher. The points are stored into curveParams and pushed to the fragment's tone-curve
 * filter, and then a redraw is requested. A null curveParams skips only the stored copy; the
 * filter is still updated.
 */
package com.sysalor.editor.fragment.adjust

import android.graphics.PointF
import com.sysalor.editor.view.editor.params.curve.CurveParams
import kotlinx.coroutines.Dispatchers

class ToneCurveCallback(
    private val fragment: AdjustFragment,
    private val curveParams: CurveParams?
) : (Int, Array<PointF>) -> Unit {
    override fun invoke(index: Int, points: Array<PointF>) {
        fragment.launch(Dispatchers.Main) {
            // Index 0 is the composite RGB curve, 1 is red, 2 is green and 3 is blue. Any other
            // index changes nothing but still requests a render.
            when (index) {
                0 -> {
                    curveParams?.compositePoints = points
                    fragment.toneCurveFilter.setRgbCompositeControlPoints(points)
                }

                1 -> {
                    curveParams?.redPoints = points
                    fragment.toneCurveFilter.setRedControlPoints(points)
                }

                2 -> {
                    curveParams?.greenPoints = points
                    fragment.toneCurveFilter.setGreenControlPoints(points)
                }

                3 -> {
                    curveParams?.bluePoints = points
                    fragment.toneCurveFilter.setBlueControlPoints(points)
                }
            }
            fragment.glImageView?.requestRender()
        }
    }
}
