/*
 * Implements a layered image-editing canvas as a custom View. A list of Layer objects is drawn
 * under a pan and zoom transform, then a foreground layer and an optional watermark, and finally
 * screen-space overlays: the color-picker cursor, the eraser brush preview and snap guides.
 * Touches go to one TouchDetector per Fun mode, and their listeners call back into hit testing
 * (selectLayer, selectPerspectiveLayer), snapping (approachAnchor) and the scale and translation
 * setters. Canvas and screen coordinates are linked by baseScale, scale, offsetX/Y and
 * translationX/Y through toX/toY and toScreenX/toScreenY. Undo history is a pair of StepItem
 * stacks whose snapshots live in numbered step directories under projectPath and are published
 * through LiveData.
 */
package com.sysalor.editor.view.editor

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.DimenUtil
import com.sysalor.common.util.MemoryUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R
import com.sysalor.editor.util.FileUtil
import com.sysalor.editor.view.editor.gesture.OnColorGestureListener
import com.sysalor.editor.view.editor.gesture.OnCropGestureListener
import com.sysalor.editor.view.editor.gesture.OnGraffitiGestureListener
import com.sysalor.editor.view.editor.gesture.OnMaskGestureListener
import com.sysalor.editor.view.editor.gesture.OnPerspectiveGestureListener
import com.sysalor.editor.view.editor.gesture.OnTouchGestureListener
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.CropLayer
import com.sysalor.editor.view.editor.layer.ForegroundLayer
import com.sysalor.editor.view.editor.layer.FrameLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.StickerLayer
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.layer.WatermarkLayer
import com.sysalor.editor.view.editor.layer.data.BackgroundLayerData
import com.sysalor.editor.view.editor.layer.data.ClipboardLayerData
import com.sysalor.editor.view.editor.layer.data.StickerLayerData
import com.sysalor.editor.view.editor.layer.data.TextLayerData
import com.sysalor.editor.view.editor.layer.data.WatermarkLayerData
import com.sysalor.editor.view.editor.step.StepItem
import com.sysalor.editor.view.editor.shape.Line
import com.sysalor.editor.view.gesture.ITouchDetector
import com.sysalor.editor.view.gesture.TouchDetector
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs

/**
 * Acts as its own CoroutineScope, so coroutines started with launch here run on the main
 * dispatcher unless another dispatcher is given, and all of them are cancelled when the view
 * leaves the window.
 */
class EditorView : View, CoroutineScope {
    /**
     * The MODE_* values are written into currentMode by selectLayer(MotionEvent) and
     * selectPerspectiveLayer, or directly through setCurrentMode, and are read back through
     * getCurrentMode to decide what a drag does.
     */
    companion object {
        //空闲
        const val MODE_IDLE = 0

        //图层移动
        const val MODE_MOVE = 1

        //变形
        const val MODE_PERSPECTIVE = 2

        //拉伸
        const val MODE_STRETCH = 3

        //删除
        const val MODE_DELETE = 4

        //编辑
        const val MODE_EDIT = 5

        //旋转
        const val MODE_ROTATE = 6

        //左右缩放
        const val MODE_SCALE_X = 7

        //上下缩放
        const val MODE_SCALE_Y = 8

        //复制
        const val MODE_COPY = 9

        //翻转
        const val MODE_FLIP = 10

        //缩放 Zoom每一层的时候
        const val MODE_ZOOM = 13

        //=======================================================================
        const val MAX_SCALE = 10.0f
        /**
         * These bounds clamp only the user zoom `scale` in setScale, not baseScale, so the
         * on-screen factor ranges from 0.2 × baseScale to 10 × baseScale.
         */
        const val MIN_SCALE = 0.2f

        const val TAG_THREAD = "TAG-HANDLER-THREAD"//线程日志
    }

    /**
     * currFun picks the touch detector in onTouchEvent, turns on the color cursor in onDraw for
     * COLOR, and makes toY subtract touchOffset for MASK.
     */
    enum class Fun {
        //默认功能
        DEFAULT,
        //擦除功能
        MASK,
        //取色功能
        COLOR,
        //变形功能
        PERSPECTIVE,
        //裁剪功能
        CROP,
        //涂鸦功能
        GRAFFITI
    }

    /**
     * Root directory for undo snapshots; each addStepItem call creates a "step-N" subdirectory
     * inside it, and the constructors create the directory itself if it is missing.
     */
    private lateinit var projectPath: String

    /**
     * Set by the gesture listeners through setTouching; onDraw draws snap lines only while this is
     * true, so guides vanish once it is cleared, even if snapLines still holds entries.
     */
    private var touching = false

    fun getTouching() = touching

    fun setTouching(touching: Boolean) {
        this.touching = touching
    }

    /**
     * Cursor position in view pixels, read by the color-picker drawing and by
     * pickColor/updateColor; resetCanvasLayout moves it to the view center.
     */
    private var touchX = 0f

    fun getTouchX(): Float {
        return this.touchX
    }

    fun setTouchX(touchX: Float) {
        this.touchX = touchX
    }

    private var touchY = 0f

    fun getTouchY(): Float {
        return this.touchY
    }

    fun setTouchY(touchY: Float) {
        this.touchY = touchY
    }

    /**
     * Receives an index into layers; since callers pass layers.indexOf(...), the value is -1 when
     * the layer is not in the list.
     */
    private var onLayerSelectListener: ((Int) -> Unit)? = null

    fun getOnLayerSelectListener(): ((Int) -> Unit)? {
        return this.onLayerSelectListener
    }

    fun setOnLayerSelectListener(listener: ((Int) -> Unit)?) {
        this.onLayerSelectListener = listener
    }

    private var onLayerAddListener: ((Layer) -> Unit)? = null

    fun getOnLayerAddListener(): ((Layer) -> Unit)? {
        return this.onLayerAddListener
    }

    fun setOnLayerAddListener(listener: ((Layer) -> Unit)?) {
        this.onLayerAddListener = listener
    }

    /**
     * Asked before a copy in selectLayer(MotionEvent): returning false cancels the copy with a
     * low-memory toast, while a null listener lets the copy go ahead.
     */
    private var onLayerCopyListener: (() -> Boolean)? = null

    fun getOnLayerCopyListener(): (() -> Boolean)? {
        return this.onLayerCopyListener
    }

    fun setOnLayerCopyListener(onLayerCopyListener: (() -> Boolean)?) {
        this.onLayerCopyListener = onLayerCopyListener
    }

    /**
     * Invoked with the layer's index before removeLayer runs, so the index still refers to the
     * layer being deleted.
     */
    private var onLayerRemoveListener: ((Int) -> Unit)? = null

    fun getOnLayerRemoveListener(): ((Int) -> Unit)? {
        return this.onLayerRemoveListener
    }

    fun setOnLayerRemoveListener(listener: ((Int) -> Unit)?) {
        this.onLayerRemoveListener = listener
    }

    /**
     * Fired when a single tap hits a layer's watermark delete area; selectLayer then returns -3
     * without changing the selection.
     */
    private var onWatermarkClickListener: (() -> Unit)? = null

    fun getOnWatermarkClickListener(): (() -> Unit)? {
        return this.onWatermarkClickListener
    }

    fun setOnWatermarkClickListener(listener: (() -> Unit)?) {
        this.onWatermarkClickListener = listener
    }

    private var onColorChangeListener: ((Int) -> Unit)? = null

    fun getOnColorChangeListener(): ((Int) -> Unit)? {
        return this.onColorChangeListener
    }

    fun setOnColorChangeListener(listener: ((Int) -> Unit)?) {
        this.onColorChangeListener = listener
    }

    /**
     * Receives the action passed to updateColor(Int) together with the sampled color, or
     * Color.WHITE when sampling fails.
     */
    private var onColorSelectListener: ((Int, Int) -> Unit)? = null

    fun getOnColorSelectListener(): ((Int, Int) -> Unit)? {
        return this.onColorSelectListener
    }

    fun setOnColorSelectListener(listener: ((Int, Int) -> Unit)?) {
        this.onColorSelectListener = listener
    }

    private var onLongPressListener: (() -> Unit)? = null

    fun getOnLongPressListener(): (() -> Unit)? {
        return this.onLongPressListener
    }

    fun setOnLongPressListener(onLongPressListener: (() -> Unit)?) {
        this.onLongPressListener = onLongPressListener
    }

    private var onUpOrCancelListener: (() -> Unit)? = null

    fun getOnUpOrCancelListener(): (() -> Unit)? {
        return this.onUpOrCancelListener
    }

    fun setOnUpOrCancelListener(onUpOrCancelListener: (() -> Unit)?) {
        this.onUpOrCancelListener = onUpOrCancelListener
    }

    /**
     * Created lazily on the first fitCenter call and reused afterwards; scaleAnimTransX/TranY hold
     * the translation captured when that animation starts.
     */
    private var fitCenterAnimator: ValueAnimator? = null//fitCenter
    private var scaleAnimTransX = 0f
    private var scaleAnimTranY = 0f
    /**
     * Incremented on every addStepItem call, including calls whose snapshot is discarded as a
     * duplicate, so step directory numbers are never reused within one view; clearProject does not
     * reset it.
     */
    private var stepCount = 0

    /**
     * Pan offsets in view pixels, added to offsetX/offsetY by getAllTranX/getAllTranY; they shadow
     * View's own translation through the overrides further down.
     */
    private var translationX = 0f
    private var translationY = 0f
    /**
     * Starting values only; onDraw overwrites both with 40 dp and 15 dp every frame while in COLOR
     * mode.
     */
    private var cursorRadius = 45f
    private var cursorWidth = 15f
    private var cursorBorderPaint = Paint()
    private var colorPickPaint = Paint()
    private var cursorPaint = Paint()

    /**
     * Stroke width is set to 1 dp each time snap lines are drawn, not here.
     */
    private var guideLinePaint = Paint()

    fun getCropLayer(): CropLayer? {
        return null
    }

    /**
     * Reused each frame for the color cursor's oval so drawing allocates no new rect.
     */
    private var cursorRect = RectF()

    /**
     * The layer that shows handles; addLayer, the selectLayer overloads, removeLayer and
     * unSelectAll keep its isShowLocation, isShowQuadrilateral and isSelect flags in sync.
     */
    private var selectedLayer: Layer? = null
    /**
     * Size of the canvas coordinate space that layers live in; set from the bitmap in the bitmap
     * constructors and changed by updateCanvas and updateCanvasSize.
     */
    private var canvasWidth = 0
    private var canvasHeight = 0
    /**
     * Extra brush sizes added to a base diameter of 40 px in the mask preview; alpha values are
     * cast to Int for Paint.alpha, so 0 to 255 is the usable range.
     */
    private var maskEraserSize = 0f
    private var maskRestoreSize = 0f
    private var maskEraserAlpha = 255f
    private var maskRestoreAlpha = 255f
    /**
     * The restore feather starts equal to the eraser feather (20) because it is initialized from
     * it; later setters change the two independently.
     */
    private var maskEraserFeather = 20f
    private var maskRestoreFeather = maskEraserFeather
    /**
     * Vertical shift subtracted in toY while in MASK mode, so the edited point sits this many
     * pixels above the finger.
     */
    private var touchOffset = 0f
    /**
     * While true, hit testing in selectLayer and selectPerspectiveLayer skips every layer except
     * the selected one.
     */
    private var locked = false
    /**
     * Enables the circular brush preview drawn at the view center in onDraw.
     */
    private var showMode = false
    private var maskPaint = Paint()

    private var enableZoom = true

    private var adsorption = true

    /**
     * Each LiveData wraps the same list instance it is given; code that changes a stack reassigns
     * value with that same list to notify observers, which must happen on the main thread.
     */
    private var undoStack = arrayListOf<StepItem>()
    private var undoStackLiveData = MutableLiveData(undoStack)
    private var redoStack = arrayListOf<StepItem>()
    private var redoStackLiveData = MutableLiveData(redoStack)

    /**
     * snapLines hold screen-space guides rebuilt by approachAnchor; gridLines hold the four
     * canvas-edge lines built by resetCanvasLayout, whose count also bounds the edge-snapping
     * loop.
     */
    private var snapLines = LinkedList<Line>()//吸附线
    private var gridLines = LinkedList<Line>()//网格线

    /**
     * Cleared by save and saveWithFrame and by closeIndicator after a delay; this class only
     * stores it.
     */
    private var indicator = false

    /**
     * When false, onDraw, save and saveWithFrame all skip the WatermarkLayer.
     */
    private var showWatermark = true

    fun getShowWatermark() = showWatermark

    fun setShowWatermark(showWatermark: Boolean) {
        this.showWatermark = showWatermark
    }

    /**
     * constructor
     */
    constructor(context: Context) : this(context, null)
    /**
     * Delegates through this(context) to the three-argument constructor, which sets a timestamped
     * projectPath, so the directory created at the end is under filesDir/project. Only the bitmap
     * constructors set the bitmap, foreground layer, paints and detectors; views built from the
     * other constructors need setBitmap, setForegroundLayer and initTouchDetectors before touches
     * or COLOR-mode drawing.
     */
    constructor(context: Context, bitmap: Bitmap) : this(context) {
        this.bitmap = bitmap
        canvasWidth = bitmap.width
        canvasHeight = bitmap.height
        foregroundLayer = ForegroundLayer(this, null)
        initPaints()
        initTouchDetectors()
        File(projectPath).let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    /**
     * Same setup as the bitmap-only constructor, except the delegated timestamped projectPath is
     * replaced by the given one before its directory is created.
     */
    constructor(context: Context, bitmap: Bitmap, projectPath: String) : this(context) {
        this.projectPath = projectPath
        this.bitmap = bitmap
        canvasWidth = bitmap.width
        canvasHeight = bitmap.height
        foregroundLayer = ForegroundLayer(this, null)
        initPaints()
        initTouchDetectors()
        File(projectPath).let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        // Default snapshot root built from the current time in milliseconds, e.g.
        // <filesDir>/project/1700000000000; the two bitmap constructors run this first through
        // delegation.
        projectPath = context.filesDir.absolutePath + "/project/" + System.currentTimeMillis()
    }

    /**
     * Total screen offset of canvas point 0: the centering offset from resetCanvasLayout plus the
     * user pan.
     */
    private fun getAllTranX() = offsetX + translationX

    private fun getAllTranY() = offsetY + translationY

    /**
     * Rebuilds every overlay paint; colorPickPaint takes cursorWidth's value at call time, though
     * onDraw resets its stroke width per frame anyway.
     */
    fun initPaints() {
        colorPickPaint = Paint().apply {
            style = Paint.Style.STROKE
            isDither = true
            strokeWidth = cursorWidth
            isFilterBitmap = true
        }

        cursorBorderPaint = Paint().apply {
            color = Color.WHITE
            // A faint shadow keeps the white ring borders visible over light pixels.
            setShadowLayer(1f, 0f, 0f, 0x50000000)
            isDither = true
            strokeWidth = 2f
            style = Paint.Style.STROKE
            isFilterBitmap = true
        }

        cursorPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            color = Color.BLACK
            strokeWidth = 2f
            textSize = 40f
        }

        maskPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            color = ContextCompat.getColor(context, R.color.e_app_accent)
        }

        guideLinePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = Color.parseColor("#02B5FE")
        }
    }

    /**
     * Appends the layer on top of the stack and makes it the selected one, moving the handle flags
     * from the old selection. It neither refreshes nor notifies listeners; copyLayer and
     * mergeLayer handle that themselves.
     */
    fun addLayer(layer: Layer) {
        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer?.isSelect = false
        layers.add(layer)
        selectedLayer = layer
        selectedLayer?.isShowLocation = true
        selectedLayer?.isShowQuadrilateral = true
        selectedLayer?.isSelect = true
    }

    /**
     * Records an undo snapshot of the given layers. Example: with projectPath "/p" and stepCount
     * 2, the snapshot is written under "/p/step-3". With compare true and a snapshot equal to the
     * current top, the directory is deleted and both stacks stay unchanged; otherwise the item is
     * pushed and redo history is dropped. An empty list returns before any directory is made or
     * stepCount changes.
     */
    fun addStepItem(slayers: ArrayList<Layer>, compare: Boolean) {
        if (slayers.isEmpty()) return
        // Copies the list so StepItem.transform works on a snapshot that later edits to the
        // caller's list cannot change.
        val list = CopyOnWriteArrayList<Layer>(slayers)
        stepCount += 1
        val path = projectPath + File.separator + "step-" + stepCount
        File(path).let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        val newItem = StepItem(path, this)
        newItem.transform(list)

        // The first snapshot is always pushed, with no comparison, because there is no top to
        // compare with.
        if (undoStack.size == 0) {
            undoStack.add(newItem)
            redoStack.clear()
        } else if (compare) {
            //这里比较新加的栈和栈顶的图层是否一样
            if (!newItem.equals(undoStack[undoStack.lastIndex])) {
                undoStack.add(newItem)
                redoStack.clear()
            } else {
                //删除文件目录
                FileUtil.deleteDirectory(path)
            }
        } else {
            undoStack.add(newItem)
            redoStack.clear()
        }
        // Publishing happens on every path, including the duplicate case, so observers are
        // notified even when nothing changed.
        undoStackLiveData.value = undoStack
        redoStackLiveData.value = redoStack
    }

    /**
     * Snaps a drag of the layer from start to end (canvas coordinates) to the canvas edges and
     * center. It returns adjusted start and end points whose difference is the movement to apply,
     * and it refills snapLines with the matching screen-space guides for onDraw. When nothing is
     * within range, the returned points equal start and end.
     */
    fun approachAnchor(
        layer: Layer,
        start: PointF,
        end: PointF,
        isShape: Boolean = false
    ): Pair<PointF, PointF> {
        // Guides from the previous move are discarded first, so only snaps found on this call are
        // shown.
        snapLines.clear()
        //相差的水平距离
        val diffHorDistance: Float = (end.x - start.x)
        //相差的垂直距离
        val diffVerDistance: Float = (end.y - start.y)
        // Shapes snap by their shapeRect and shape rotation; other layers use locationRect shrunk
        // by the toolbox padding, so the handle border is not treated as the layer's edge.
        if (isShape) {
            shapeRect.set(layer.shapeRect)
        } else {
            // Dividing by the overall scale turns a screen-pixel padding into canvas units.
            // Example: 24 px at an overall scale of 0.5 shrinks each side by 48 canvas units.
            val padding = DimenUtil.dp2px(context, layer.toolBoxPadding) / getAllScale()
            shapeRect.set(layer.locationRect)
            shapeRect.set(
                shapeRect.left + padding,
                shapeRect.top + padding,
                shapeRect.right - padding,
                shapeRect.bottom - padding
            )
        }
        // Rotates the edge midpoints with the layer so a rotated layer snaps by where its
        // midpoints really are.
        val matrix = Matrix()
        if (isShape) {
            matrix.setRotate(
                layer.shapeRotateAngle,
                shapeRect.centerX(),
                shapeRect.centerY()
            )
        } else {
            matrix.setRotate(layer.rotateAngle, shapeRect.centerX(), shapeRect.centerY())
        }
        // Pairs of x,y: left-middle, top-middle, right-middle, bottom-middle, then the center at
        // indices 8 and 9.
        val leftMiddleF =
            floatArrayOf(
                shapeRect.left,
                shapeRect.centerY(),
                shapeRect.centerX(),
                shapeRect.top,
                shapeRect.right,
                shapeRect.centerY(),
                shapeRect.centerX(),
                shapeRect.bottom,
                shapeRect.centerX(),
                shapeRect.centerY()
            )
        val dstArray = FloatArray(10)
        matrix.mapPoints(dstArray, leftMiddleF)

        //原来的4个点(用于比较)
        val nativePoints = LinkedList<PointF>().apply {
            add(
                PointF(
                    dstArray[0],
                    dstArray[1]
                )
            )//水平左中
            add(PointF(dstArray[2], dstArray[3]))//垂直上中
            add(PointF(dstArray[4], dstArray[5]))//水平右中
            add(PointF(dstArray[6], dstArray[7]))//垂直下中
        }
        //网格的4个点
        val girdPoints = LinkedList<PointF>().apply {
            // Canvas-edge targets in the same order: even indices carry the x of the left and
            // right edges, odd indices the y of the top and bottom edges.
            val halfHeight = canvasHeight / 2f
            val halfWidth = canvasWidth / 2f
            //水平左中
            add(PointF(0f, halfHeight))
            //垂直上中
            add(PointF(halfWidth, 0f))
            //水平右中
            add(PointF(canvasWidth.toFloat(), halfHeight))
            //垂直下中
            add(PointF(halfWidth, canvasHeight.toFloat()))
        }
        //中心点
        val centarPoint = PointF(
            dstArray[8],
            dstArray[9]
        ).apply {
            // The apply block replaces the mapped layer center with the canvas center, so this
            // point is the snap target and dstArray[8..9] stays the layer's center.
            x = canvasWidth / 2f
            y = canvasHeight / 2f
        }
        val newCurAnchor = PointF(start.x, start.y)
        val newToAnchor = PointF(end.x, end.y)
        // A 3 dp threshold divided by the overall scale, so the snap distance stays the same on
        // screen at any zoom.
        val sensitivity = DimenUtil.dp2px(context, 3) / this.getAllScale()//在这范围的都辅助线吸附
        // Every midpoint is tested against the edge targets; later matches overwrite earlier ones
        // on the same axis.
        for (nativePoint in nativePoints) {
            // Runs once per grid line; resetCanvasLayout supplies four, matching the four grid
            // points. Before the first layout the list is empty and only center snapping applies.
            for (index in gridLines.indices) {
                val gridPoint = girdPoints[index]
                // Even targets are vertical edges, so only x is compared; odd targets are
                // horizontal edges, so only y is compared.
                if (index % 2 == 0) {
                    //1.水平方向
                    if (abs(nativePoint.x + diffHorDistance - gridPoint.x) <= sensitivity) {
                        newCurAnchor.x = end.x
                        // Example: a left midpoint at x = 12 dragged from 100 to 90 lands at 2,
                        // within range of x = 0. The result is cur.x = 90 and to.x = 78, and the
                        // difference of -12 puts the midpoint exactly on 0.
                        newToAnchor.x = end.x - (nativePoint.x - gridPoint.x)
                        //添加辅助线
                        this.snapLines.add(Line(PointF(toScreenX(gridPoint.x), 0f), PointF(toScreenX(gridPoint.x), height.toFloat())))
                        // Once a midpoint has snapped on an axis, the remaining edge targets are
                        // not checked for that midpoint.
                        break
                    }
                } else {
                    //2.垂直方向
                    if (abs(nativePoint.y + diffVerDistance - gridPoint.y) <= sensitivity) {
                        newCurAnchor.y = end.y
                        newToAnchor.y = end.y - (nativePoint.y - gridPoint.y)
                        //添加辅助线
                        this.snapLines.add(Line(PointF(0f, toScreenY(gridPoint.y)), PointF(width.toFloat(), toScreenY(gridPoint.y))))
                        break
                    }
                }
            }
        }

        // 与中心点距离比较
        if (abs(dstArray[8] + diffHorDistance - centarPoint.x) <= sensitivity / 2) {
            // Center snapping uses half the edge threshold and runs after edge snapping, so on the
            // same axis it overrides an edge snap.
            newCurAnchor.x = end.x
            newToAnchor.x = end.x - (dstArray[8] - centarPoint.x)
            val toScreenX = toScreenX(canvasWidth / 2f)
            val upPoint = PointF(toScreenX, 0f)
            val downPoint = PointF(toScreenX, height.toFloat())
            this.snapLines.add(Line(upPoint, downPoint))
        }

        // 与中心点距离比较
        if (abs(dstArray[9] + diffVerDistance - centarPoint.y) <= sensitivity / 2) {
            newCurAnchor.y = end.y
            newToAnchor.y = end.y - (dstArray[9] - centarPoint.y)
            val toScreenY = toScreenY(canvasHeight / 2f)
            val leftPoint = PointF(0f, toScreenY)
            val rightPoint = PointF(width.toFloat(), toScreenY)
            this.snapLines.add(Line(leftPoint, rightPoint))
        }
        // The first point is the current anchor moved onto the drag end and the second is where
        // the drag should land, so callers apply (second - first) as the move.
        return Pair(newCurAnchor, newToAnchor)
    }

    /**
     * Builds one detector per Fun and registers it in detectorMap. It must run before any touch
     * event, because onTouchEvent falls back to the lateinit defaultDetector when a mode has no
     * entry.
     */
    fun initTouchDetectors() {
        defaultDetector = TouchDetector(context, OnTouchGestureListener(this))
        detectorMap[Fun.DEFAULT] = defaultDetector
        maskDetector = TouchDetector(context, OnMaskGestureListener(this))
        detectorMap[Fun.MASK] = maskDetector
        colorDetector = TouchDetector(context, OnColorGestureListener(this))
        detectorMap[Fun.COLOR] = colorDetector
        perspectiveDetector = TouchDetector(context, OnPerspectiveGestureListener(this))
        detectorMap[Fun.PERSPECTIVE] = perspectiveDetector
        cropDetector = TouchDetector(context, OnCropGestureListener(this))
        detectorMap[Fun.CROP] = cropDetector
        graffitiDetector = TouchDetector(context, OnGraffitiGestureListener(this))
        detectorMap[Fun.GRAFFITI] = graffitiDetector
    }

    /**
     * Before a snapshot is restored, checks that every bitmap file it refers to both exists on
     * disk and is flagged as saved. Layer data of other types passes without checks. Any missing
     * file makes undo and redo return -1 without touching the current layers.
     */
    fun areLayerFilesSaved(stepItem: StepItem): Boolean {
        stepItem.layersData.forEach {
            if (it is BackgroundLayerData) {
                if (!File(it.bitmap).exists()
                    || !it.bitmapSaved
                    || !File(it.sourceBitmap).exists()
                    || !it.sourceSaved
                ) return false
            } else if (it is TextLayerData) {
                if (!File(it.maskBitmap).exists()
                    || !it.maskSaved
                ) return false
            } else if (it is StickerLayerData) {
                if (!File(it.bitmap).exists()
                    || !it.bitmapSaved
                    || !File(it.maskBitmap).exists()
                    || !it.maskSaved
                ) return false
            } else if (it is ClipboardLayerData) {
                if (!File(it.bitmap).exists()
                    || !it.bitmapSaved
                ) return false
            } else if (it is WatermarkLayerData) {
                if (!File(it.bitmap).exists()
                    || !it.bitmapSaved
                ) return false
            }
        }
        return true
    }

    /**
     * Empties both stacks without publishing to the LiveData or deleting step directories, and
     * stepCount keeps counting.
     */
    fun clearProject() {
        undoStack.clear()
        redoStack.clear()
    }

    /**
     * Drops the snap guides and redraws, so they disappear even while touching stays true.
     */
    fun clearSignal() {
        snapLines.clear()
        refresh()
    }

    /**
     * Waits three seconds on the IO dispatcher, then clears the indicator; refresh detects the
     * background thread and uses postInvalidate. Detaching the view cancels the wait.
     */
    fun closeIndicator() {
        this.launch(Dispatchers.IO) {
            delay(3000)
            setIndicator(false)
            refresh()
        }
    }

    /**
     * The copy is appended on top and becomes the selected layer before onLayerAddListener fires,
     * so the listener sees it already selected.
     */
    fun copyLayer(layer: Layer): Layer {
        val newLayer = layer.copy(layer)
        addLayer(newLayer)
        onLayerAddListener?.invoke(newLayer)
        return newLayer
    }

    /**
     * Fits the whole canvas centered in the view at user scale 1 with no pan, then rebuilds the
     * four canvas-edge grid lines in screen coordinates. It needs a measured view, so it runs from
     * onSizeChanged and after canvas size changes.
     */
    fun resetCanvasLayout() {
        /**
         * 这几个变量是用来记录画布的缩放的
         */
        translationX = 0f
        translationY = 0f
        scale = 1f

        //画布宽度
        val cWidth = canvasWidth * 1f
        //屏幕宽度
        val vWidth = (this.width).toFloat()
        //画布高度
        val cHeight = canvasHeight * 1f
        //屏幕高度
        val vHeight = (this.height).toFloat()

        /**
         * 计算所需要的变量
         */
        if (cWidth * 1f / vWidth > cHeight * 1f / vHeight) {
            // The side with the larger canvas-to-view ratio decides the fit. Example: a 2000×1000
            // canvas in a 1000×1000 view gives a ratio of 2 against 1, so baseScale is 0.5 and the
            // fitted area is 1000×500.
            baseScale = 1f / (cWidth * 1f / vWidth)
            centerWidth = vWidth
            centerHeight = cHeight * baseScale
        } else {
            baseScale = 1f / (cHeight * 1f / vHeight)
            centerWidth = cWidth * baseScale
            centerHeight = vHeight
        }
        // Centers the fitted area: in the example above offsetX = 0 and offsetY = (1000 - 500) / 2
        // = 250.
        offsetX = (vWidth - centerWidth) / 2
        offsetY = (vHeight - centerHeight) / 2

        // Puts the color cursor back at the view center.
        touchX = (this.width).toFloat() / 2
        touchY = (this.height).toFloat() / 2

        // In the 2000×1000 example, vertical lines fall at screen x 0 and 1000 and horizontal ones
        // at y 250 and 750, each spanning the full view.
        gridLines.clear()
        var startX = toScreenX(0f)
        var startY = toScreenY(0f)
        var endX = startX
        var endY = startY

        var upPoint = PointF(startX, 0f)
        var downPoint = PointF(endX, (this.height).toFloat())
        gridLines.add(Line(upPoint, downPoint))
        var leftPoint = PointF(0f, startY)
        var rightPoint = PointF((this.width).toFloat(), endY)
        gridLines.add(Line(leftPoint, rightPoint))

        //第二组辅助线
        startX = toScreenX(canvasWidth.toFloat())
        startY = toScreenY(canvasHeight.toFloat())
        endX = startX
        endY = startY

        upPoint = PointF(startX, 0f)
        downPoint = PointF(endX, (this.height).toFloat())
        gridLines.add(Line(upPoint, downPoint))
        leftPoint = PointF(0f, startY)
        rightPoint = PointF((this.width).toFloat(), endY)
        gridLines.add(Line(leftPoint, rightPoint))
    }

    /**
     * Stops parent containers from intercepting any gesture that starts on this view, so scrolling
     * parents do not take over pinches and drags.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    //==============================================================================================
    fun toScreenX(pointX: Float) = pointX * getAllScale() + getAllTranX()

    /**
     * Canvas-to-screen mapping: canvas point × overall scale plus the total offset; toX and toY
     * are its inverses.
     */
    fun toScreenY(pointY: Float) = pointY * getAllScale() + getAllTranY()

    /**
     * Animates back to the fitted layout in 50 ms: scale goes linearly from its current value to
     * 1.0 while the pan shrinks from its starting value to zero.
     */
    fun fitCenter() {
        if (fitCenterAnimator == null) {
            fitCenterAnimator = ValueAnimator().apply {
                duration = 50
                interpolator = LinearInterpolator()
                addUpdateListener {
                    // setScale keeps the view center fixed for this frame, then setTranslation
                    // replaces its pan. Example: halfway through, the pan is half of the captured
                    // start value.
                    val scale = it.animatedValue as Float
                    val percent = it.animatedFraction
                    val pivotX = toX(width / 2f)
                    val pivotY = toY(height / 2f)
                    setScale(scale, pivotX, pivotY)
                    val translationX = scaleAnimTransX * (1 - percent)
                    val translationY = scaleAnimTranY * (1 - percent)
                    setTranslation(translationX, translationY)
                }
            }
        }
        // Cancelling first lets repeated calls restart from the current state; the start pan is
        // captured before the animation runs.
        fitCenterAnimator!!.let {
            it.cancel()
            scaleAnimTransX = getTranslationX()
            scaleAnimTranY = getTranslationY()
            it.setFloatValues(getScale(), 1.0f)
            it.start()
        }
    }

    /**
     * Canvas-units-to-pixels factor: the fit scale from resetCanvasLayout times the user zoom.
     */
    fun getAllScale() = baseScale * scale

    /**
     * Draw order runs from index 0 (bottom) to the last entry (top); several methods treat index 0
     * as the background layer.
     */
    private var layers = arrayListOf<Layer>()

    /**
     * Read by selectLayer(Int), which maps a position to a layer name and then finds the layer
     * with that name.
     */
    private var layerNames = arrayListOf<String>()

    /**
     * baseScale and centerWidth/centerHeight come from resetCanvasLayout; offsetX/offsetY center
     * the fitted canvas in the view.
     */
    private var baseScale = 1f
    private var scale = 1f
    private var centerWidth = 0f
    private var centerHeight = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Set on the first size change and only stored here.
     */
    private var sizeReady = false

    private var currentMode: Int = 0

    fun getCurrentMode() = currentMode

    /**
     * True while a touch has fewer than two pointers; recomputed on every event in onTouchEvent.
     */
    private var editMode: Boolean = false

    fun isEditMode() = editMode

    /**
     * Stored for the gesture listeners; switching modes through setCurrFun does not update
     * prevFun, so callers set it themselves.
     */
    private var prevFun = Fun.DEFAULT
    private var currFun = Fun.DEFAULT

    fun getPrevFun() = prevFun

    fun getCurrFun() = currFun

    /**
     * Filled by initTouchDetectors; the lateinit fields hold the same detectors under their own
     * names.
     */
    private var detectorMap = HashMap<Fun, ITouchDetector>()
    private lateinit var defaultDetector: ITouchDetector
    private lateinit var maskDetector: ITouchDetector
    private lateinit var colorDetector: ITouchDetector
    private lateinit var perspectiveDetector: ITouchDetector
    private lateinit var cropDetector: ITouchDetector
    private lateinit var graffitiDetector: ITouchDetector

    //==============================================================================================
    private var job = Job()

    /**
     * Main dispatcher plus this view's job, so cancelling the job in onDetachedFromWindow stops
     * everything launched in this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Cancels pending coroutines such as the indicator timeout before the view detaches.
     */
    override fun onDetachedFromWindow() {
        job.cancel()
        super.onDetachedFromWindow()
    }

    //==============================================================================================

    private var mTouchX = 0f

    /**
     * This and the following m-prefixed touch fields are scratch state that the gesture listeners
     * read and write between events; EditorView itself only stores them.
     */
    fun getMTouchX(): Float {
        return this.mTouchX
    }

    fun setMTouchX(mTouchX: Float) {
        this.mTouchX = mTouchX
    }

    private var mTouchY = 0f

    fun getMTouchY(): Float {
        return this.mTouchY
    }

    fun setMTouchY(mTouchY: Float) {
        this.mTouchY = mTouchY
    }

    private var mLastTouchX = 0f

    fun getMLastTouchX(): Float {
        return this.mLastTouchX
    }

    fun setMLastTouchX(mLastTouchX: Float) {
        this.mLastTouchX = mLastTouchX
    }

    private var mLastTouchY = 0f

    fun getMLastTouchY(): Float {
        return this.mLastTouchY
    }

    fun setMLastTouchY(mLastTouchY: Float) {
        this.mLastTouchY = mLastTouchY
    }

    /**
     * Null until a listener records a focus point, and settable back to null.
     */
    private var mLastFocusX: Float? = null

    fun getMLastFocusX(): Float? {
        return this.mLastFocusX
    }

    fun setMLastFocusX(mLastFocusX: Float?) {
        this.mLastFocusX = mLastFocusX
    }

    private var mLastFocusY: Float? = null

    fun getMLastFocusY(): Float? {
        return this.mLastFocusY
    }

    fun setMLastFocusY(mLastFocusY: Float?) {
        this.mLastFocusY = mLastFocusY
    }

    private var mTouchCentreX = 0f

    fun getMTouchCentreX(): Float {
        return this.mTouchCentreX
    }

    fun setMTouchCentreX(mTouchCentreX: Float) {
        this.mTouchCentreX = mTouchCentreX
    }

    private var mTouchCentreY = 0f

    fun getMTouchCentreY(): Float {
        return this.mTouchCentreY
    }

    fun setMTouchCentreY(mTouchCentreY: Float) {
        this.mTouchCentreY = mTouchCentreY
    }

    private var mTouchDownX = 0f

    fun getMTouchDownX(): Float {
        return this.mTouchDownX
    }

    fun setMTouchDownX(mTouchDownX: Float) {
        this.mTouchDownX = mTouchDownX
    }

    private var mTouchDownY = 0f

    fun getMTouchDownY(): Float {
        return this.mTouchDownY
    }

    fun setMTouchDownY(mTouchDownY: Float) {
        this.mTouchDownY = mTouchDownY
    }

    private var mStartX = 0f

    fun getMStartX(): Float {
        return this.mStartX
    }

    fun setMStartX(mStartX: Float) {
        this.mStartX = mStartX
    }

    private var mStartY = 0f

    fun getMStartY(): Float {
        return this.mStartY
    }

    fun setMStartY(mStartY: Float) {
        this.mStartY = mStartY
    }
    //==============================================================================================

    private lateinit var bitmap: Bitmap

    /**
     * Source pixels sampled by the color cursor, pickColor and updateColor; it is lateinit, so
     * these fail until a bitmap is set.
     */
    fun getBitmap() = bitmap

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
    }
    //==============================================================================================

    private lateinit var foregroundLayer: ForegroundLayer

    /**
     * Drawn after every non-watermark layer in onDraw, save and saveWithFrame; it is lateinit, so
     * drawing with layers present requires it to be set.
     */
    fun getForegroundLayer() = foregroundLayer

    fun setForegroundLayer(foregroundLayer: ForegroundLayer) {
        this.foregroundLayer = foregroundLayer
    }

    /**
     * Returns the canvas rectangle on screen: origin at toScreenX/Y(0) and size centerWidth/Height
     * × scale. The rotation step uses 0 degrees and only copies the point. The same RectF instance
     * is returned on every call, so callers that keep it see it change on the next call.
     */
    fun getBound(): RectF {
        val boundWidth = centerWidth * scale
        val boundHeight = centerHeight * scale
        boundOrigin.x = toScreenX(0f)
        boundOrigin.y = toScreenY(0f)
        rotatePoint(
            boundOrigin,
            0f,
            boundOrigin.x,
            boundOrigin.y,
            (this.width / 2).toFloat(),
            (this.height / 2).toFloat()
        )
        boundRect.set(
            boundOrigin.x,
            boundOrigin.y,
            boundOrigin.x + boundWidth,
            boundOrigin.y + boundHeight
        )
        return boundRect
    }

    fun getCanvasHeight() = canvasHeight

    fun getCanvasWidth() = canvasWidth

    fun getCenterHeight() = centerHeight

    fun getCenterWidth() = centerWidth

    /**
     * Read from the context's display metrics on each call.
     */
    fun getDensityDpi(): Int {
        return context.resources.displayMetrics.densityDpi
    }

    fun getEnableZoom() = enableZoom

    fun getIndicator() = indicator

    fun getMaskEraserAlpha() = maskEraserAlpha

    fun getMaskEraserFeather() = maskEraserFeather

    fun getMaskEraserSize() = maskEraserSize

    fun getMaskRestoreAlpha() = maskRestoreAlpha

    fun getMaskRestoreFeather() = maskRestoreFeather

    fun getMaskRestoreSize() = maskRestoreSize

    fun getRedoStackLiveData() = redoStackLiveData

    fun getUndoStackLiveData() = undoStackLiveData

    fun getScale() = scale

    fun getSelectedLayer() = selectedLayer

    fun getTouchOffset() = touchOffset

    /**
     * These overrides, together with the setters below, replace View's translation property with
     * the canvas pan, so setting translation moves the drawn content through onDraw rather than
     * the view itself.
     */
    override fun getTranslationX(): Float {
        return translationX
    }

    override fun getTranslationY(): Float {
        return translationY
    }

    /**
     * Hides every layer whose name differs from the selected layer's name, then redraws.
     */
    fun hideUnSelectLayer() {
        layers.forEach {
            it.isHide = it.layerName != selectedLayer?.layerName
        }
        refresh()
    }

    /**
     * Bounds are inclusive, so a point exactly on the right or bottom edge (x == canvasWidth)
     * still counts as inside.
     */
    fun inDrawable(x: Float, y: Float): Boolean {
        return !(x < 0 || y < 0 || x > canvasWidth || y > canvasHeight)
    }

    /**
     * Accepts a move only if the layer center stays strictly inside the canvas. Example:
     * canvasWidth 1000, center x 980 and a drag of +30 gives 1010, which is at or beyond 1000, so
     * the result is false.
     */
    fun inLimitArea(layer: Layer, start: PointF, end: PointF): Boolean {
        val locationRect = layer.locationRect
        //相差的水平距离
        val diffHorDistance: Float = (end.x - start.x)
        //相差的垂直距离
        val diffVerDistance: Float = (end.y - start.y)
        return !(locationRect.centerX() + diffHorDistance <= 0)
                && !(locationRect.centerX() + diffHorDistance >= canvasWidth)
                && !(locationRect.centerY() + diffVerDistance <= 0)
                && !(locationRect.centerY() + diffVerDistance >= canvasHeight)
    }

    fun isAdsorption() = adsorption

    fun isLocked() = locked

    fun isShowMode() = showMode

    /**
     * Removes both layers, renders base then overlay into one canvas-sized bitmap, and appends the
     * result on top as a selected CImageLayer, whatever the two layers' original positions were.
     */
    fun mergeLayer(base: Layer, overlay: Layer): Layer {
        removeLayer(base)
        removeLayer(overlay)
        // Drawn in canvas coordinates with no view transform, so the bitmap matches the canvas
        // size, not the on-screen size.
        val merge = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(merge)
        val count = canvas.save()
        base.draw(canvas)
        overlay.draw(canvas)
        canvas.restoreToCount(count)
        val layer = CImageLayer(this, merge).init()
        addLayer(layer)
        return layer
    }

    /**
     * `to` indexes the list after removal. Example: [A, B, C, D] with from 0 and to 2 becomes [B,
     * C, A, D].
     */
    fun moveLayerPos(from: Int, to: Int) {
        val layer = layers[from]
        layers.remove(layer)
        layers.add(to, layer)
        refresh()
    }

    /**
     * Background layers and layers with enableSort false keep their place; others are re-added on
     * top through addLayer, which also selects them.
     */
    fun moveLayerToTop(layer: Layer) {
        if (layer is BackgroundLayer) return
        if (!layer.enableSort) return
        if (layers.isNotEmpty() && layers.contains(layer)) {
            layers.remove(layer)
            addLayer(layer)
        }
    }

    /**
     * Draws layers in canvas space (watermark excluded), then the foreground, then the watermark,
     * then restores to screen space for the color cursor, the brush preview and the snap guides.
     * With no layers, nothing is drawn at all, not even overlays.
     */
    override fun onDraw(canvas: Canvas) {
        if (canvas == null) return
        if (layers.isEmpty()) return
        val count = canvas.save()
        // Translate before scale, so a canvas point p lands at p × scale + offset, the same
        // mapping as toScreenX/Y.
        canvas.translate(getAllTranX(), getAllTranY())
        val scale = getAllScale()
        canvas.scale(scale, scale)

        var watermarkLayer: WatermarkLayer? = null
        // Only the last WatermarkLayer in the list is kept and drawn after the foreground, so it
        // stays above everything else.
        layers.forEach {
            if (it is WatermarkLayer) {
                watermarkLayer = it
            } else {
                it.draw(canvas)
            }
        }
        foregroundLayer.draw(canvas)
        if (showWatermark && watermarkLayer != null) {
            watermarkLayer!!.draw(canvas)
        }
        // Everything after this uses view pixel coordinates.
        canvas.restoreToCount(count)

        if (currFun == Fun.COLOR) {
            // The cursor size is recomputed from dp every frame, which also overrides any earlier
            // value of these fields.
            cursorRadius = DimenUtil.dp2px(context, 40).toFloat()
            cursorWidth = DimenUtil.dp2px(context, 15).toFloat()

            colorPickPaint.strokeWidth = cursorWidth
            val bitmapX = this.toX(touchX)
            val bitmapY = this.toY(touchY)
            // Sampling uses the source bitmap rather than the composed layers; points off the
            // bitmap show white. Example: a touch mapping to x = -0.5 is treated as outside.
            if (bitmapX < 0 || bitmapY < 0 || bitmapX >= bitmap.width || bitmapY >= bitmap.height) {
                //画布外的点显示白色
                colorPickPaint.color = Color.WHITE
            } else {
                bitmap.getPixel(bitmapX.toInt(), bitmapY.toInt()).apply {
                    colorPickPaint.setARGB(Color.alpha(this), Color.red(this), Color.green(this), Color.blue(this))
                }
            }
            canvas.save()
            cursorRect.set(
                touchX - cursorRadius,
                touchY - cursorRadius,
                touchX + cursorRadius,
                touchY + cursorRadius
            )
            // The ring is stroked on radius cursorRadius with width cursorWidth, so it spans
            // radius ± width/2; the two white circles outline exactly those inner and outer edges.
            canvas.drawOval(cursorRect, colorPickPaint)
            canvas.drawCircle(
                touchX,
                touchY,
                cursorRadius + cursorWidth * 0.5f,
                cursorBorderPaint
            )
            canvas.drawCircle(
                touchX,
                touchY,
                cursorRadius - cursorWidth * 0.5f,
                cursorBorderPaint
            )
            val dText = "＋"
            val dTextWidth = cursorPaint.measureText(dText)
            // Centers the plus sign: horizontally by half its measured width, vertically by moving
            // the baseline half the font height below touchY, minus the descent.
            canvas.drawText(
                dText,
                touchX - dTextWidth / 2,
                touchY + (cursorPaint.fontMetrics.descent - cursorPaint.fontMetrics.ascent) / 2 - cursorPaint.fontMetrics.descent,
                cursorPaint
            )
            canvas.restore()
        }

        // Previews the brush of the selected layer as a filled circle at the view center, not at
        // the finger.
        if (showMode) {
            val layer = this.selectedLayer
            if (layer != null) {
                // The 40 px base is added to the mode's size setting. Example: eraser size 60
                // gives a 100 px diameter, drawn as radius 50.
                var size = 40f
                // 4: 恢复, 3: 擦除
                when (layer.mode) {
                    4 -> {
                        size += maskRestoreSize
                        maskPaint.alpha = maskRestoreAlpha.toInt()
                        if (maskRestoreFeather == 0f)
                            maskPaint.setMaskFilter(null)
                        else
                            maskPaint.setMaskFilter(
                                BlurMaskFilter(
                                    maskRestoreFeather,
                                    BlurMaskFilter.Blur.NORMAL
                                )
                            )
                    }
                    3 -> {
                        maskPaint.xfermode = null
                        size += maskEraserSize
                        maskPaint.alpha = maskEraserAlpha.toInt()
                        if (maskEraserFeather == 0f)
                            maskPaint.setMaskFilter(null)
                        else
                            maskPaint.setMaskFilter(
                                BlurMaskFilter(
                                    maskEraserFeather,
                                    BlurMaskFilter.Blur.NORMAL
                                )
                            )
                    }
                    else -> {
                        maskPaint.setMaskFilter(null)
                        maskPaint.setXfermode(null)
                        maskPaint.alpha = 255
                    }
                }
                // Other modes fall through with the plain 40 px circle at full alpha.
                canvas.drawCircle((this.width) / 2f, (this.height) / 2f, size / 2, maskPaint)
            }
        }

        // Guides appear only while a touch is in progress and approachAnchor has found a snap.
        if (snapLines.isNotEmpty() && touching) {
            guideLinePaint.strokeWidth = DimenUtil.dp2px(context, 1).toFloat()
            snapLines.forEach {
                canvas.drawLine(
                    it.startPoint.x,
                    it.startPoint.y,
                    it.endPoint.x,
                    it.endPoint.y,
                    guideLinePaint
                )
            }
        }
    }

    /**
     * The old canvas size and overall scale are captured before resetCanvasLayout refits the
     * canvas, so each layer gets the values it was laid out with.
     */
    override fun onSizeChanged(w: Int, h: Int, oldWidth: Int, oldHeight: Int) {
        val oldCanvasWidth = canvasWidth * 1f
        val oldCanvasHeight = canvasHeight * 1f
        val oldScale = getAllScale()
        if (!sizeReady) {
            sizeReady = true
        }
        resetCanvasLayout()
        layers.forEach { layer ->
            layer.updateCoordinateSystem(oldCanvasWidth, oldCanvasHeight, oldScale)
        }
    }

    //==============================================================================================
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // editMode records whether the gesture is single-pointer, for the listeners to use.
        if (event == null) return false
        editMode = event.pointerCount < 2
        // A mode missing from detectorMap falls back to the default detector.
        return (detectorMap[currFun] ?: defaultDetector).onTouchEvent(event)
    }

    /**
     * Switches the view between a hardware and a software layer.
     */
    fun openHardwareAcc(open: Boolean) {
        if (open) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    fun openIndicator() {
        setIndicator(true)
    }

    //=============================================================================================
    fun pickColor() {
        // Stores the source-bitmap pixel under the cursor into the selected layer. Any failure,
        // such as getPixel rejecting off-bitmap coordinates, stores white. Nothing happens when no
        // layer is selected.
        if (selectedLayer != null) {
            try {
                val bitmapX = this.toX(touchX)
                val bitmapY = this.toY(touchY)

                bitmap.getPixel(bitmapX.toInt(), bitmapY.toInt()).apply {
                    val color = Color.argb(
                        Color.alpha(this),
                        Color.red(this),
                        Color.green(this),
                        Color.blue(this)
                    )
                    selectedLayer?.pickedColor = color
                }
            } catch (e: Throwable) {
                selectedLayer?.pickedColor = Color.WHITE
            }
        }
    }

    /**
     * Moves the newest redo item back onto the undo stack and rebuilds the layers from it. Returns
     * 1 on success, 0 when there is nothing to redo, and -1 on missing files or an exception.
     * Example: undo [A, B] with redo [C] becomes undo [A, B, C] and redo [], showing C.
     */
    fun redo(): Int {
        try {
            if (!redoStack.isEmpty()) {
                redoStack[redoStack.lastIndex].apply {
                    redoStack.remove(this)
                    undoStack.add(this)
                }
                // After the push above the undo stack cannot be empty here, so the restore always
                // uses the item just moved.
                if (undoStack.isEmpty()) return 0
                undoStack[undoStack.lastIndex].let {
                    if (!areLayerFilesSaved(it)) return -1
                    layers.clear()
                    it.layersData.forEach { layerData ->
                        layers.add(layerData.transform(this))
                    }
                    undoStackLiveData.value = undoStack
                    redoStackLiveData.value = redoStack
                    refresh()
                    return 1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
        return 0
    }

    /**
     * invalidate may only be called on the UI thread, so calls from other threads go through
     * postInvalidate instead.
     */
    fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.invalidate()
        } else {
            this.postInvalidate()
        }
    }

    /**
     * Treats index 0 as the background. Example: [bg, A, B] with keepBg releases A and B and
     * leaves [bg]; with keepBg false every layer is released and the list ends up empty.
     */
    fun release(keepBg: Boolean = true) {
        if (layers.isEmpty()) return
        var bgLayer: Layer? = null
        if (keepBg) bgLayer = layers.removeAt(0)
        layers.forEach {
            it.release()
        }
        layers.clear()
        bgLayer?.let { layers.add(it) }
    }

    //==============================================================================================
    fun removeForeground() {
        // Recycles both foreground bitmaps and drops the references, so the foreground layer has
        // nothing left to draw.
        foregroundLayer.fSourceBitmap?.let {
            it.recycle()
        }
        foregroundLayer.fSourceBitmap = null
        foregroundLayer.fBitmap?.let {
            it.recycle()
        }
        foregroundLayer.fBitmap = null
        refresh()
    }

    fun removeLayer(index: Int) {
        // Removes only when index is less than the size, so the last layer in the list can also
        // be removed through this overload. Example: size 3, index 2 removes the top layer.
        if (layers.size > index) {
            removeLayer(layers[index])
        }
    }

    /**
     * Clears the layer's handle flags and logs an analytics event for text and sticker layers
     * before removing it. Does nothing when the layer is not in the list.
     */
    fun removeLayer(layer: Layer) {
        if (layers.contains(layer)) {
            layer.isShowLocation = false
            layer.isShowQuadrilateral = false
            layer.isSelect = false
            if (layer is TextLayer) {
                context?.let {
                    it.analysis(R.string.anal_editor,
                        R.string.anal_word,
                        R.string.anal_delete,
                        R.string.anal_click
                    )
                }
            } else if (layer is StickerLayer) {
                context?.let {
                    it.analysis(R.string.anal_editor,
                        R.string.anal_sticker,
                        R.string.anal_delete,
                        R.string.anal_click
                    )
                }
            }
            layers.remove(layer)
            // The selection is cleared even when the removed layer was not the selected one.
            selectedLayer = null
        }
    }

    /**
     * Rotates (x, y) about (px, py) by degree, counterclockwise in math axes and clockwise on
     * screen, writing the result into coords. Example: (10, 0) about (0, 0) by 90° gives about (0,
     * 10). Multiples of 360, such as 720, copy the point exactly with no trigonometry.
     */
    fun rotatePoint(
        coords: PointF,
        degree: Float,
        x: Float,
        y: Float,
        px: Float,
        py: Float
    ): PointF? {
        if (degree % 360 == 0f) {
            coords.x = x
            coords.y = y
            return coords
        }
        val rx = x - px
        val ry = y - py
        // Degrees to radians: 180° becomes π.
        val radian = (Math.PI * degree / 180).toFloat().toDouble()
        coords.x = (px + rx * Math.cos(radian) - ry * Math.sin(radian)).toFloat()
        coords.y = (py + rx * Math.sin(radian) + ry * Math.cos(radian)).toFloat()
        return coords
    }

    /**
     * Renders the canvas at full canvas resolution with no view transform, hiding delete, location
     * and outline handles during each draw and restoring them afterwards. ignoreBg skips index 0.
     * The watermark is drawn last, after the foreground, when showWatermark is true. On any
     * failure, such as running out of memory while creating the bitmap, release() keeps only layer
     * 0 and the method returns null.
     */
    fun save(ignoreBg: Boolean = false): Bitmap? {
        try {
            val bitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            var wLayer: WatermarkLayer?  = null
            indicator = false
            canvas.drawColor(0x00000000)
            layers.forEachIndexed { index, layer ->
                if (!ignoreBg || index != 0) {
                    if (layer is WatermarkLayer) {
                        wLayer = layer
                    } else {
                        // Each layer's flags are saved and restored around its own draw, so the
                        // on-screen handles come back unchanged.
                        val srcDel = layer.isShowDelete
                        val srcLoc = layer.isShowLocation
                        val srcQua = layer.isShowQuadrilateral
                        layer.isShowLocation = false
                        layer.isShowQuadrilateral = false
                        layer.isShowDelete = false
                        layer.draw(canvas)
                        layer.isShowDelete = srcDel
                        layer.isShowLocation = srcLoc
                        layer.isShowQuadrilateral = srcQua
                    }
                }
            }
            foregroundLayer.draw(canvas)

            // With no watermark layer the defaults are never used, since every call on wLayer is
            // skipped.
            if (showWatermark) {
                val wsrcDel = wLayer?.isShowDelete ?: true
                val wsrcLoc = wLayer?.isShowLocation ?: false
                wLayer?.isShowDelete = false
                wLayer?.isShowLocation = false
                wLayer?.draw(canvas)
                wLayer?.isShowDelete = wsrcDel
                wLayer?.isShowLocation = wsrcLoc
            }
            return bitmap
        } catch (e: Throwable) {
            release()
        }
        return null
    }

    /**
     * Follows the same steps as save: a canvas-sized render with handles hidden, the foreground,
     * then the watermark, and on failure release() and null.
     */
    fun saveWithFrame(ignoreBg: Boolean = false): Bitmap? {
        try {
            val bitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            canvas.drawColor(0x00000000)

            var wLayer: WatermarkLayer?  = null
            indicator = false
            layers.forEachIndexed { index, layer ->
                if (!ignoreBg || index != 0) {
                    if (layer is WatermarkLayer) {
                        wLayer = layer
                    } else {
                        val srcLoc = layer.isShowLocation
                        val srcQua = layer.isShowQuadrilateral
                        val srcDel = layer.isShowDelete
                        layer.isShowDelete = false
                        layer.isShowLocation = false
                        layer.isShowQuadrilateral = false
                        layer.draw(canvas)
                        layer.isShowDelete = srcDel
                        layer.isShowLocation = srcLoc
                        layer.isShowQuadrilateral = srcQua
                    }
                }
            }
            foregroundLayer.draw(canvas)

            if (showWatermark) {
                val wsrcDel = wLayer?.isShowDelete ?: true
                val wsrcLoc = wLayer?.isShowLocation ?: false
                wLayer?.isShowDelete = false
                wLayer?.isShowLocation = false
                wLayer?.draw(canvas)
                wLayer?.isShowDelete = wsrcDel
                wLayer?.isShowLocation = wsrcLoc
            }
            return bitmap
        } catch (e: Throwable) {
            release()
        }
        return null
    }

    /**
     * Hit-tests layers from the top of the stack down and acts on the first match. It returns that
     * layer's layerType, or -3 when the touch is consumed or nothing is hit, and sets currentMode
     * to match. Single taps test buttons in this order: edit, flip, delete-watermark, location,
     * delete, copy. Other touches test handles in this order: scale X, scale Y, rotate, zoom,
     * stretch, then a move.
     */
    fun selectLayer(event: MotionEvent, isSingleTap: Boolean = false): Int {
        if (layers.isNotEmpty()) {
            val bitmapX = this.toX(event.x)
            val bitmapY = this.toY(event.y)
            // Walks from the last index down so the topmost layer wins overlapping hits.
            var i = layers.size - 1
            while (i >= 0) {
                layers[i].apply {
                    // return@apply only leaves the apply block, so a locked-out layer is skipped
                    // and the loop goes on to the next lower layer.
                    if (locked && selectedLayer != this) {
                        return@apply
                    }
                    if (isSingleTap) {
                        var type: Int
                        if (detectInEditRect(bitmapX, bitmapY)) {
                            type = this.layerType
                            moveLayerToTop(this)
                            this.edit()
                            currentMode = MODE_EDIT
                            onLayerSelectListener?.invoke(layers.indexOf(this))
                            return type
                        } else if (detectInFlipRect(bitmapX, bitmapY)) {
                            type = this.layerType
                            moveLayerToTop(this)
                            this.flip()
                            currentMode = MODE_FLIP
                            onLayerSelectListener?.invoke(layers.indexOf(this))
                            return type
                        } else if (detectInDeleteWatermarkRect(bitmapX, bitmapY)) {
                            // A watermark click returns -3 without changing currentMode or the
                            // selection.
                            onWatermarkClickListener?.invoke()
                            return -3
                        } else if (detectInLocationRect(bitmapX, bitmapY)) {
                            type = this.layerType
                            moveLayerToTop(this)
                            selectLayer(this)
                            currentMode = MODE_MOVE
                            onLayerSelectListener?.invoke(layers.indexOf(this))
                            return type
                        } else if (detectInDeleteRect(bitmapX, bitmapY)) {
                            // A tap inside the delete area of a layer that hides its delete button
                            // returns -3 without deleting anything. After deletion the listener is
                            // told index 0 is selected.
                            if (!this.isShowDelete)
                                return -3
                            onLayerRemoveListener?.invoke(layers.indexOf(this))
                            removeLayer(this)
                            currentMode = MODE_DELETE
                            onLayerSelectListener?.invoke(0)
                            type = this.layerType
                            return type
                        } else if (detectInCopyRect(bitmapX, bitmapY)) {
                            if (!this.isShowCopy)
                                return -3
                            // Two checks can block a copy: system low memory, then the copy
                            // listener returning false; both show the same low-memory toast and
                            // return -3.
                            if (MemoryUtil.isLowMemory(context)) {
                                ToastUtil.longCenter(R.string.e_memory_low)
                                return -3
                            }
                            val flag = onLayerCopyListener?.invoke()
                            if (flag != null && !flag) {
                                ToastUtil.longCenter(R.string.e_memory_low)
                                return -3
                            }
                            val copyLayer = copyLayer(this)
                            moveLayerToTop(copyLayer)
                            currentMode = MODE_COPY
                            type = this.layerType
                            return type
                        } else {
                            // A tap that hits none of this layer's areas only sets MODE_IDLE, and
                            // the loop goes on to the layer below.
                            if (!locked) {
                                currentMode = MODE_IDLE
                            } else {
                                this.isShowLocation = true
                                currentMode = MODE_IDLE
                            }
                        }
                    } else {
                        var type: Int
                        if (detectInScaleXHandle(bitmapX, bitmapY)) {
                            type = this.layerType
                            moveLayerToTop(this)
                            selectLayer(this)
                            currentMode = MODE_SCALE_X
                            onLayerSelectListener?.invoke(layers.indexOf(this))
                            return type
                        } else if (detectInScaleYHandle(bitmapX, bitmapY)) {
                            type = this.layerType
                            moveLayerToTop(this)
                            selectLayer(this)
                            currentMode = MODE_SCALE_Y
                            onLayerSelectListener?.invoke(layers.indexOf(this))
                            return type
                        } else if (detectInRotateRect(bitmapX, bitmapY)) {
                            type = this.layerType
                            moveLayerToTop(this)
                            selectLayer(this)
                            currentMode = MODE_ROTATE
                            onLayerSelectListener?.invoke(layers.indexOf(this))
                            return type
                        } else if (detectInZoomRect(bitmapX, bitmapY)) {
                            type = this.layerType
                            moveLayerToTop(this)
                            selectLayer(this)
                            currentMode = MODE_ZOOM
                            onLayerSelectListener?.invoke(layers.indexOf(this))
                            return type
                        } else if (detectInStretchHandle(bitmapX, bitmapY)) {
                            type = this.layerType
                            moveLayerToTop(this)
                            selectLayer(this)
                            currentMode = MODE_STRETCH
                            onLayerSelectListener?.invoke(layers.indexOf(this))
                            return type
                        } else {
                            // A non-frame layer whose handles are showing takes the drag as a move
                            // with no position test, so dragging anywhere moves it; frame layers
                            // must be hit inside their location area.
                            val isFrameLayer = this is FrameLayer
                            if (!isFrameLayer && this.isShowLocation) {
                                type = this.layerType
                                selectLayer(this)
                                currentMode = MODE_MOVE
                                onLayerSelectListener?.invoke(layers.indexOf(this))
                                return type
                            }
                            if (isFrameLayer && this.detectInLocationRect(bitmapX, bitmapY)) {
                                type = this.layerType
                                moveLayerToTop(this)
                                selectLayer(this)
                                currentMode = MODE_MOVE
                                onLayerSelectListener?.invoke(layers.indexOf(this))
                                return type
                            }
                        }
                    }
                }
                i--
            }
        }
        // Also returned for an empty list or when no layer matched.
        return -3
    }

    /**
     * Looks up the layer by its name at layerNames[index] and calls select() on it after clearing
     * the old selection. The size check uses layers, so layerNames must have at least as many
     * entries as layers for the lookup to stay in range.
     */
    fun selectLayer(index: Int) {
        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer = null
        if (layers.size >= index + 1) {
            val fLayerName = layerNames[index]
            for (i in 0 until layers.size) {
                if (fLayerName == layers[i].layerName) {
                    layers[i].select()
                    break
                }
            }

        }
        refresh()
    }

    /**
     * Moves all three handle flags from the old selection to the new one, notifies the listener
     * (with -1 for null or a layer not in the list), and redraws. Passing null just deselects.
     */
    fun selectLayer(layer: Layer?) {
        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer?.isSelect = false
        selectedLayer = layer
        selectedLayer?.isShowLocation = true
        selectedLayer?.isShowQuadrilateral = true
        selectedLayer?.isSelect = true
        onLayerSelectListener?.invoke(layers.indexOf(layer))
        refresh()
    }

    /**
     * Only swaps the reference; handle flags are left as they are and no redraw happens.
     */
    fun selectLayer(layer: Layer, callBack: Boolean) {
        selectedLayer = layer
        if (callBack)
            onLayerSelectListener?.invoke(layers.indexOf(layer))
    }

    /**
     * The perspective-mode version of hit testing. A control point or the quadrilateral of an
     * unselected layer first just selects it (MODE_IDLE); only a second touch on the selected
     * layer starts MODE_PERSPECTIVE or MODE_MOVE.
     */
    fun selectPerspectiveLayer(event: MotionEvent) {
        if (layers.isNotEmpty()) {
            val bitmapX: Float = this.toX(event.x)
            val bitmapY: Float = this.toY(event.y)
            for (i in layers.indices.reversed()) {
                val layer = layers[i]
                if (locked && selectedLayer != layer) continue
                val pointIndex = layer.detectInControlPoint(bitmapX, bitmapY)
                // A control-point index of 0 means no control point was hit.
                if (pointIndex != 0) {
                    currentMode = if (selectedLayer == layer)
                        MODE_PERSPECTIVE
                    else
                        MODE_IDLE
                    selectLayer(layer)
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return
                } else if (layer.detectInQuadrilateral(
                        bitmapX,
                        bitmapY
                    )
                ) {
                    currentMode = if (selectedLayer == layer)
                        MODE_MOVE
                    else
                        MODE_IDLE
                    // selectLayer(Layer?) already notifies onLayerSelectListener, so it receives
                    // the index from there and again on the next line.
                    selectLayer(layer)
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return
                } else {
                    // A miss on every layer leaves currentMode at MODE_IDLE.
                    if (!locked) {
                        currentMode = MODE_IDLE
                    } else {
                        layer.isShowLocation = true
                        currentMode = MODE_IDLE
                    }
                }
            }
        }
    }

    fun setAdsorption(adsorption: Boolean) {
        this.adsorption = adsorption
    }

    fun setCanvasHeight(canvasHeight: Int) {
        this.canvasHeight = canvasHeight
    }

    fun setCanvasWidth(canvasWidth: Int) {
        this.canvasWidth = canvasWidth
    }

    fun setCurrFun(currFun: Fun) {
        this.currFun = currFun
    }

    fun setCurrentMode(mode: Int) {
        this.currentMode = mode
    }

    fun setEnableZoom(enableZoom: Boolean) {
        this.enableZoom = enableZoom
    }

    fun setIndicator(indicator: Boolean) {
        this.indicator = indicator
    }

    /**
     * Starts at -1 and is only stored and returned here.
     */
    private var layerIndex = -1

    fun getLayerIndex() = layerIndex

    fun setLayerIndex(layerIndex: Int) {
        this.layerIndex = layerIndex
    }

    /**
     * Returns null for any out-of-range index instead of throwing.
     */
    fun getLayer(index: Int): Layer? {
        return try {
            layers[index]
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Returns the live list, so callers that change it change what is drawn and hit-tested.
     */
    fun getLayers() = layers

    fun getLayerNames() = layerNames

    fun setLocked(locked: Boolean) {
        this.locked = locked
        refresh()
    }

    fun setMaskEraserAlpha(alpha: Float) {
        this.maskEraserAlpha = alpha
    }

    fun setMaskEraserFeather(feather: Float) {
        // Feather values of zero or below become 1.0, so a BlurMaskFilter with a positive radius
        // is always possible in the preview.
        this.maskEraserFeather = if (feather <= 0f) 1.0f else feather
    }

    fun setMaskEraserSize(size: Float) {
        this.maskEraserSize = size
    }

    fun setMaskRestoreAlpha(alpha: Float) {
        this.maskRestoreAlpha = alpha
    }

    fun setMaskRestoreFeather(feather: Float) {
        this.maskRestoreFeather = if (feather <= 0f) 1.0f else feather
    }

    fun setMaskRestoreSize(size: Float) {
        this.maskRestoreSize = size
    }

    fun setPrevFun(prevFun: Fun) {
        this.prevFun = prevFun
    }

    fun setRedoStackLiveData(redoStackLiveData: MutableLiveData<ArrayList<StepItem>>) {
        this.redoStackLiveData = redoStackLiveData
    }

    /**
     * Zooms while keeping the canvas point (pivotX, pivotY) at the same screen position, clamping
     * scale to [MIN_SCALE, MAX_SCALE]. Example: setScale(15, ...) uses 10.
     */
    fun setScale(scale: Float, pivotX: Float, pivotY: Float) {
        var scale = scale
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE
        } else if (scale > MAX_SCALE) {
            scale = MAX_SCALE
        }
        val prevPivotX: Float = this.toScreenX(pivotX)
        val prevPivotY: Float = this.toScreenY(pivotY)
        this.scale = scale
        // Solves for the pan that keeps the pivot fixed. Example: baseScale 0.5, zero pan and
        // offset, pivot 400: the pivot is at 200 px; at scale 2 the overall scale is 1, so transX
        // = 200 - 400 = -200 and 400 still maps to 200.
        val transX = prevPivotX - this.getAllScale() * pivotX - offsetX
        val transY = prevPivotY - this.getAllScale() * pivotY - offsetY
        this.translationX = transX
        this.translationY = transY
        this.refresh()
    }

    fun setShowMode(showMode: Boolean) {
        this.showMode = showMode
    }

    fun setTouchOffset(touchOffset: Float) {
        this.touchOffset = touchOffset
    }

    /**
     * Sets both pan values with a single redraw.
     */
    fun setTranslation(transX: Float, transY: Float) {
        translationX = transX
        translationY = transY
        refresh()
    }

    /**
     * Does not call the View implementation, so the view's own position is unaffected.
     */
    override fun setTranslationX(translationX: Float) {
        this.translationX = translationX
        refresh()
    }

    override fun setTranslationY(translationY: Float) {
        this.translationY = translationY
        refresh()
    }

    fun setUndoStackLiveData(undoStackLiveData: MutableLiveData<ArrayList<StepItem>>) {
        this.undoStackLiveData = undoStackLiveData
    }

    /**
     * Scratch rect reused by approachAnchor; getBound likewise reuses boundRect and boundOrigin.
     */
    private var shapeRect = RectF()

    private var boundRect = RectF()
    private var boundOrigin = PointF()

    /**
     * Same strict-inside center test as inLimitArea, but using the layer's shapeRect.
     */
    fun shapeInLimitArea(layer: Layer, start: PointF, end: PointF): Boolean {
        val shapeRect = layer.shapeRect
        //相差的水平距离
        val diffHorDistance: Float = (end.x - start.x)
        //相差的垂直距离
        val diffVerDistance: Float = (end.y - start.y)
        return !(shapeRect.centerX() + diffHorDistance <= 0)
                && !(shapeRect.centerX() + diffHorDistance >= canvasWidth)
                && !(shapeRect.centerY() + diffVerDistance <= 0)
                && !(shapeRect.centerY() + diffVerDistance >= canvasHeight)
    }

    fun showUnSelectLayer() {
        layers.forEach {
            it.isHide = false
        }
        refresh()
    }

    /**
     * Screen-to-canvas x: the inverse of toScreenX.
     */
    fun toX(touchX: Float) = (touchX - getAllTranX()) / getAllScale()

    /**
     * In MASK mode the finger point is moved up by touchOffset first. Example: touchOffset 100,
     * overall scale 1 and zero offset: a touch at y 500 maps to canvas y 400.
     */
    fun toY(touchY: Float): Float {
        if (currFun == Fun.MASK) {
            return (touchY - getAllTranY() - this.touchOffset) / getAllScale()
        } else {
            return (touchY - getAllTranY()) / getAllScale()
        }
    }

    /**
     * Selects the layer at index 0 instead of leaving nothing selected, and notifies the listener
     * with 0; an empty list makes layers[0] throw.
     */
    fun unSelectAll() {
        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer?.isSelect = false
        selectedLayer = layers[0]
        selectedLayer?.isShowLocation = true
        selectedLayer?.isShowQuadrilateral = true
        selectedLayer?.isSelect = true
        onLayerSelectListener?.invoke(0)
        refresh()
    }

    /**
     * Same as unSelectAll() but without notifying onLayerSelectListener.
     */
    fun unSelectAll(flag: Int) {
        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer?.isSelect = false
        selectedLayer = layers[0]
        selectedLayer?.isShowLocation = true
        selectedLayer?.isShowQuadrilateral = true
        selectedLayer?.isSelect = true
        refresh()
    }

    /**
     * Pops the newest snapshot onto the redo stack and rebuilds the layers from the one beneath
     * it. The oldest snapshot is never popped, since a stack of one or zero returns 0. Returns 1
     * on success and -1 on missing files or an exception. Example: undo [A, B, C] becomes [A, B]
     * with redo [C], showing B.
     */
    fun undo(): Int {
        try {
            if (undoStack.size <= 1) return 0
            undoStack[undoStack.lastIndex].let {
                undoStack.remove(it)
                redoStack.add(it)
            }
            if (undoStack.isEmpty()) return 0
            undoStack[undoStack.lastIndex].let {
                if (!areLayerFilesSaved(it)) return -1
                layers.clear()
                it.layersData.forEach { layerData ->
                    layers.add(layerData.transform(this))
                }
                undoStackLiveData.value = undoStack
                redoStackLiveData.value = redoStack
                refresh()
                return 1
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * Requires layers[0] to be a BackgroundLayer; any other type makes the cast throw.
     */
    fun update3DBitmap(backgroundBitmap: Bitmap, foregroundBitmap: Bitmap) {
        if (layers.isEmpty()) return
        (layers[0] as BackgroundLayer).updateSourceBitmap(backgroundBitmap)
        foregroundLayer.updateSourceBitmap(foregroundBitmap)
        refresh()
    }

    /**
     * Old size and scale are captured before the new size and layout replace them, then passed to
     * every layer, as in onSizeChanged.
     */
    fun updateCanvas(w: Int, h: Int) {
        val oldCanvasWidth = canvasWidth * 1f
        val oldCanvasHeight = canvasHeight * 1f
        val oldScale = getAllScale()
        canvasWidth = w
        canvasHeight = h
        resetCanvasLayout()
        layers.forEach { layer ->
            layer.updateCoordinateSystem(oldCanvasWidth, oldCanvasHeight, oldScale)
        }
        refresh()
    }

    /**
     * Does the same work as updateCanvas.
     */
    fun updateCanvasSize(widthWidth: Int, heightHeight: Int) {
        val oldCanvasWidth = canvasWidth * 1f
        val oldCanvasHeight = canvasHeight * 1f
        val oldScale = getAllScale()
        canvasWidth = widthWidth
        canvasHeight = heightHeight
        resetCanvasLayout()
        layers.forEach { layer ->
            layer.updateCoordinateSystem(oldCanvasWidth, oldCanvasHeight, oldScale)
        }
        refresh()
    }

    /**
     * Like pickColor, but also reports the sampled color, or white on failure, to
     * onColorChangeListener.
     */
    fun updateColor() {
        if (selectedLayer != null) {
            try {
                val bitmapX = this.toX(touchX)
                val bitmapY = this.toY(touchY)

                bitmap.getPixel(bitmapX.toInt(), bitmapY.toInt()).apply {
                    val color = Color.argb(
                        Color.alpha(this),
                        Color.red(this),
                        Color.green(this),
                        Color.blue(this)
                    )
                    selectedLayer?.pickedColor = color
                    onColorChangeListener?.invoke(color)
                }
            } catch (e: Throwable) {
                selectedLayer?.pickedColor = Color.WHITE
                onColorChangeListener?.invoke(Color.WHITE)
            }
        }
    }

    /**
     * Also passes the caller's action with the color to onColorSelectListener, after
     * onColorChangeListener.
     */
    fun updateColor(action: Int) {
        if (selectedLayer != null) {
            try {
                val bitmapX = this.toX(touchX)
                val bitmapY = this.toY(touchY)

                bitmap.getPixel(bitmapX.toInt(), bitmapY.toInt()).apply {
                    val color = Color.argb(
                        Color.alpha(this),
                        Color.red(this),
                        Color.green(this),
                        Color.blue(this)
                    )
                    selectedLayer?.pickedColor = color
                    onColorChangeListener?.invoke(color)
                    onColorSelectListener?.invoke(action, color)
                }
            } catch (e: Throwable) {
                selectedLayer?.pickedColor = Color.WHITE
                onColorChangeListener?.invoke(Color.WHITE)
                onColorSelectListener?.invoke(action, Color.WHITE)
            }
        }
    }

    /**
     * Replaces the foreground layer's display bitmap and redraws; the previous bitmap is not
     * recycled here, unlike in removeForeground.
     */
    fun updateFgBitmap(foregroundBitmap: Bitmap?) {
        foregroundLayer.fBitmap = foregroundBitmap
        refresh()
    }
}
