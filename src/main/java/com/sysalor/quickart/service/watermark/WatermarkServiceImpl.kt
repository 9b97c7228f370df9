/*
 * Implements WatermarkService and is registered for lookup by annotation. The watermark config
 * comes from the repository. getExportPopupWindow inflates the export-choice layout, sizes a
 * CommonPopupWindow from the measured content and wires two click targets. Each click target
 * dismisses the popup and then runs its own callback. The popup is returned without being shown.
 */
package com.sysalor.quickart.service.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.component.service.watermark.WatermarkConfig
import com.sysalor.component.service.watermark.WatermarkService
import com.sysalor.quickart.repositorys.WatermarkRepository
import com.sysalor.quickarte.R
import com.google.auto.service.AutoService
import com.sysalor.common.widget.popup.CommonPopupWindow
import com.sysalor.quickart.repositorys.getWatermarkConfig

/**
 * AutoService generates the java.util.ServiceLoader registration, so WatermarkService lookups can
 * find this class.
 */
@AutoService(WatermarkService::class)
class WatermarkServiceImpl: WatermarkService {
    /**
     * Delegates to the getWatermarkConfig extension imported from the repositorys package.
     */
    override suspend fun getWatermarkConfig(): WatermarkConfig = WatermarkRepository.getInstance().getWatermarkConfig()

    override fun getExportPopupWindow(
        context: Context,
        noWatermarkClick: () -> Unit,
        useWatermarkClick: () -> Unit
    ): PopupWindow {
        // Inflating with a null parent drops the root's XML layout params, which is why explicit
        // WRAP_CONTENT params are set just below.
        val popupContentView = LayoutInflater.from(context)
            .inflate(R.layout.window_layout_export_switch, null)
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        popupContentView.layoutParams = layoutParams
        // An UNSPECIFIED spec with size 0 puts no limit on the view, so measuredWidth is the
        // content's natural width.
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        popupContentView.measure(w, h)
        val width = popupContentView.measuredWidth
        val height = popupContentView.height
        var window = CommonPopupWindow(context)
        val controller = window.controller
        controller.layoutResId = 0
        controller.view = popupContentView
        controller.installContent()
        // A size of 0 falls back to match parent / wrap content
        controller.popupWindow.width = if (width == 0) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            width
        }
        controller.popupWindow.height = if (height == 0) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            height
        }
        // Setting a background drawable, even one with no bitmap, lets PopupWindow handle outside
        // touches on older Android versions. A drawable with no bitmap draws nothing.
        controller.popupWindow.setBackgroundDrawable(BitmapDrawable(controller.context.resources, null as Bitmap?))
        controller.popupWindow.isOutsideTouchable = true
        // Focusable lets the popup take key events such as back. Together with outside-touchable,
        // a tap outside the popup dismisses it.
        controller.popupWindow.isFocusable = true
        controller.setBackgroundLevel(1f)
        val popupView: View = window.controller.popupView
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        popupView.measure(widthSpec, heightSpec)
        // The popup is dismissed before the callback runs, so the callback always runs with the
        // popup already closed.
        window.controller.popupView.findViewById<View>(R.id.cl_no_watermark_export)
            .setOnClickListener { _ ->
                window.dismiss()
                noWatermarkClick()
            }
        window.controller.popupView.findViewById<View>(R.id.cl_watermark_export)
            .setOnClickListener(View.OnClickListener { v: View? ->
                window.dismiss()
                useWatermarkClick()
            })
        // The popup is only built and configured here, so the caller must show it.
        return window
    }
}
