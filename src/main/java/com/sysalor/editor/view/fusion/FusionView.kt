/*
 * Composites a base bitmap with a movable, rotatable material bitmap, a mask that cuts parts out
 * of the material, and an optional shape bitmap with corner handles, all blended through a
 * PorterDuff mode. Touch events go to a TouchDetector chosen by currentFun, and its gesture
 * listener calls back into translate, rotate, scale, their shape variants and approachAnchor. The
 * material's state lives in mtMatrix, contentRect and rotateAngle, and the shape's in shapeMatrix,
 * shapeRect and shapeRotateAngle; refresh then triggers a redraw. onDraw wraps drawContent in the
 * view transform that onSizeChanged and setScale maintain, and save() reuses drawContent to render
 * at bitmap resolution. The constructor that takes a bitmap sets the lateinit bitmaps and touch
 * detectors, and updateMaterialBitmapWithBlendMode creates the mask and binds maskCanvas before
 * any material is drawn.
 */
package com.sysalor.editor.view.fusion

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.fusion.gesture.OnEraserTouchGestureListener
import com.sysalor.editor.view.fusion.gesture.OnMoveTouchGestureListener
import com.sysalor.editor.view.fusion.gesture.OnRestoreTouchGestureListener
import com.sysalor.editor.view.fusion.gesture.OnShapeTouchGestureListener
import com.sysalor.editor.view.fusion.gesture.OnTouchGestureListener
import com.sysalor.editor.view.editor.shape.Line
import com.sysalor.editor.view.fusion.util.FusionUtil
import com.sysalor.editor.view.gesture.ITouchDetector
import com.sysalor.editor.view.gesture.TouchDetector
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FusionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), LifecycleObserver, CoroutineScope  {
    /**
     * Bounds for the user zoom factor scale, enforced in setScale. They multiply baseScale, so
     * with a fit scale of 0.5 the on-screen scale ranges from 0.1 to 5.
     */
    companion object {
        const val MAX_SCALE = 10f
        const val MIN_SCALE = 0.2f
    }

    /**
     * Interaction mode. onTouchEvent picks a detector by it, toY picks the vertical touch offset
     * by it, and drawContent picks the brush preview radius by it. DEFAULT has no entry in
     * touchDetectorMap and falls through to defaultTouchDetector.
     */
    enum class Fun {
        DEFAULT,
        MOVE,             //移动
        ERASER,           //橡皮擦
        RESTORE,         //恢复
        ROTATE,           //旋转
        ZOOM,             //缩放
        SHAPE_DELETE,   //删除造型
        SHAPE_ZOOM,     //缩放造型
        SHAPE_ROTATE,   //旋转造型
        SHAPE_MOVE,     //移动造型
        SHAPE_SCALE_X,     //造型左右翻转
        SHAPE_SCALE_Y       //造型上下翻转
    }

    /**
     * Base layer, drawn first in drawContent. Its size sets the canvas size in save().
     * updateBitmap replaces it and leaves sourceBitmap untouched.
     */
    private lateinit var bitmap: Bitmap//功能Bitmap
    /**
     * Mutable ARGB_8888 copy of the constructor bitmap. It is drawn under bitmap only while
     * isJustDrawOriginal is set, and its size is what updateMaterialBitmapWithBlendMode fits the
     * material to.
     */
    lateinit var sourceBitmap: Bitmap
        private set
    /**
     * Fixed at construction from the first bitmap. onSizeChanged, shape placement and the snap
     * anchors in approachAnchor all measure against these values, even after updateBitmap.
     */
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0

    /**
     * While null, drawContent skips the whole blended layer, including the shape drawn through
     * shapePaint; only the shape outline and handles are then drawn.
     */
    private var materialBitmap: Bitmap? = null
    /**
     * Same pixel size as the material. Opaque pixels painted here through maskCanvas are cut out
     * of the material by clearPaint, because both are drawn with mtMatrix. So alpha in this bitmap
     * means erased.
     */
    private lateinit var maskBitmap: Bitmap
    /**
     * Non-null while a shape is being edited; shapeToMask and the close handle in setUpShapeMode
     * set it back to null.
     */
    var shapeBitmap: Bitmap? = null
    /**
     * The setter redraws so the brush preview follows mode changes.
     */
    var currentFun = Fun.DEFAULT
        set(value) {
            field = value
            refresh()
        }

    /**
     * The blend mode last passed in. MULTIPLY changes both drawContent, which adds a white
     * underlay, and setBlendPaintAlpha, which uses a colour matrix instead of paint alpha.
     */
    var currentMode: PorterDuff.Mode? = null
    /**
     * Toggled only by reverse; the mask pixels themselves are inverted there, and this flag
     * records how many times that has happened, odd or even.
     */
    var isReversed = false//图层是否反向
    /**
     * Shows the rotate/zoom ring around the material. setUpMtMode can only hit its icons while
     * this is true, and save() clears it.
     */
    var indicator = false//是否打开操作框
    /**
     * Fit-to-view scale and centring offset, recomputed on every onSizeChanged.
     */
    private var baseScale = 1f
    private var baseTranX: Float = 0f
    private var baseTranY: Float = 0f

    /**
     * User zoom on top of baseScale. onSizeChanged resets it to 1 and setScale clamps it to
     * MIN_SCALE..MAX_SCALE.
     */
    var scale = 1f
        private set
    /**
     * User pan in view pixels. The overridden translation accessors below read and write these, so
     * setting translationX or translationY pans the drawing instead of moving the View.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    var touching = false//是否触摸
    /**
     * Material rotation in degrees about contentRect's centre. It is applied at draw time and not
     * stored in mtMatrix, so hit tests un-rotate touches by it.
     */
    private var rotateAngle = 0f
    /**
     * Previous raw atan angle seen by rotateAndScale, so each call adds only the change since the
     * last event.
     */
    private var lastRotateAngle = 0f
    /**
     * Shape rotation in degrees about shapeRect's centre, also applied only at draw time and
     * mask-bake time.
     */
    var shapeRotateAngle = 0f
    /**
     * Added to a 40 px base radius for the eraser preview circle; for example, 20 gives a radius
     * of 60.
     */
    var maskEraserBrushSize = 0f
        set(value) {
            field = value
            refresh()
        }
    /**
     * Used as the circlePaint alpha (0–255) for the eraser preview. It has no setter, so a change
     * shows on the next redraw.
     */
    var maskEraserAlphaSize = 255f
    /**
     * Blur radius of the eraser preview. 0 means no BlurMaskFilter at all.
     */
    var maskEraserFeatherSize = 20f
        set(value) {
            field = value
            refresh()
        }
    /**
     * Restore-mode counterparts of the eraser preview settings above, used the same way in
     * drawContent.
     */
    var maskRestoreBrushSize = 0f
        set(value) {
            field = value
            refresh()
        }
    var maskRestoreAlphaSize = 255f
    var maskRestoreFeatherSize = 20f
        set(value) {
            field = value
            refresh()
        }
    /**
     * Subtracted from the touch Y in toY in every non-shape mode. For example, 100 makes a touch
     * at 500 act as if it landed at 400.
     */
    var eraserOffset = 0f
        set(value) {
            field = value
            refresh()
        }
    var restoreOffset = 0f
        set(value) {
            field = value
            refresh()
        }
    /**
     * Last value given to setBlendPaintAlpha.
     */
    private var blendAlpha = 255

    /**
     * Alpha of eraserPaint, the layer paint around the material and shape. The default 204 of 255
     * draws both at 80% opacity.
     */
    var alphaSize = 204f
        set(value) {
            field = value
            eraserPaint.alpha = field.toInt()
            refresh()
        }
    /**
     * When true, drawContent paints a brush preview circle.
     */
    var isShowMode = false//是否显示模式（用于显示画笔模式）
    var isShowTouch = false//是否显示触摸位置
        set(value) {
            field = value
            refresh()
        }
    /**
     * Overwritten on every touch event: true for a single pointer, false for multi-touch.
     */
    var isEditMode = true//是否是编辑模式（true橡皮擦/恢复模式）
    var isJustDrawOriginal = false

    private var sizeInitialized = false//尺寸是否初始化

    /**
     * Invoked when a touch hits the close icon at the shape's top-left, before shapeBitmap is
     * cleared.
     */
    var onShapeDeleteListener: (() -> Unit)? = null

    /**
     * Fallback detector for modes with no entry in touchDetectorMap. It is the only detector with
     * long press enabled.
     */
    private lateinit var defaultTouchDetector: TouchDetector
    private lateinit var moveTouchDetector: TouchDetector
    private lateinit var restoreTouchDetector: TouchDetector
    private lateinit var eraserTouchDetector: TouchDetector
    private lateinit var shapeTouchDetector: TouchDetector

    var isAdsorption = true//是否开启吸附线

    /**
     * Filled in the bitmap constructor. All six SHAPE_ modes map to the same shapeTouchDetector
     * instance.
     */
    private val touchDetectorMap = HashMap<Fun, ITouchDetector>()

    /**
     * Layer paint for the material group. It carries the blend xfermode plus either a plain alpha
     * or a colour matrix filter, chosen in setBlendPaintAlpha.
     */
    private var blendPaint = Paint()
    /**
     * Layer paint wrapping the material and shape; its alpha comes from alphaSize.
     */
    private var eraserPaint = Paint()
    /**
     * DST_OUT: wherever the mask is opaque, the material already drawn underneath becomes
     * transparent.
     */
    private var clearPaint = Paint()
    private var circlePaint = Paint()
    private var indicatorPaint = Paint()
    /**
     * Outline of shapeRect. drawContent divides its stroke width by allScale so the outline stays
     * 1 px on screen.
     */
    var mtPaint = Paint()
    /**
     * Applied when the shape bitmap is composited inside the material layer, so the shape
     * interacts with the material and not directly with the base.
     */
    var shapePaint = Paint()
    private var borderPaint = Paint()
    /**
     * Maps material pixels into base-bitmap coordinates using scale and translation only.
     * contentRect is kept as the mapped bounds and updated in step with it.
     */
    var mtMatrix = Matrix()
    /**
     * Maps shape pixels into base-bitmap coordinates, kept in step with shapeRect.
     */
    var shapeMatrix = Matrix()

    /**
     * Cumulative zoom applied to the material through the indicator; it scales the ring radius.
     * rotateAndScale keeps it between 0.5 and 5, while scale() checks only the minimum size.
     */
    private var shapeScale = 1f
    /**
     * Unrotated shape bounds in base-bitmap coordinates; the rotation is held separately in
     * shapeRotateAngle.
     */
    var shapeRect = RectF()           //ItemMask矩形
    /**
     * Bounds of the outer indicator circle, rebuilt on each draw. scale() and setUpMtMode read it,
     * so they see the last drawn frame.
     */
    private var indicatorRect = RectF()
    /**
     * Handle rects placed by drawContent around shapeRect in unrotated base-bitmap coordinates.
     * setUpShapeMode hit-tests against them, so they hold valid positions only after a frame with
     * a shape has been drawn.
     */
    private var bottomLeftRect = Rect()
    private var topLeftRect = Rect()
    private var topRightRect = Rect()
    private var bottomRightRect = Rect()
    private var flipHRect = Rect()
    private var flipVRect = Rect()
    private var indicatorRotateRect = Rect()//旋转框的Rect
    private var indicatorZoomRect = Rect()//缩放框的Rect
    /**
     * Draws into maskBitmap once updateMaterialBitmapWithBlendMode binds it. reverse, auto and
     * shapeToMask edit the mask through this canvas.
     */
    var maskCanvas = Canvas()
        private set

    /**
     * Handle icons, decoded once in init and drawn scaled into the handle rects.
     */
    private var rotateIcon: Bitmap                            //旋转icon
    private var zoomIcon: Bitmap                              //缩放icon
    private var closeIcon: Bitmap                             //关闭icon
    private var flipHIcon: Bitmap                             //左右翻转icon
    private var flipVIcon: Bitmap                               //上下翻转icon

    var longPress = MutableLiveData<Boolean>()

    /**
     * Scratch copy of shapeRect or contentRect, used in approachAnchor.
     */
    private var tempRect = RectF()//绘制临时的RectF
    /**
     * Material bounds in base-bitmap coordinates, moved and scaled together with mtMatrix;
     * rotation lives in rotateAngle.
     */
    private var contentRect: RectF = RectF()
    private var boundPoint: PointF = PointF()

    /**
     * Guide lines in view coordinates found by approachAnchor. drawLines shows them only while
     * touching is true.
     */
    private var signalLines: LinkedList<Line> = LinkedList()//触摸后显示临界线
    /**
     * Built in onSizeChanged in a fixed order: vertical, horizontal, vertical, horizontal.
     * approachAnchor pairs them with auxPointList by index.
     */
    private var auxLines: LinkedList<Line> = LinkedList()//辅助临界线
    private var linePaint: Paint = Paint()

    /**
     * Shared scratch point for the hit tests in setUpMtMode and setUpShapeMode, overwritten on
     * each check.
     */
    var pointF = PointF()//用于计算
    private var boundRect: RectF = RectF()
    /**
     * A 4x5 colour matrix in row-major order: rows R, G, B, A, with the fifth column an additive
     * offset in 0–255. It starts as the identity, and setBlendPaintAlpha rewrites entries in
     * place.
     */
    private val colorMatrixArray = floatArrayOf(
        1f, 0f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f, 0f,
        0f, 0f, 1f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f
    )

    private var colorMatrix: ColorMatrix = ColorMatrix(colorMatrixArray)

    /**
     * Does not redraw; the ring appears on the next invalidate.
     */
    fun openIndicator() {
        indicator = true
    }

    /**
     * Each call launches its own delayed close, and earlier ones stay pending. So the ring hides 3
     * s after the oldest pending call, even if openIndicator ran in between.
     */
    fun closeIndicator() {
        //延时关闭操作框
        launch(Dispatchers.IO) {
            delay(3000)
            indicator = false
            refresh()
        }
    }

    /**
     * Runs for every constructor, before the body of the bitmap constructor.
     */
    init {
        closeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.e_ic_layer_close)
        zoomIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.e_ic_layer_zoom)
        rotateIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.e_ic_layer_rotate)
        flipHIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.e_ic_layer_h)
        flipVIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.e_ic_layer_v)
    }

    /**
     * The only path that sets bitmap, sourceBitmap, the size fields and the touch detectors.
     * onDraw and onTouchEvent read them.
     */
    constructor(context: Context, bitmap: Bitmap) : this(context) {
        this.bitmap = bitmap
        // The copy keeps the starting pixels, so replacing bitmap through updateBitmap still
        // leaves the original available for isJustDrawOriginal.
        this.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        this.bitmapWidth = bitmap.width
        this.bitmapHeight = bitmap.height

        this.defaultTouchDetector =
            TouchDetector(context, OnTouchGestureListener(this))//橡皮擦/恢复模式下使用的手势识别
        defaultTouchDetector.setIsLongpressEnabled(true)
        this.moveTouchDetector = TouchDetector(context, OnMoveTouchGestureListener(this))
        touchDetectorMap[Fun.MOVE] = moveTouchDetector
        this.eraserTouchDetector = TouchDetector(context, OnEraserTouchGestureListener(this))
        touchDetectorMap[Fun.ERASER] = eraserTouchDetector
        this.restoreTouchDetector = TouchDetector(context, OnRestoreTouchGestureListener(this))
        touchDetectorMap[Fun.RESTORE] = restoreTouchDetector
        this.shapeTouchDetector = TouchDetector(context, OnShapeTouchGestureListener(this))
        // Every shape sub-mode maps to the same detector, so a switch between them inside
        // setUpShapeMode keeps routing to one listener.
        touchDetectorMap[Fun.SHAPE_DELETE] = shapeTouchDetector
        touchDetectorMap[Fun.SHAPE_MOVE] = shapeTouchDetector
        touchDetectorMap[Fun.SHAPE_ROTATE] = shapeTouchDetector
        touchDetectorMap[Fun.SHAPE_ZOOM] = shapeTouchDetector
        touchDetectorMap[Fun.SHAPE_SCALE_X] = shapeTouchDetector
        touchDetectorMap[Fun.SHAPE_SCALE_Y] = shapeTouchDetector

        borderPaint.color = Color.parseColor("#9900B5FF")
        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = 2f

        blendPaint.isAntiAlias = true
        blendPaint.isDither = true

        clearPaint.isAntiAlias = true
        clearPaint.isDither = true
        clearPaint.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.FILL
        circlePaint.strokeJoin = Paint.Join.ROUND
        circlePaint.strokeCap = Paint.Cap.ROUND
        circlePaint.color = Color.parseColor("#0095D2")

        shapePaint.xfermode = BlendUtil.intToXfermode(8)
        mtPaint.color = Color.parseColor("#0095D2")
        mtPaint.style = Paint.Style.STROKE
        mtPaint.isAntiAlias = true
        //指示框paint
        indicatorPaint.style = Paint.Style.STROKE
        indicatorPaint.color = Color.parseColor("#0095D2")

        linePaint.isAntiAlias = true
        linePaint.style = Paint.Style.STROKE
        linePaint.color = Color.parseColor("#0095D2")
    }

    /**
     * Parent of every coroutine this view launches.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Once cancelled, the Job stays cancelled, and coroutines launched in this scope later are
     * cancelled at once.
     */
    override fun onDetachedFromWindow() {
        job.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * The combined content-to-view transform is view = content · allScale + allTran. For example,
     * baseScale 0.5, scale 2, baseTranX 0 and offsetX 30 show content x 100 at view x 130.
     */
    val allScale get() = baseScale * scale
    val allTranX get() = baseTranX + offsetX
    val allTranY get() = baseTranY + offsetY

    /**
     * XOR with opaque white leaves alpha 1 − Da, so erased and kept areas of the mask swap;
     * calling it twice returns the original mask.
     */
    fun reverse() {
        //反转蒙版
        maskCanvas.drawColor(Color.WHITE, PorterDuff.Mode.XOR)
        isReversed = !isReversed
        refresh()
    }

    /**
     * Rebuilds the mask from a cut-out bitmap. The fill makes the whole material erased, then
     * DST_OUT clears the mask wherever the given bitmap is opaque, so those parts of the material
     * show. The bitmap is drawn unscaled at the mask origin.
     */
    fun auto(bitmap: Bitmap) {
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        maskCanvas.drawColor(Color.WHITE)
        maskCanvas.drawBitmap(bitmap, 0f, 0f, paint)
        refresh()
    }

    /**
     * Draws in base-bitmap coordinates: onDraw supplies the view transform, and save() draws with
     * none. Layers go bottom to top: optional original, base, a blend layer with the masked
     * material and the shape, then the shape handles, the indicator ring and the brush preview.
     */
    private fun drawContent(canvas: Canvas) {
        if (isJustDrawOriginal) {
            canvas.drawBitmap(sourceBitmap, 0f, 0f, null as? Paint)
        }

        canvas.drawBitmap(bitmap, 0f, 0f, null as? Paint)

        materialBitmap?.let {
            // Everything drawn until this layer is restored is composited onto the base using
            // blendPaint's xfermode, alpha or colour filter.
            val i = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)

            // For MULTIPLY, a white fill goes under the material, so areas the material leaves
            // transparent multiply against white and keep the base colour.
            if (currentMode == PorterDuff.Mode.MULTIPLY) {
                val j = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                canvas.drawColor(Color.WHITE)
                canvas.restoreToCount(j)
            }
            // eraserPaint's alpha fades the material and shape together when this layer is
            // restored.
            val m = canvas.saveLayer(null, eraserPaint, Canvas.ALL_SAVE_FLAG)
            materialBitmap?.let {
                val n = canvas.save()
                // Clipping to the base bitmap bounds keeps scaled or moved material from drawing
                // outside it.
                canvas.clipRect(0, 0, bitmapWidth, bitmapHeight)
                canvas.rotate(rotateAngle, contentRect.centerX(), contentRect.centerY())
                // Material and mask share mtMatrix, so mask pixels stay aligned with material
                // pixels through every move, scale and rotation.
                canvas.drawBitmap(it, mtMatrix, null as? Paint)
                canvas.drawBitmap(maskBitmap, mtMatrix, clearPaint)
                canvas.restoreToCount(n)
            }
            // The shape is drawn inside the same faded layer, blended against the material through
            // shapePaint.
            shapeBitmap?.let {
                canvas.save()
                canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
                canvas.drawBitmap(it, shapeMatrix, shapePaint)
                canvas.restore()//注意顺序
            }
            canvas.restoreToCount(m)
            canvas.restoreToCount(i)
        }

        // Outline and handle sizes are dp values divided by allScale, so they keep a constant
        // on-screen size. For example, 20 dp at 3 px/dp with allScale 0.5 is 120 content px, or 60
        // px on screen.
        shapeBitmap?.let {
            val p = canvas.save()
            canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
            mtPaint.strokeWidth = 1f / allScale
            canvas.drawRoundRect(shapeRect, 20f, 20f, mtPaint)
            val bitmapInnerSize = (DimenUtil.dp2px(context, 20) / allScale).toInt()
            val bitmapGap = (DimenUtil.dp2px(context, 4f) / allScale).toInt()
            //left-bottom
            bottomLeftRect.set(0, 0, bitmapInnerSize, bitmapInnerSize)
            bottomLeftRect.offsetTo(
                (shapeRect.left - bitmapInnerSize - bitmapGap).toInt(),
                (shapeRect.bottom + bitmapGap).toInt()
            )
            //left-top
            topLeftRect.set(0, 0, bitmapInnerSize, bitmapInnerSize)
            topLeftRect.offsetTo(
                (shapeRect.left - bitmapInnerSize - bitmapGap).toInt(),
                (shapeRect.top - bitmapInnerSize - bitmapGap).toInt()
            )
            //right-bottom
            bottomRightRect.set(0, 0, bitmapInnerSize, bitmapInnerSize)
            bottomRightRect.offsetTo(
                (shapeRect.right + bitmapGap).toInt(),
                (shapeRect.bottom + bitmapGap).toInt()
            )
            //right-top
            topRightRect.set(0, 0, bitmapInnerSize, bitmapInnerSize)
            topRightRect.offsetTo(
                (shapeRect.right + bitmapGap).toInt(),
                (shapeRect.top - bitmapInnerSize - bitmapGap).toInt()
            )
            // The horizontal-flip handle sits halfway between the top-left and bottom-left
            // handles; bottomLeftRect gets no icon and only anchors this position.
            flipHRect.set(0, 0, bitmapInnerSize, bitmapInnerSize)
            flipHRect.offsetTo(
                ((topLeftRect.left + bottomLeftRect.left) / 2f).toInt(),
                ((topLeftRect.top + bottomLeftRect.top) / 2f).toInt()
            )
            // The vertical-flip handle sits halfway between the top-left and top-right handles.
            flipVRect.set(0, 0, bitmapInnerSize, bitmapInnerSize)
            flipVRect.offsetTo(
                ((topLeftRect.left + topRightRect.left) / 2f).toInt(),
                ((topLeftRect.top + topRightRect.top) / 2f).toInt()
            )
            canvas.drawBitmap(closeIcon, null, topLeftRect, null)
            canvas.drawBitmap(zoomIcon, null, bottomRightRect, null)
            canvas.drawBitmap(rotateIcon, null, topRightRect, null)
            canvas.drawBitmap(flipHIcon, null, flipHRect, null)
            canvas.drawBitmap(flipVIcon, null, flipVRect, null)
            canvas.restoreToCount(p)
        }

        // Ring radii are 50 dp and 8 dp times shapeScale, not divided by allScale, so the ring
        // grows with zoom and material scale, while stroke widths and icons stay constant on
        // screen.
        if (indicator) {
            val n = canvas.save()
            canvas.rotate(rotateAngle, contentRect.centerX(), contentRect.centerY())
            // Concatenates the inverse of the poly-to-poly mapping that applyBoundTransform builds
            // from contentRect's corners.
            applyBoundTransform(canvas)
            val x = contentRect.centerX()
            val y = contentRect.centerY()
            val w = DimenUtil.dp2px(context, 8f)
            val h = DimenUtil.dp2px(context, 50f)
            val indicatorCircleWidth = DimenUtil.dp2px(context, 5f) / allScale

            indicatorPaint.strokeWidth = indicatorCircleWidth
            canvas.drawCircle(x, y, h * shapeScale, indicatorPaint)
            indicatorPaint.strokeWidth = indicatorCircleWidth / 2f
            canvas.drawCircle(x, y, w * shapeScale, indicatorPaint)
            val indicatorIconSize = (DimenUtil.dp2px(context, 20) / allScale).toInt()
            // Stored for scale() and setUpMtMode, which measure against the ring as last drawn.
            indicatorRect.set(x - h * shapeScale, y - h * shapeScale, x + h * shapeScale, y + h * shapeScale)
            indicatorRotateRect.set(0, 0, indicatorIconSize, indicatorIconSize)
            // Both icons are centred on the right corners of the ring's bounding box: rotate at
            // top-right, zoom at bottom-right.
            indicatorRotateRect.offsetTo((indicatorRect.right - indicatorIconSize / 2).toInt(), (indicatorRect.top - indicatorIconSize / 2).toInt())
            indicatorZoomRect.set(0, 0, indicatorIconSize, indicatorIconSize)
            indicatorZoomRect.offsetTo((indicatorRect.right - indicatorIconSize / 2).toInt(), (indicatorRect.bottom - indicatorIconSize / 2).toInt())
            canvas.drawBitmap(zoomIcon, null, indicatorZoomRect, null)
            canvas.drawBitmap(rotateIcon, null, indicatorRotateRect, null)
            canvas.restoreToCount(n)
        }

        if (isShowMode) {
            // Preview radius is a 40 px base plus the brush size of the active mode; other modes
            // draw an opaque, unblurred 40 px dot.
            val radius = when (currentFun) {
                Fun.ERASER -> {
                    circlePaint.maskFilter =
                        if (maskEraserFeatherSize != 0f) {
                            BlurMaskFilter(
                                maskEraserFeatherSize,
                                BlurMaskFilter.Blur.NORMAL
                            )
                        } else {
                            null
                        }
                    circlePaint.alpha = maskEraserAlphaSize.toInt()
                    40F + maskEraserBrushSize
                }
                Fun.RESTORE -> {
                    circlePaint.maskFilter =
                        if (maskRestoreFeatherSize != 0f) {
                            BlurMaskFilter(
                                maskRestoreFeatherSize,
                                BlurMaskFilter.Blur.NORMAL
                            )
                        } else {
                            null
                        }
                    circlePaint.alpha = maskRestoreAlphaSize.toInt()
                    40F + maskRestoreBrushSize
                }
                else -> {
                    circlePaint.maskFilter = null
                    circlePaint.alpha = 255
                    40F
                }
            }
            // Drawn at the view centre's numbers, but on a canvas already scaled and translated by
            // onDraw, so its on-screen size and position follow the view transform.
            canvas.drawCircle(width.toFloat() / 2, height.toFloat() / 2, radius, circlePaint)
        }
    }

    /**
     * Called after onDraw restores the canvas, because signal lines are stored in view
     * coordinates.
     */
    private fun drawLines(canvas: Canvas) {
        if (signalLines.isNotEmpty() && touching) {
            linePaint.strokeWidth = DimenUtil.dp2px(context, 1).toFloat()
            for (line: Line in signalLines) {
                canvas.drawLine(line.startPoint.x, line.startPoint.y, line.endPoint.x, line.endPoint.y, linePaint)
            }
        }
    }

    /**
     * Any Throwable raised while drawing is caught and printed, so the frame just stops at that
     * point.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            try {
                val n = save()
                translate(allTranX, allTranY)
                scale(allScale, allScale)
                drawContent(this)//作图

                restoreToCount(n)

                drawLines(this)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    var centerWidth: Float = 0f//屏幕中间区域的宽度
        private set
    var centerHeight: Float = 0f//屏幕中间区域的高度
        private set

    /**
     * Fits the base bitmap inside the view with its aspect ratio kept, and centres it. For
     * example, a 2000x1000 bitmap in a 1000x1000 view gives scaleX 2 > scaleY 1, so baseScale is
     * 0.5, the centre area is 1000x500 and baseTranY is 250.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        offsetX = 0f
        offsetY = 0f
        scale = 1f

        val scaleX = bitmapWidth * 1f / width
        val scaleY = bitmapHeight * 1f / height

        if (scaleX > scaleY) {
            baseScale = 1 / scaleX
            centerWidth = width.toFloat()
            centerHeight = bitmapHeight * baseScale

        } else {
            baseScale = 1 / scaleY
            centerWidth = bitmapWidth * baseScale
            centerHeight = height.toFloat()

        }
        //基本位移
        baseTranX = (width - centerWidth) / 2
        baseTranY = (height - centerHeight) / 2

        width
        height

        // The bitmap's edges in view coordinates at scale 1, rebuilt only here. approachAnchor
        // uses only their count and order.
        auxLines.clear()

        val startX: Float = toTouchX(0F)
        val startY: Float = toTouchY(0F)
        val startXLine = Line(PointF(startX, 0F), PointF(startX, height.toFloat()))
        val startYLine = Line(PointF(0F, startY), PointF(width.toFloat(), startY))

        val endX: Float = toTouchX(bitmapWidth.toFloat())
        val endY: Float = toTouchY(bitmapHeight.toFloat())
        val endXLine = Line(PointF(endX, 0F), PointF(endX, height.toFloat()))
        val endYLine = Line(PointF(0F, endY), PointF(width.toFloat(), endY))

        auxLines.add(startXLine)
        auxLines.add(startYLine)
        auxLines.add(endXLine)
        auxLines.add(endYLine)

        if (!sizeInitialized) {
            sizeInitialized = true
        }
    }


    /**
     * Routes the event by currentFun. ROTATE and ZOOM share the move detector, so a gesture
     * started on an indicator icon keeps going to the same listener. A null event returns false.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            isEditMode = pointerCount < 2
            val touchDetector = when (currentFun) {
                Fun.MOVE,
                Fun.ROTATE,
                Fun.ZOOM ->
                    moveTouchDetector
                else ->
                    touchDetectorMap[currentFun]
            }
            // The fallback is reached only when the map has no detector for the mode, such as
            // DEFAULT.
            return touchDetector?.onTouchEvent(event) ?: defaultTouchDetector.onTouchEvent(event)//橡皮擦或恢复
        }
        return false
    }

    /**
     * The delta is in base-bitmap coordinates. Matrix and rect move by the same amount, so drawing
     * and hit tests stay in agreement.
     */
    fun translateShape(start: PointF, end: PointF) {
        val offsetX = end.x - start.x
        val offsetY = end.y - start.y

        shapeMatrix.postTranslate(offsetX, offsetY)
        shapeRect.offset(offsetX, offsetY)
    }

    /**
     * Changes only shapeRotateAngle, by the signed angle between centre→start and centre→end. Both
     * points are first taken about the same centre by the same angle, which does not change the
     * angle between them.
     */
    fun rotateAndScaleShape(start: PointF, end: PointF) {
        val cX = shapeRect.centerX()
        val cY = shapeRect.centerY()
        EditorUtil.rotatePoint(start, cX, cY, -shapeRotateAngle)
        EditorUtil.rotatePoint(end, cX, cY, -shapeRotateAngle)
        val centerPoint = PointF(cX, cY)

        val a = centerPoint.x - start.x
        val b = centerPoint.y - start.y
        val c = centerPoint.x - end.x
        val d = centerPoint.y - end.y

        val ab = sqrt(((start.x - end.x) * (start.x - end.x) + (start.y - end.y) * (start.y - end.y)).toDouble())
        val aB = sqrt((a * a + b * b).toDouble())
        val cD = sqrt((c * c + d * d).toDouble())

        //旋转方向
        val s = if (a * d - c * b > 0) 1 else 0
        // Law of cosines on the triangle centre, start, end, clamped to [-1, 1] so that rounding
        // cannot send acos to NaN. For example, start (10,0) and end (0,10) about (0,0) give sides
        // 10, 10 and √200, so cos is 0 and the angle is +90.
        var cosValue = (aB * aB + cD * cD - ab * ab) / (2 * aB * cD)
        if (cosValue > 1) {
            cosValue = 1.0
        } else if (cosValue < -1) {
            cosValue = -1.0
        }
        var angle: Float = if (s != 0) {
            Math.toDegrees(acos(cosValue)).toFloat()
        } else {
            Math.toDegrees(-acos(cosValue)).toFloat()
        }

        // Adds 360 once to a negative angle; values above 360 are handled through % 360 in the
        // checks below.
        if (shapeRotateAngle < 0) {
            shapeRotateAngle += 360
        }
        // Within 2.5° of a multiple of 90, the angle snaps to that multiple, unless it is already
        // there, so that small steps can leave it.
        if (inSnapBand(shapeRotateAngle)) {
            // For example, when sitting at 90, a 1° step gives 91 without snapping back.
            shapeRotateAngle += angle
        } else if (abs((shapeRotateAngle + angle) % 360) <= 2.5f || (shapeRotateAngle + angle) % 360 >= 357.5f) {
            shapeRotateAngle = 0f
        } else if (abs((shapeRotateAngle + angle) % 360 - 90f) <= 2.5f) {
            shapeRotateAngle = 90f
        } else if (abs((shapeRotateAngle + angle) % 360 - 180f) <= 2.5f) {
            shapeRotateAngle = 180f
        } else if (abs((shapeRotateAngle + angle) % 360 - 270f) <= 2.5f) {
            shapeRotateAngle = 270f
        } else {
            shapeRotateAngle += angle
        }
    }

    /**
     * Stretches along one local axis by the ratio of end and start distances from the centre. For
     * example, a start 50 px right of centre and an end at 75 give 1.5. Dragging across the centre
     * gives a negative factor, which mirrors the shape.
     */
    fun scaleShape(start: PointF, end: PointF, isX: Boolean) {
        val cX = shapeRect.centerX()
        val cY = shapeRect.centerY()
        EditorUtil.rotatePoint(start, cX, cY, -shapeRotateAngle)
        EditorUtil.rotatePoint(end, cX, cY, -shapeRotateAngle)

        var scaleX = 1f
        var scaleY = 1f
        if (isX) {
            scaleX *= (end.x - cX) / (start.x - cX)
        } else {
            scaleY *= (end.y - cY) / (start.y - cY)
        }

        shapeMatrix.postScale(scaleX, scaleY, shapeRect.centerX(), shapeRect.centerY())
        EditorUtil.scaleRect(shapeRect, scaleX, scaleY)
    }

    /**
     * Uniform zoom. cos(acos(h/2/d)) cancels, so the factor is the end distance over the start
     * distance; start 100 and end 120 give 1.2. When the start is closer than half the height,
     * acos gets a value above 1, the result is NaN, and the factor resets to 1.
     */
    fun scaleShape(start: PointF, end: PointF) {
        val cX = shapeRect.centerX()
        val cY = shapeRect.centerY()
        EditorUtil.rotatePoint(start, cX, cY, -shapeRotateAngle)
        EditorUtil.rotatePoint(end, cX, cY, -shapeRotateAngle)

        val dPointToLine = EditorUtil.pointToPoint(start.x, start.y, cX, cY)
        val sPointToLine = EditorUtil.pointToPoint(end.x, end.y, cX, cY)
        val angle = acos(shapeRect.height() / 2f / dPointToLine)
        var scale = cos(angle) * sPointToLine * 2 / shapeRect.height()

        // Keeps each side above 80 view px, converted to content units; at allScale 0.5 that is
        // 160.
        val limit = 80 / allScale

        if (scale.isNaN() || shapeRect.width() * scale <= limit || shapeRect.height() * scale <= limit) {
            scale = 1f
        }

        shapeMatrix.postScale(scale, scale, shapeRect.centerX(), shapeRect.centerY())
        EditorUtil.scaleRect(shapeRect, scale)
    }

    /**
     * Pinch on the material. The caller supplies the scale factor, and the rotation comes from the
     * slope of the line between start and end.
     */
    fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        val limit = 80 / allScale
        if (scale.isNaN() || contentRect.width() * scale <= limit || contentRect.height() * scale <= limit) {
            mtMatrix.postScale(1f, 1f, contentRect.centerX(), contentRect.centerY())
            shapeScale *= 1f
            FusionUtil.scaleRect(contentRect, 1f)
        } else {
            var s: Float = scale
            // Keeps shapeScale strictly between 0.5 and 5 by dropping steps that would leave that
            // range. For example, shapeScale 4 with scale 1.5 would give 6, so s becomes 1.
            if (shapeScale * scale >= 5f) {
                s = 1f
            } else if (shapeScale * scale < 5f && shapeScale * scale > 0.5f) {
                s = scale
            } else {
                s = 1f
            }
            shapeScale *= s
            mtMatrix.postScale(s, s, contentRect.centerX(), contentRect.centerY())
            FusionUtil.scaleRect(contentRect, s)
        }

        // atan of the slope gives −90..90, truncated to whole degrees; when b is 0 the quotient is
        // ±Infinity and the angle is ±90.
        val a: Double = (start.y - end.y).toDouble()
        val b: Double = (start.x - end.x).toDouble()
        //正切
        val tan = a / b
        //求出弧度角
        val atan = Math.atan(tan)
        //把弧度角转化成角度
        val angle: Int = (atan * 180 / Math.PI).toInt()
        val angleF = angle.toFloat()

        //fix angle
        val fixedAngle = when {
            // Crossing vertical makes the raw angle jump by nearly 180. Any change larger than 45
            // is replaced by a fixed 5° step the other way; for example, last 80 and now −85 gives
            // −165, so +5 is used.
            angleF - lastRotateAngle > 45 -> -5f
            angleF - lastRotateAngle < -45 -> 5f
            else -> angleF - lastRotateAngle
        }

        val previousAngle = rotateAngle
        rotateAngle += fixedAngle
        lastRotateAngle = angleF

        if (rotateAngle < 0) {
            rotateAngle += 360
        }

        // No snapping when the previous angle was already in a band, so the user can rotate away
        // from a snapped position.
        if (!inSnapBand(previousAngle)) {
            if (abs(rotateAngle % 360) <= 2.5f || rotateAngle % 360 >= 357.5f) {
                rotateAngle = 0f
            } else if (abs(rotateAngle % 360 - 90f) <= 2.5f) {
                rotateAngle = 90f
            } else if (abs(rotateAngle % 360 - 180f) <= 2.5f) {
                rotateAngle = 180f
            } else if (abs(rotateAngle % 360 - 270f) <= 2.5f) {
                rotateAngle = 270f
            }
        }
    }

    /**
     * True within 2.5° of 0, 90, 180 or 270 after % 360. Kotlin's % keeps the dividend's sign, so
     * −88 does not match 270; the callers add 360 to negative angles first.
     */
    private fun inSnapBand(angle: Float): Boolean {
        val a = angle % 360
        return abs(a) <= 2.5f || a >= 357.5f || abs(a - 90f) <= 2.5f || abs(a - 180f) <= 2.5f || abs(a - 270f) <= 2.5f
    }

    /**
     * Rotates (x, y) about (px, py) by degree, writing the result into coords and also returning
     * it. Multiples of 360 skip the trig and copy the point. For example, (1,0) about the origin
     * by 90 gives (0,1), clockwise on a y-down screen.
     */
    fun rotatePoint(coords: PointF, degree: Float, x: Float, y: Float, px: Float, py: Float): PointF {
        if (degree % 360 == 0f) {
            coords.x = x
            coords.y = y
            return coords
        } else {
            val sx = x - px
            val sy = y - py
            val radius = (degree * Math.PI / 180).toFloat()
            coords.x = (sx * cos(radius.toDouble()) - sy * sin(radius.toDouble()) + px).toFloat()
            coords.y = (sx * sin(radius.toDouble()) + sy * cos(radius.toDouble()) + py).toFloat()
            return coords
        }
    }

    /**
     * The same law-of-cosines rotation and snapping as rotateAndScaleShape, applied to rotateAngle
     * around contentRect's centre.
     */
    fun rotate(start: PointF, end: PointF) {
        val centerX = contentRect.centerX()
        val centerY = contentRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        val point = PointF(centerX, centerY)

        val a = point.x - start.x
        val b = point.y - start.y
        val c = point.x - end.x
        val d = point.y - end.y

        val ab = sqrt(((start.x - end.x) * (start.x - end.x) + (start.y - end.y) * (start.y - end.y)).toDouble())
        val aB = sqrt((a * a + b * b).toDouble())
        val cD = sqrt((c * c + d * d).toDouble())
        //旋转方向
        val ss = if (a * d - c * b > 0) 1 else 0

        var cosValue = (aB * aB + cD * cD - ab * ab) / (2 * aB * cD)
        if (cosValue > 1) {
            cosValue = 1.0
        } else if (cosValue < -1) {
            cosValue = -1.0
        }
        var angle: Float = if (ss != 0) {
            Math.toDegrees(acos(cosValue)).toFloat()
        } else {
            Math.toDegrees(-acos(cosValue)).toFloat()
        }

        if (rotateAngle < 0) {
            rotateAngle += 360
        }

        if (inSnapBand(rotateAngle)) {
            rotateAngle += angle
        } else if (abs((rotateAngle + angle) % 360) <= 2.5f || (rotateAngle + angle) % 360 >= 357.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + angle) % 360 - 90f) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + angle) % 360 - 180f) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + angle) % 360 - 270f) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += angle
        }
    }

    /**
     * Pans the material: mtMatrix and contentRect move by the same base-bitmap delta.
     */
    fun translate(start: PointF, end: PointF) {
        val offsetX = end.x - start.x
        val offsetY = end.y - start.y
        mtMatrix.postTranslate(offsetX, offsetY)
        contentRect.offset(offsetX, offsetY)
    }

    /**
     * Like the uniform scaleShape, but measured against indicatorRect from the last draw. The
     * factor accumulates into shapeScale with only the minimum-size limit and no upper bound.
     */
    fun scale(start: PointF, end: PointF) {
        val cX = contentRect.centerX()
        val cY = contentRect.centerY()
        EditorUtil.rotatePoint(start, cX, cY, -rotateAngle)
        EditorUtil.rotatePoint(end, cX, cY, -rotateAngle)

        val dPointToLine = EditorUtil.pointToPoint(start.x, start.y, cX, cY)
        val sPointToLine = EditorUtil.pointToPoint(end.x, end.y, cX, cY)
        val angle = acos(indicatorRect.height() / 2f / dPointToLine)
        var scale = cos(angle) * sPointToLine * 2 / indicatorRect.height()

        val limit = 80 / allScale
        if (scale.isNaN() || indicatorRect.width() * scale <= limit || indicatorRect.height() * scale <= limit) {
            scale = 1f
        }
        shapeScale *= scale

        mtMatrix.postScale(scale, scale, contentRect.centerX(), contentRect.centerY())
        FusionUtil.scaleRect(contentRect, scale)
    }

    fun setTranslation(transX: Float, transY: Float) {
        offsetX = transX
        offsetY = transY
        refresh()
    }

    /**
     * Overridden so View translation calls pan the drawing instead of moving the View itself.
     */
    override fun setTranslationX(transX: Float) {
        this.offsetX = transX
        refresh()
    }

    override fun getTranslationX(): Float {
        return offsetX
    }

    override fun setTranslationY(transY: Float) {
        this.offsetY = transY
        refresh()
    }

    override fun getTranslationY(): Float {
        return offsetY
    }

    fun setTouchX(touchX: Float) {
    }

    fun setTouchY(touchY: Float) {
    }

    /**
     * Zooms around a pivot in base-bitmap coordinates. The pivot's view position is recorded
     * first, then offsets are solved so it stays there. With base scale 1, no offsets and pivot
     * 100: view 100 before, new scale 2 gives offsetX −2·100 + 100 = −100, and 2·100 − 100 is 100
     * again.
     */
    fun setScale(scale: Float, pivotX: Float, pivotY: Float) {
        var s = scale
        if (s < MIN_SCALE) {
            s = MIN_SCALE
        } else if (s > MAX_SCALE) {
            s = MAX_SCALE
        }

        val oldX = toTouchX(pivotX)
        val oldY = toTouchY(pivotY)

        this.scale = s
        this.offsetX = toTransX(oldX, pivotX)
        this.offsetY = toTransY(oldY, pivotY)
        refresh()
    }

    /**
     * Screen rect of the base bitmap's fit area at the current zoom. Its top-left comes from
     * toTouchX/Y of the origin, and its size is centerWidth/Height times scale. The returned RectF
     * is reused on every call.
     */
    fun getBound(): RectF {
        val boundWidth = centerWidth * scale
        val boundHeight = centerHeight * scale
        val left = toTouchX(0F)
        val top = toTouchY(0F)
        boundPoint.x = left
        boundPoint.y = top
        // With 0 degrees this only copies left and top into boundPoint.
        rotatePoint(boundPoint, 0f, left, top, (width / 2).toFloat(), (height / 2).toFloat())
        boundRect.set(boundPoint.x, boundPoint.y, boundPoint.x + boundWidth, boundPoint.y + boundHeight)
        return boundRect
    }

    /**
     * Renders through drawContent without the view transform, so the output is in base-bitmap
     * pixels. The indicator is switched off and stays off. The shape outline, handles and brush
     * preview are still drawn whenever their own conditions hold.
     */
    fun save(): Bitmap {
        val savedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val savedCanvas = Canvas(savedBitmap)
        savedCanvas.drawColor(Color.TRANSPARENT)
        indicator = false
        drawContent(savedCanvas)
        return savedBitmap
    }

    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        refresh()
    }

    /**
     * Installs a new material. It sets the blend mode, creates an empty mask at the material's
     * size, resets the material transforms, then scales the material to cover the base and centres
     * it. For example, 1000x500 on an 800x600 base: width 800 gives height 400 < 600, so ×1.5
     * makes 1200x600 at offset (−200, 0).
     */
    fun updateMaterialBitmapWithBlendMode(materialBitmap: Bitmap, blendMode: PorterDuff.Mode?) {
        if (blendMode == null) {
            blendPaint.xfermode = null
        } else {
            blendPaint.xfermode = PorterDuffXfermode(blendMode)
        }
        currentMode = blendMode
        this.materialBitmap = materialBitmap

        // A new transparent mask replaces the old one, so all earlier erasing is discarded.
        maskBitmap = Bitmap.createBitmap(materialBitmap.width, materialBitmap.height, Bitmap.Config.ARGB_8888)
        maskCanvas.setBitmap(maskBitmap)
        maskCanvas.drawColor(Color.TRANSPARENT)

        mtMatrix.reset()
        shapeScale = 1f
        rotateAngle = 0f
        lastRotateAngle = 0f

        val mbW = materialBitmap.width
        val mbH = materialBitmap.height
        val bW = sourceBitmap.width
        val bH = sourceBitmap.height
        val materialWidth = bW * 1f
        val materialHeight = materialWidth / (mbW * 1f / mbH)
        var mScaleX: Float
        var mScaleY: Float
        if (materialHeight < bH) {
            val scale = bH / materialHeight
            mScaleX = materialWidth * scale
            mScaleY = materialHeight * scale
        } else {
            mScaleX = materialWidth
            mScaleY = materialHeight
        }
        // Scale comes before translation, so the offset is in base-bitmap pixels; contentRect
        // follows the same two steps.
        mtMatrix.postScale(mScaleX / mbW, mScaleY / mbH)
        contentRect.set(0f, 0f, mScaleX, mScaleY)
        val translateX = (bW - mScaleX) / 2f
        val translateY = (bH - mScaleY) / 2f
        mtMatrix.postTranslate(translateX, translateY)
        contentRect.offset(translateX, translateY)


        refresh()
    }

    /**
     * Keeps the material, mask and transforms. blendPaint's alpha and colour filter are left as
     * they were; setBlendPaintAlpha chooses between them for the current mode.
     */
    fun updateBlendMode(blendMode: PorterDuff.Mode?) {
        if (blendMode == null) {
            blendPaint.xfermode = null
        } else {
            blendPaint.xfermode = PorterDuffXfermode(blendMode)
        }
        currentMode = blendMode

        refresh()
    }

    /**
     * invalidate on the main thread, postInvalidate from any other thread, such as the IO
     * coroutine in closeIndicator.
     */
    fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * For MULTIPLY, each colour channel becomes c·k + (255 − alpha) with k = alpha/255, pulling
     * colours toward white, which multiply leaves unchanged; the alpha row becomes a constant 255.
     * For example, alpha 51 gives k 0.2, and red 200 becomes 40 + 204 = 244. Other modes use plain
     * paint alpha.
     */
    fun setBlendPaintAlpha(alpha: Int) {
        blendAlpha = alpha
        if (currentMode == PorterDuff.Mode.MULTIPLY) {
            blendPaint.alpha = 255
            colorMatrixArray[0] = blendAlpha / 255f//r
            colorMatrixArray[4] = (255 - blendAlpha) / 1f//r
            colorMatrixArray[6] = blendAlpha / 255f//g
            colorMatrixArray[9] = (255 - blendAlpha) / 1f//g
            colorMatrixArray[12] = blendAlpha / 255f//b
            colorMatrixArray[14] = (255 - blendAlpha) / 1f//b
            colorMatrixArray[18] = 0f//a
            colorMatrixArray[19] = 255f//a
            colorMatrix.set(colorMatrixArray)
            blendPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        } else {
            blendPaint.colorFilter = null
            blendPaint.alpha = blendAlpha
        }
        refresh()
    }

    /**
     * A first shape is placed at 1/3.5 of the base width, keeps its aspect ratio and is centred;
     * for example, base 700 wide and shape 100x200 give a 200x400 rect at x 250. A replacement
     * keeps the current width and centre, takes the new aspect ratio, and keeps shapeRotateAngle.
     */
    fun setShapeMask(bitmap: Bitmap?) {
        if (this.shapeBitmap == null) {
            this.shapeBitmap = bitmap
            this.shapeBitmap?.let {
                shapeMatrix.reset()
                shapeRotateAngle = 0f

                val shapeImageAPPSizeWidth = bitmapWidth * 1.0f
                val shapeImageAPPSizeWidth2 = (shapeImageAPPSizeWidth / 3.5f)
                val shapeBeforeSizeHeight = it.height * 1.0f
                val shapeImageAPPSizeHeight = (shapeBeforeSizeHeight / it.width * shapeImageAPPSizeWidth2)

                val translateX = (shapeImageAPPSizeWidth - shapeImageAPPSizeWidth2) / 2f
                val translateY = (bitmapHeight - shapeImageAPPSizeHeight) / 2f

                // Translating first and then scaling about the translated corner leaves that
                // corner fixed, which equals scale-then-translate.
                shapeMatrix.postTranslate(translateX, translateY)
                shapeMatrix.postScale(shapeImageAPPSizeWidth2 / it.width, shapeImageAPPSizeHeight / it.height, translateX, translateY)
                shapeRect.set(
                    translateX, translateY,
                    translateX + shapeImageAPPSizeWidth2,
                    translateY + shapeImageAPPSizeHeight
                )
            }
        } else {
            this.shapeBitmap = bitmap
            this.shapeBitmap?.let {
                // The centre is stored as a fraction of the base size and multiplied back below,
                // so the new shape keeps the same centre.
                val s = shapeRect.centerX() / bitmapWidth
                val k = shapeRect.centerY() / bitmapHeight
                val shapeImageAPPSizeWidth2 = shapeRect.width()
                shapeMatrix.reset()

                val shapeImageAPPSizeHeight = it.height * shapeImageAPPSizeWidth2 / it.width
                shapeMatrix.postScale(shapeImageAPPSizeWidth2 / it.width, shapeImageAPPSizeHeight / it.height, 0f, 0f)
                val translateX = bitmapWidth * s - shapeImageAPPSizeWidth2 / 2f
                val translateY = bitmapHeight * k - shapeImageAPPSizeHeight / 2f
                shapeMatrix.postTranslate(translateX, translateY)
                shapeRect.set(
                    translateX, translateY,
                    translateX + shapeImageAPPSizeWidth2,
                    translateY + shapeImageAPPSizeHeight
                )
            }
        }

        refresh()
    }

    fun clearSignal() {
        signalLines.clear()
        refresh()
    }

    /*偏移量产生的变化+新增的偏移量引起的变化*/
    fun approachAnchor(isShape: Boolean, start: PointF, end: PointF): Pair<PointF, PointF> {
        signalLines.clear()

        val toX = end.x - start.x
        val toY = end.y - start.y

        if (isShape) {
            tempRect.set(shapeRect)
        } else {
            tempRect.set(contentRect)
        }

        val s = tempRect.left
        val p = tempRect.top
        val a = tempRect.width() / 2f
        val b = tempRect.height() / 2f

        val leftPoint = PointF(s, p + b)
        val topPoint = PointF(s + a, p + 0f)
        val rightPoint = PointF(s + tempRect.width(), p + b)
        val bottomPoint = PointF(s + a, p + tempRect.height())
        val centerPoint = PointF(s + a, p + b)

        val transformPointArray = floatArrayOf(
            leftPoint.x, leftPoint.y,
            topPoint.x, topPoint.y,
            rightPoint.x, rightPoint.y,
            bottomPoint.x, bottomPoint.y,
            centerPoint.x, centerPoint.y
        )
        val result = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)// !!!中心

        val matrix = Matrix()
        if (isShape) {
            matrix.setRotate(shapeRotateAngle, tempRect.centerX(), tempRect.centerY())//shape
        } else {
            matrix.setRotate(rotateAngle, tempRect.centerX(), tempRect.centerY())//content
        }
        // The midpoints are rotated by the current angle, so snapping uses where the rotated rect
        // appears on screen.
        matrix.mapPoints(result, transformPointArray)

        val pointList: LinkedList<PointF> = LinkedList()
        pointList.add(PointF(result[0], result[1]))
        pointList.add(PointF(result[2], result[3]))
        pointList.add(PointF(result[4], result[5]))
        pointList.add(PointF(result[6], result[7]))

        val bitmapCenterPointF = PointF(bitmapWidth / 2F, bitmapHeight / 2F)
        val auxPointList: LinkedList<PointF> = LinkedList()
        auxPointList.add(PointF(0f, bitmapHeight / 2F))
        auxPointList.add(PointF(bitmapWidth / 2F, 0f))
        auxPointList.add(PointF(bitmapWidth.toFloat(), bitmapHeight / 2F))
        auxPointList.add(PointF(bitmapWidth / 2F, bitmapHeight.toFloat()))

        val from1 = PointF(start.x, start.y)
        val to1 = PointF(end.x, end.y)

        val value = DimenUtil.dp2px(context, 3)
        // 3 dp in view pixels converted to content units; for example, 9 px at allScale 0.5
        // becomes 18.
        val minDistance = value / allScale
        for (point: PointF in pointList) {
            //每个点只吸附第一条命中的辅助线
            run breaking@{
                // Even indices test x against left or right edges, odd ones test y against top or
                // bottom. Only the index of the line is used; the drawn guide is rebuilt from the
                // anchor through toTouchX/Y.
                auxLines.forEachIndexed { index, line ->
                    val p = auxPointList[index]
                    val a = index % 2 == 0
                    if (a) {
                        //X的东西
                        if (abs(point.x + toX - p.x) <= minDistance) {
                            from1.x = end.x
                            // The delta becomes p − point. For example, midpoint x 5 dragged +3
                            // lies within the threshold of edge 0, so the delta becomes −5 and the
                            // midpoint lands at 0. A later midpoint or the centre check can
                            // overwrite this axis.
                            to1.x = end.x - (point.x - p.x)
                            signalLines.add(Line(PointF(toTouchX(p.x), 0F), PointF(toTouchX(p.x), height.toFloat())))
                            return@breaking
                        }
                    } else {
                        if (abs(point.y + toY - p.y) <= minDistance) {
                            from1.y = end.y
                            to1.y = end.y - (point.y - p.y)
                            signalLines.add(Line(PointF(0F, toTouchY(p.y)), PointF(width.toFloat(), toTouchY(p.y))))
                            return@breaking
                        }
                    }
                }
            }
        }
        // The last pair of result holds the rotated centre.
        val c = result.size - 2
        val contentCenterX = result[c]
        val contentCenterY = result[c + 1]
        // The centre uses half the edge threshold and is checked after the edges, so it overrides
        // an edge snap on the same axis.
        if (abs(contentCenterX + toX - bitmapCenterPointF.x) <= minDistance / 2) {
            //X的东西
            from1.x = end.x
            to1.x = end.x - (contentCenterX - bitmapCenterPointF.x)

            val sX: Float = toTouchX(bitmapWidth / 2F)
            val lineStartPoint = PointF(sX, 0F)
            val lineEndPoint = PointF(sX, height.toFloat())
            val line = Line(lineStartPoint, lineEndPoint)
            signalLines.add(line)
        }
        if (abs(contentCenterY + toY - bitmapCenterPointF.y) <= minDistance / 2) {
            from1.y = end.y
            to1.y = end.y - (contentCenterY - bitmapCenterPointF.y)
            val sY: Float = toTouchY(bitmapHeight / 2F)
            val lineStartPoint = PointF(0F, sY)
            val lineEndPoint = PointF(width.toFloat(), sY)
            val line = Line(lineStartPoint, lineEndPoint)
            signalLines.add(line)
        }

        return Pair(from1, to1)
    }

    /**
     * Picks the material mode for a touch in base-bitmap coordinates: rotate icon first, then zoom
     * icon, otherwise move. The touch is un-rotated about the ring's centre because the icon rects
     * are stored unrotated, and the tolerance is 15 dp on screen.
     */
    fun setUpMtMode(x: Float, y: Float) {
        currentFun = when {
            indicator && run {
                pointF.set(x, y)
                EditorUtil.rotatePoint(pointF, indicatorRect.centerX(), indicatorRect.centerY(), -rotateAngle)
                val allowError = DimenUtil.dp2px(context, 15) / allScale
                EditorUtil.pointToPoint(pointF.x, pointF.y, indicatorRotateRect.centerX().toFloat(), indicatorRotateRect.centerY().toFloat()) <=
                        allowError
            } -> {
                Fun.ROTATE//进入旋转模式
            }
            indicator && run {
                pointF.set(x, y)
                EditorUtil.rotatePoint(pointF, indicatorRect.centerX(), indicatorRect.centerY(), -rotateAngle)
                val allowError = DimenUtil.dp2px(context, 15) / allScale
                EditorUtil.pointToPoint(pointF.x, pointF.y, indicatorZoomRect.centerX().toFloat(), indicatorZoomRect.centerY().toFloat()) <= allowError
            } -> {
                Fun.ZOOM//进入缩放模式
            }
            else -> {
                Fun.MOVE//进入移动模式
            }
        }
    }

    /**
     * First match wins, in order: horizontal flip, vertical flip, close, zoom, rotate, then move.
     * Every touch that hits no handle gives SHAPE_MOVE, whether or not it falls inside the rect.
     */
    fun setUpShapeMode(x: Float, y: Float) {
        currentFun = when {
            run {
                pointF.set(x, y)
                EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
                val allowError = DimenUtil.dp2px(context, 15) / allScale
                EditorUtil.pointToPoint(pointF.x, pointF.y, flipHRect.centerX().toFloat(), flipHRect.centerY().toFloat()) <= allowError
            } -> Fun.SHAPE_SCALE_X
            run {
                pointF.set(x, y)
                EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
                val allowError = DimenUtil.dp2px(context, 15) / allScale
                EditorUtil.pointToPoint(pointF.x, pointF.y, flipVRect.centerX().toFloat(), flipVRect.centerY().toFloat()) <= allowError
            } -> Fun.SHAPE_SCALE_Y
            run {
                pointF.set(x, y)
                EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
                val allowError = DimenUtil.dp2px(context, 15) / allScale
                EditorUtil.pointToPoint(pointF.x, pointF.y, topLeftRect.centerX().toFloat(), topLeftRect.centerY().toFloat()) <= allowError
            } -> {
                // The close handle calls the listener and clears the shape; the SHAPE_DELETE set
                // here is replaced by the SHAPE_MOVE that the branch returns.
                currentFun = Fun.SHAPE_DELETE
                onShapeDeleteListener?.invoke()
                shapeBitmap = null
                refresh()

                Fun.SHAPE_MOVE
            }
            run {
                pointF.set(x, y)
                EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
                val allowError = DimenUtil.dp2px(context, 15) / allScale
                EditorUtil.pointToPoint(pointF.x, pointF.y, bottomRightRect.centerX().toFloat(), bottomRightRect.centerY().toFloat()) <= allowError
            } -> {
                Fun.SHAPE_ZOOM
            }
            run {
                pointF.set(x, y)
                EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
                val allowError = DimenUtil.dp2px(context, 15) / allScale
                EditorUtil.pointToPoint(pointF.x, pointF.y, topRightRect.centerX().toFloat(), topRightRect.centerY().toFloat()) <= allowError
            } -> {
                Fun.SHAPE_ROTATE
            }
            run {
                pointF.set(x, y)
                EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
                shapeRect.contains(pointF.x, pointF.y)
            } -> {
                Fun.SHAPE_MOVE
            }
            else -> {
                Fun.SHAPE_MOVE//进入移动模式
            }
        }
    }

    /**
     * Bakes the shape into the mask. The inverse of mtMatrix maps base-bitmap positions onto mask
     * pixels, the material rotation is undone about contentRect's centre, and the shape's own
     * rotation is applied. The null paint draws with source-over, so the shape's opaque pixels add
     * to the erased area. shapeBitmap is then cleared.
     */
    fun shapeToMask() {
        if (shapeBitmap.isUseful()) {
            val invertMatrix = Matrix()
            mtMatrix.invert(invertMatrix)
            maskCanvas.save()
            maskCanvas.concat(invertMatrix)

            //绘制时，将矩阵变回不旋转
            applyBoundTransform(maskCanvas)
            maskCanvas.rotate(360 - rotateAngle, contentRect.centerX(), contentRect.centerY())
            maskCanvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
            maskCanvas.drawBitmap(shapeBitmap!!, shapeMatrix, null)

            maskCanvas.restore()
            shapeBitmap = null
        }
    }

    /**
     * Builds a poly-to-poly mapping from contentRect's four corners to the quad formed from its
     * left, top, width and height, and concatenates its inverse onto the canvas; a null canvas is
     * ignored.
     */
    private fun applyBoundTransform(canvas: Canvas?) {
        val borderCircles = floatArrayOf(
            contentRect.left, contentRect.top,//左上x|y
            contentRect.right, contentRect.top,//右上x|y
            contentRect.right, contentRect.bottom,//右下x|y
            contentRect.left, contentRect.bottom//左下x|y
        )

        val boundWidth = contentRect.width()
        val boundHeight = contentRect.height()
        val afterBorderCircles =
            floatArrayOf(contentRect.left, contentRect.top, contentRect.left + boundWidth, contentRect.top, contentRect.left + boundWidth, contentRect.top + boundHeight, contentRect.left, contentRect.top + boundHeight)

        val boundMatrix = Matrix()
        val invertMatrix = Matrix()
        boundMatrix.setPolyToPoly(borderCircles, 0, afterBorderCircles, 0, 4)
        boundMatrix.invert(invertMatrix)
        canvas?.concat(invertMatrix)//取消矩阵
    }

    /**
     * Converts content (base-bitmap) coordinates to view coordinates; toX is the inverse.
     */
    fun toTouchX(x: Float): Float {
        return allScale * x + allTranX
    }

    fun toTouchY(y: Float): Float {
        return allScale * y + allTranY
    }

    fun toX(touchX: Float): Float {
        return (touchX - allTranX) / allScale
    }

    /**
     * Not the exact inverse of toTouchY: outside the shape modes, eraserOffset is subtracted
     * first. For example, offset 100 at allScale 1 maps a touch at 500 to 400 − allTranY.
     */
    fun toY(touchY: Float): Float {
        val offset = when (currentFun) {
            Fun.SHAPE_MOVE,
            Fun.SHAPE_ROTATE,
            Fun.SHAPE_ZOOM,
            Fun.SHAPE_SCALE_X,
            Fun.SHAPE_SCALE_Y,
            Fun.SHAPE_DELETE -> {
                0f
            }
            else -> {
                eraserOffset
            }
        }
        return (touchY - allTranY - offset) / allScale
    }

    /**
     * Solves toTouchX(quickArtX) = touchX for the user offset, so baseTranX is removed from the
     * result; setScale calls it after changing scale.
     */
    fun toTransX(touchX: Float, quickArtX: Float): Float {
        //toTouchX(x) = touchX
        //allScale * x + allTranX'
        //allTranX'=-allScale * x + touchX
        return -allScale * quickArtX + touchX - baseTranX
    }

    /**
     * The y counterpart of toTransX, used by setScale in the same way.
     */
    fun toTransY(touchY: Float, quickArtY: Float): Float {
        //toTouchY(y) = touchY
        //allScale * y + allTranY'
        //allTranY'=-allScale * y + touchY
        return -allScale * quickArtY + touchY - baseTranY
    }

}
