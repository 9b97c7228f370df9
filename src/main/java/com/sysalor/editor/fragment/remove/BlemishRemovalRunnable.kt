/*
 * Runs one blemish-removal step off the UI thread. It maps the touch to bitmap pixels and builds a
 * mask centred there, then sends only an enlarged crop of image and mask to
 * AIServiceWrap.blemishRemoval. The result is pasted back into a copy of the view's bitmap and
 * pushed as a new RemoveItemClear, so each successful touch adds one history entry. An early
 * return leaves the view as it was, except for the base item that is added when the view has no
 * history yet.
 */
package com.sysalor.editor.fragment.remove

import android.graphics.Bitmap
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.RectUtil
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.view.remove.RemoveItemClear
import com.sysalor.editor.view.remove.RemoveView
import com.sysalor.editor.view.remove.core.IRemoveItem

class BlemishRemovalRunnable(

    private val view: RemoveView,
    private val listener: BlemishBrushListener,
    /**
     * 笔点中心x坐标
     */
    private val x: Float,

    /**
     * 笔点中心y坐标
     */
    private val y: Float,

    /**
     * 笔头大小
     */
    private val size: Float,
) : Runnable {
    override fun run() {
        try {
            val bitmap = view.bitmap ?: return
            if (!bitmap.isUseful()) {
                return
            }

            val width = bitmap.width
            val height = bitmap.height

            // Converts view coordinates to bitmap pixels. Touches on or beyond any edge are
            // dropped, including an x or y of exactly 0.
            val realX = view.toX(x)
            val realY = view.toY(y)

            if (realX <= 0F || realY <= 0F) {
                return
            }

            if (realX >= width || realY >= height) {
                return
            }

            // The source crop is taken from this copy rather than from the live bitmap.
            val viewBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)

            var removeItem: IRemoveItem? = view.topItem
            // With no history yet, the current image is stored as the first item before the edit.
            // Otherwise the top item's background is refreshed to the current bitmap.
            if (removeItem == null) {
                removeItem = RemoveItemClear(view)
                removeItem.setBackground(view.bitmap)
                view.addItem(removeItem)  // 添加历史记录
            } else {
                removeItem.setBackground(view.bitmap)
            }

            // The radius follows the brush size, so a size of 25 gives a radius of 10.
            val maskBitmap = listener.fragment.createMaskBitmap(
                width = width,
                height = height,
                centerX = realX,
                centerY = realY,
                radius = size / 2.5F
            )
            if (!maskBitmap.isUseful()) {
                return
            }

            val roi = AIServiceWrap.getROI(maskBitmap)

            // The mask's bounding ROI is grown by 2.5 times, so the model gets surrounding pixels
            // as context around the brushed spot.
            val scaleRoi = RectUtil.scale(roi, 2.5f, maskBitmap.width, maskBitmap.height)
            val maskCBitmap = BitmapUtil.cropBitmap(maskBitmap, scaleRoi)

            val viewCBitmap = BitmapUtil.cropBitmap(viewBitmap, scaleRoi)

            val resultCBitmap = AIServiceWrap.blemishRemoval(
                source = viewCBitmap,
                mask = maskCBitmap,
            )
            if (!resultCBitmap.isUseful()) {
                return
            }
            // The model's crop is pasted into a fresh copy at scaleRoi. Then just the roi part of
            // that output is cut out and pasted into resultCopy, and that bitmap becomes the new
            // history item.
            val resultCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val result = BitmapUtil.fixBitmap(
                resultCopy,
                resultCBitmap,
                scaleRoi,
            )

            val resultBitmap = BitmapUtil.cropBitmap(
                result,
                roi,
            )

            val resultBitmap2 = BitmapUtil.fixBitmap(
                resultCopy,
                resultBitmap,
                roi,
            )
            if (!result.isUseful()) {
                return
            }
            val newRemoveItem = RemoveItemClear(view)
            newRemoveItem.setBackground(resultBitmap2)

            view.addItem(newRemoveItem)   // 添加历史记录
        } catch (e: Throwable) {
            // On any failure the stack trace is printed and the step is dropped. A base item added
            // above stays in history.
            e.printStackTrace()
        }
    }

}
