package com.obsavel.libenjoyvideoeditor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.sqlite.db.logging.QVDWTNrFntxalW;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.R;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.FxMoveDragEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.util.DensityTools;
import com.obsavel.libenjoyvideoeditor.util.SystemUtility;
import com.obsavel.libgeneral.EnToolScreen;
import com.obsavel.libgeneral.log.EnToolLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 文字气泡视图，此视图为自由放置文字组件的面板
 * 
 */
public class FreePuzzleView extends View {

	/** no touch operation */
	public static final int NONE = 0;
	/** touch on the "delete" icon */
	public static final int DELETE_CELL = 2;
	/** touch on the rotation icon */
	public static final int CENTER_ROTATE = 3;
	/**
	 * Set on ACTION_DOWN when no handle and no body of the current cell was hit; ACTION_UP then
	 * reports the tap position through onTouchCell instead of finishing a transform.
	 */
	public static final int TOUCH_CELL = 4;
	/** touch on the "drag&switch" icon */
	public static final int TOUCH_DRAG = 5;
	/** touch on the "scale" icon */
	public static final int SCALE = 6;
	/**
	 * Set when the mirror handle is hit; TokenList.mirrorCell routes it by cell type, so it can
	 * end in the overlay-trim or edit callback rather than a mirror.
	 */
	public static final int MIRROR = 7;

	/**
	 * Body or drag-handle move: on each ACTION_MOVE the matrix saved at ACTION_DOWN is translated
	 * by the finger delta.
	 */
	public static final int DRAG = 1;
	/**
	 * Finger angle at ACTION_DOWN minus the rotate handle's angle around the cell center;
	 * subtracting it makes the rotation values measure from the handle, not from where the finger
	 * landed.
	 */
	private float rotationCz = 0;// 旋转角度测试值
	/**
	 * When false, ACTION_MOVE applies no transform and setTouchDrag locks the current token; every
	 * init helper sets it back to true.
	 */
	private boolean isTouchDrag = true;
	/**
	 * View center from onLayout or setCenterXY; addFreeCell only centers a new cell when both
	 * coordinates are positive.
	 */
	public int centerX;
	public int centerY;
	/**
	 * Static, so shared by every instance; addFreeCell stores the last center it used here, and
	 * the logging in onLayout and addFreeCell reads it.
	 */
	public static int centerTmpX;
	public static int centerTmpY;
	/**
	 * 控件边框相关变量
	 */
	public int w, h;
	/**
	 * Filled by setBorder from border[0] and border[1], with w and h taken from border[2] and
	 * border[3].
	 */
	public int x, y;
	/**
	 * Set by setInitOffsetXY just before addText; addFreeCell centers cells of types 0, 3, 5, 7
	 * and 8 on this point instead of on the view center.
	 */
	public float initOffsetX;// 初始偏移值
	public float initOffsetY;// 初始偏移值
	/**
	 * Degrees turned since ACTION_DOWN during a rotate-handle gesture; the value is also carried
	 * in the CellData of scale and pinch steps.
	 */
	public float rotation;
	/**
	 * The active list: adds, hit tests, drawing and token lookups all use it, and setTokenList
	 * swaps it for another entry of map_tokenList.
	 */
	public TokenList tokenList;
	/**
	 * 删除，旋转，缩放按钮图标bitmap
	 */
	private Bitmap scaleBitmap;
	private Bitmap deleteBitmap;
	private Bitmap dragSelectBitmap;
	private Bitmap dragNormalBitmap;
	private Bitmap rotateBitmap;
	private Bitmap mirrorBitmap;
	private Bitmap overlayTrimBitmap;
	private Bitmap editBitmap;
	private Bitmap flatBitmap;
	/**
	 * 键为TokenList的类别名, 值为对应的TokenList
	 */
	public HashMap<String, TokenList> map_tokenList = new HashMap<String, TokenList>();
	/**
	 * Angle of the rotate handle's center around the cell center at ACTION_DOWN, from
	 * getRotationXX; deleteFreeCell resets it to 0.
	 */
	public float rotationChange = 0;
	/**
	 * Copied into every cell that onDraw draws, through setShowOverlayTrim.
	 */
	private boolean isShowOverlayTrim = false;
	private boolean isShowEditIcon = true;//默认全默认可以显示编辑镜像按钮
	/**
	 * Pivot for the rotate, scale and snap math. Many methods overwrite it, so it holds whatever
	 * the last one stored, and setCenterMatrix(FreeCell, ...) reads it as the current center of
	 * the cell it moves.
	 */
	public PointF mid = new PointF();
	/**
	 * Finger angle around mid at ACTION_DOWN on the rotate handle, in degrees from atan2.
	 */
	public float oldRotation = 0;
	/**
	 * Finger distance from mid at ACTION_DOWN on the rotate handle; the uniform scale during the
	 * gesture is newDist / oldDist.
	 */
	float oldDist = 1;
	float newDist;
	/**
	 * Uniform scale of the current rotate gesture; it is also passed on ACTION_UP and at the end
	 * of a pinch.
	 */
	float mScale = 1;
	/**
	 * Selection toggle. While it is true the rotate, delete, scale and mirror handles ignore
	 * touches; a tap on the drag handle flips it and the end of a DRAG clears it.
	 */
	public boolean isDragSelect = false;
	/**
	 * Flipped by onCellScaleActionDown at every scale or pinch start and reported through
	 * onTouchScale, so it alternates rather than telling whether a scale is running.
	 */
	public boolean isScaleSelect = false;

	Paint paint = new Paint();

	/**
	 * While true, the next onLayout with changed bounds recomputes the center, rescales the
	 * backgrounds and re-centers cells that asked for it, then clears the flag.
	 */
	public boolean resetLayout = true;

	/**
	 * Finger position at ACTION_DOWN; the move and up deltas are measured from it.
	 */
	private float px = 0;
	private float py = 0;
	/**
	 * Cell center at ACTION_DOWN of a DRAG; ACTION_UP measures from it how far to pull the cell
	 * back inside the bounds.
	 */
	private PointF oldMid = new PointF();
	/**
	 * Per-axis scale of the scale handle: the finger's current distance from mid on each axis
	 * divided by oldScaleX or oldScaleY.
	 */
	private float mScaleX;
	private float mScaleY;
	private float oldScaleX;
	private float oldScaleY;
	/**
	 * Current gesture, one of the constants above; chosen on ACTION_DOWN and reset to NONE on
	 * ACTION_UP, at pinch end, in resetMode and on a changed layout.
	 */
	private int touchMode = NONE;

	/**
	 * 用于存在背景的数组，和FreeCell相比，它较简单，所以用独立的数据结构。
	 */
	private List<BackgroudCell> background = new ArrayList<BackgroudCell>();

	/**
	 * Keys of map_tokenList. Each add*FreeCell method selects its list by one of these keys before
	 * adding, so each category keeps, hit-tests and switches its cells on its own.
	 */
	private final String TOKEN_LIST_KEY_TEXT = "FreePuzzleViewTextEntity";
	private final String TOKEN_LIST_KEY_DYNAL_TEXT = "FreePuzzleViewDynalTextEntity";
	private final String TOKEN_LIST_KEY_MOSAIC = "FreePuzzleViewMosaicEntity";
	private final String TOKEN_LIST_KEY_FX = "FreePuzzleViewFxEntity";
	private final String TOKEN_LIST_KEY_STICKER = "FreePuzzleViewStickerEntity";
	private final String TOKEN_LIST_KEY_DRAW = "FreePuzzleViewDrawEntity";
	private final String TOKEN_LIST_KEY_GIF = "FreePuzzleViewGifEntity";
	private final String TOKEN_LIST_KEY_VIDEO = "FreePuzzleViewVideoEntity";
	private final String TOKEN_LIST_KEY_MARK_TEXT = "FreePuzzleViewMarkTextEntity";
	private final String TOKEN_LIST_KEY_MARK_STICKER = "FreePuzzleViewMarkStickerEntity";
	private final String TOKEN_LIST_KEY_COVER_TEXT = "FreePuzzleViewCoverTextEntity";

	/**
	 * Every constructor ends in init, and the context must be an Activity because the TokenList
	 * built there casts it.
	 */
	public FreePuzzleView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		init(context);
	}

	/**
	 * isUseGesture has to be set before init, because init only builds the pinch detector when it
	 * is true; the field itself starts out true.
	 */
	public FreePuzzleView(Context context, Boolean useGesture) {
		super(context);
		isUseGesture = useGesture;
		init(context);
	}

	public boolean isTouchDrag() {
		return isTouchDrag;
	}

	/**
	 * Also locks or unlocks the current token; with no token only the flag changes.
	 */
	public void setTouchDrag(boolean isTouchDrag) {
		this.isTouchDrag = isTouchDrag;
		if (tokenList.token != null) {
			tokenList.token.setLock(!isTouchDrag);
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FreePuzzleView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FreePuzzleView(Context context, AttributeSet set) {
		super(context, set);
		init(context);
	}

	private OnCellDelete onCellDelete;
	private OnCellStickerDelete oncellStickerdelete;
	private OnCellGifDelete oncellGifdelete;
	private OnCellMirror onCellMirror;
	private OnCellTextMirror oncelltextmirror;
	private OnCellStickerMirror oncellstickermirror;
	private OnCellGifMirror oncellgifmirror;
	private OnCellDrawDelete oncellDrawdelete;
	private OnCellDrawMirror oncelldrawmirror;
	private OnCellMosaicDelete oncellMosaicdelete;
	private OnCellEdit oncelledit;
	private OnCellDelete oncellTextdelete;
	private OnCellOverlayTrim onCellOverlayTrim;
	private OnCellVideoOverlayDelete onCellVideoOverlayDelete;

	/**
	 * TokenList.removeCell calls this listener when the delete handle is hit; the view itself does
	 * not take the cell out of the list.
	 */
	public void OnCellDelete(OnCellDelete oncelldelete) {
		this.onCellDelete = oncelldelete;
	}

	/**
	 * TokenList.mirrorCell calls this for every cell type other than 9 and other than a type 5
	 * cell with isShowEdit set.
	 */
	public void OnCellMirror(OnCellMirror oncellmirror) {
		this.onCellMirror = oncellmirror;
	}

	/**
	 * TokenList.mirrorCell calls this when the mirror handle of a type 9 cell, as added by
	 * addVideoFreeCell, is hit.
	 */
	public void setOnCellOverlayTrim(OnCellOverlayTrim oncelloverlaytrim) {
		this.onCellOverlayTrim = oncelloverlaytrim;
	}

	/**
	 * TokenList.mirrorCell calls this for a type 5 cell whose isShowEdit is true.
	 */
	public void setOnCellEdit(OnCellEdit oncelledit) {
		this.oncelledit = oncelledit;
	}

	/**
	 * 标记是否为编辑状态
	 * 
	 * @param isOverlayTrim
	 */
	public void setShowOverlayTrim(boolean isOverlayTrim) {
		this.isShowOverlayTrim = isOverlayTrim;
	}

	public void setShowEditIcon(boolean isShowEditIcon) {
		this.isShowEditIcon = isShowEditIcon;
	}
	public boolean getShowEditIcon(){
		return this.isShowEditIcon;
	}

	/**
	 * Recycles the off-screen layer and the handle icons and sets them to null. onDraw builds a
	 * new layer if the view is drawn again, but the icon getters return null from then on.
	 */
	public void release() {
		if (mBitmap != null && (!mBitmap.isRecycled())) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (scaleBitmap != null && (!scaleBitmap.isRecycled())) {
			scaleBitmap.recycle();
			scaleBitmap = null;
		}
		if (deleteBitmap != null && (!deleteBitmap.isRecycled())) {
			deleteBitmap.recycle();
			deleteBitmap = null;
		}
		if (dragNormalBitmap != null && (!dragNormalBitmap.isRecycled())) {
			dragNormalBitmap.recycle();
			dragNormalBitmap = null;
		}
		if (dragSelectBitmap != null && (!dragSelectBitmap.isRecycled())) {
			dragSelectBitmap.recycle();
			dragSelectBitmap = null;
		}
		if (mirrorBitmap != null && (!mirrorBitmap.isRecycled())) {
			mirrorBitmap.recycle();
			mirrorBitmap = null;
		}
		if (rotateBitmap != null && (!rotateBitmap.isRecycled())) {
			rotateBitmap.recycle();
			rotateBitmap = null;
		}
		if (overlayTrimBitmap != null && (!overlayTrimBitmap.isRecycled())) {
			overlayTrimBitmap.recycle();
			overlayTrimBitmap = null;
		}
		if (editBitmap != null && (!editBitmap.isRecycled())) {
			editBitmap.recycle();
			editBitmap = null;
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// With gestures off mScaleGestureDetector stays null, and onTouchEvent checks for that
		// before feeding it.
		if (isUseGesture) {
			setUpScaleGestureDetector();
		}
		// A pending tap stops counting as a click once the finger moves this many pixels on either
		// axis during ACTION_MOVE.
		this.touchSlop = 3;
		// The off-screen layer takes the full screen size, not the view size.
		this.width = EnToolScreen.INSTANCE.getScreenWidth(context);
		this.hight = EnToolScreen.INSTANCE.getScreenHeight(context);
		// An OutOfMemoryError leaves mBitmap and mCanvas null; onDraw tries the allocation again.
		try {
			if (mBitmap == null) {
				mBitmap = Bitmap.createBitmap(width, hight,
						Bitmap.Config.ARGB_4444);
			}
		} catch (OutOfMemoryError e) {

		}
		if (mBitmap != null) {
			mCanvas = new Canvas(mBitmap);
		}
		// This first list is not stored in map_tokenList; the first setTokenList call with any key
		// replaces it as the active list.
		tokenList = new TokenList(this);
		// Token switches and list changes on this first list trigger a redraw; lists that
		// setTokenList creates later get no such listeners.
		tokenList.addOnTokenChangedListener(new TokenList.OnTokenChangedListener() {

			@Override
			public void onTokenChanged(FreeCell cell) {
				invalidate();
			}

		});

		tokenList
				.addOnCellItemChangedListener(new TokenList.OnCellItemChangedListener() {

					@Override
					public void onLayerChanged(FreeCell cell, int dest) {
						invalidate();
					}

					@Override
					public void onCellRemoved(FreeCell cell) {
						invalidate();
					}

					@Override
					public void onCellAdded(FreeCell cell) {
						invalidate();
					}

				});
		// The handle icons are decoded from resources here and handed out through the getters
		// below; both drag icons use the same drawable.
		if (scaleBitmap == null) {
			scaleBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.draw_btn_resize);
		}
		if (deleteBitmap == null) {
			deleteBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.draw_btn_delete);
		}
		if (dragSelectBitmap==null) {
			dragSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_btn_track);
		}
		if (dragNormalBitmap==null) {
			dragNormalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_btn_track);
		}
		if (mirrorBitmap ==null) {
			mirrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_btn_turn);
		}
		if (rotateBitmap ==null) {
			rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_btn_rotate);
		}		
		if (overlayTrimBitmap ==null) {
			overlayTrimBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_overlay_trim);
		}
		
		if (editBitmap ==null) {
			editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_btn_overlay_trim);
		}
		
		// White, anti-aliased 4 px stroke used for every dashed guide line in onDraw.
		horizontalLinePaint.setStyle(Paint.Style.STROKE);
		horizontalLinePaint.setAntiAlias(true);
		horizontalLinePaint.setStrokeWidth(4);
		horizontalLinePaint.setColor(Color.WHITE);

		// Snap distance of 8 dp: the cell center snaps to a view center line when it comes within
		// this many pixels, and a snap is released once the finger has moved this far from where
		// it snapped.
		adsorbedValue = DensityTools.dp2px(context, 8);
		// Length of each dash and of each gap in the guide lines, 3 dp.
		dottedLineValue = DensityTools.dp2px(context, 3);
		mVibrator = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);// 这个VIBRATOR_SERVICE为系统服务类型，均为final static 类型。
	}

	/**
	 * 删除某个TokenList
	 */
	public void removeTokenList(String key) {
		// Only drops the map entry; if that list is the active tokenList it stays active.
		map_tokenList.remove(key);
	}

	public Bitmap getRotateBitmap() {
		return rotateBitmap;
	}

	public Bitmap getScaleBitmap() {
		return scaleBitmap;
	}

	public Bitmap getDeleteBitmap() {
		return deleteBitmap;
	}

	public void setDeleteBitmap(Bitmap deleteBitmap) {
		this.deleteBitmap = deleteBitmap;
	}

	public Bitmap getDragSelectBitmap() {
		return dragSelectBitmap;
	}

	public Bitmap getDragNormalBitmap() {
		return dragNormalBitmap;
	}

	public Bitmap getMirrorBitmap() {
		return mirrorBitmap;
	}
	public Bitmap getOverlayTrimBitmap() {
		return overlayTrimBitmap;
	}
	public Bitmap getEditBitmap() {
		return editBitmap;
	}



	/**
	 * Canvas over mBitmap; cells are drawn into this layer, and onDraw copies the layer to the
	 * screen.
	 */
	private Canvas mCanvas;
	private Bitmap mBitmap;
	/**
	 * CLEAR wipes the layer when drawPaint is called with it; SRC is put back on the shared paint
	 * afterwards so the layer copy and later draws behave normally.
	 */
	private final PorterDuffXfermode clearMode = new PorterDuffXfermode(
			PorterDuff.Mode.CLEAR);
	private final PorterDuffXfermode srcMode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC);
	/**
	 * Number of dash slots tried from each end of a view center line; only dashes within the outer
	 * quarter of the view are drawn.
	 */
	private static final int DOT_COUNT = 30;// 点数量
	/**
	 * Set while the rotation is within 5 degrees of the cell's initial angle; shows the dashed
	 * cross through the cell.
	 */
	private boolean isShowCrosshairs = false;// 显示十字坐标
	/**
	 * Set while the cell center is snapped to the horizontal line through the middle of the view.
	 */
	private boolean isShowHorizontalLine = false;// 显示水平线
	/**
	 * Set while the cell center is snapped to the vertical line through the middle of the view.
	 */
	private boolean isShowVerticalLine = false;// 显示垂直线
	private Paint horizontalLinePaint = new Paint();// 十字线画笔
	/**
	 * Screen height in pixels, used for the layer size; the matching width field sits further down
	 * the class.
	 */
	private int hight;

	/**
	 * Cell handled by the current gesture; obtainFreeCell takes it from the token, and ACTION_UP
	 * and the pinch end clear it.
	 */
	private FreeCell mFreeCell = null;
	/**
	 * Set by setDragSelectNotVideoStop: moves are then ignored, and the next ACTION_UP only resets
	 * the gesture state and clears this flag.
	 */
	private boolean isDragVideoStop = false;// 发送拖动停止消息
	private boolean isUseGesture = true;

	/**
	 * Master switch: when false onDraw draws nothing and onTouchEvent returns false, so touches
	 * are not consumed.
	 */
	private boolean isDrawShow;// Surface里文字气泡是否要显示

	/**
	 * Wipes the off-screen layer to transparent without invalidating, so the screen only changes
	 * on the next onDraw.
	 */
	public void clearScreen() {
		if (paint != null && mCanvas != null) {
			paint.setXfermode(clearMode);
			mCanvas.drawPaint(paint);
			paint.setXfermode(srcMode);
		}
	}

	private Vibrator mVibrator;
	/**
	 * Each of these flags lets a snap vibrate once: it is set on the first vibration and cleared
	 * when the finger leaves the snap area or lifts.
	 */
	private boolean isVibrator = false;
	private boolean isHorizontalVibrator = false;
	private boolean isVerticalVibrator = false;
	private boolean isHorizontalAdsorbed = false;
	private boolean isVerticalAdsorbed = false;
	/**
	 * True while the x snap to the vertical center line holds; it keeps the snap from being
	 * applied again on every move until the finger is adsorbedValue away from adsorbed_x. The
	 * Vertical flag does the same for y.
	 */
	private boolean isHorizontalAdsorbArea = false;
	private boolean isVerticalAdsorbArea = false;
	/**
	 * Finger coordinates at the moment of the last snap on each axis; the release distance is
	 * measured from here.
	 */
	float adsorbed_x = 0;
	float adsorbed_y = 0;
	/**
	 * Snap corrections added up so far, added to the raw finger delta so the cell keeps its
	 * snapped place while the finger moves on; reset on ACTION_DOWN and ACTION_UP.
	 */
	float adsorbed_Offset_x = 0;
	float adsorbed_Offset_y = 0;
	private float adsorbedValue = 0;
	private float dottedLineValue = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		// A hidden view draws nothing, not even the stored layer.
		if (!isDrawShow) {
			return;
		}
		super.onDraw(canvas);
		// The layer is copied to the screen before this frame's cells are drawn into it.
		if (mBitmap != null && (!mBitmap.isRecycled())) {
			canvas.drawBitmap(mBitmap, 0, 0, paint);
		}
		// Builds the layer again if init could not allocate it; if allocation fails again, it logs
		// and skips the frame.
		if (mCanvas == null) {
			if (mBitmap == null || mBitmap.isRecycled()) {
				try {
					mBitmap = Bitmap.createBitmap(width, hight,
							Bitmap.Config.ARGB_4444);
				} catch (OutOfMemoryError e) {
					EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "ptv", "ERROR:FreePuzzleView.mBitmap not createBitmap" + e);
					return;
				}
			}
			if(mBitmap != null){
				mCanvas = new Canvas(mBitmap);
			}
			
		}

		// The layer is cleared before each cell, so after the loop it holds only the last cell in
		// list order.
		for (FreeCell cell : tokenList) {
			paint.setXfermode(clearMode);
			mCanvas.drawPaint(paint);
			paint.setXfermode(srcMode);
			cell.setShowOverlayTrim(isShowOverlayTrim);
			cell.draw(mCanvas, mBitmap, true);
		}
		
		// The token is drawn last, after one more clear and with no bitmap passed, so when a token
		// exists the layer ends up holding only the token.
		if (getTokenList().getToken()!=null) {
			paint.setXfermode(clearMode);
			mCanvas.drawPaint(paint);
			paint.setXfermode(srcMode);
			getTokenList().getToken().setShowOverlayTrim(isShowOverlayTrim);
			getTokenList().getToken().draw(mCanvas,null,true);
		}
		
		// Guide lines go straight to the screen canvas, and only while a gesture holds a cell.
		if (mFreeCell!=null) {
			if (isShowCrosshairs) {
				// Box width is ret[2] - ret[0] and height ret[5] - ret[1], measured from the first
				// mapped point at ret[0], ret[1].
				float[] ret = mFreeCell.getMapPoint();// 返回四个点值
				float widthValue = (ret[2] - ret[0]);
				float heightValue = (ret[5] - ret[1]);
				
				// 气泡中心的水平虚线
				for (int i = 0; i < widthValue / dottedLineValue; i++) {
					// Dashes step by dottedLineValue from a quarter of the width; even steps are
					// drawn and odd steps stay gaps, and only dashes that start by three quarters
					// of the width are drawn. Example: width 120 and dash 3 give i from 0 to 39,
					// starts at 30 + 3i past the left edge, and 11 dashes for i = 0, 2, ..., 20.
					float horizontalLineStartPointX =0 +widthValue/4+ i * dottedLineValue+ret[0];
					float horizontalLineEndPointX = dottedLineValue + i * dottedLineValue+widthValue/4+ret[0];

					if (i%2==0) {// i=0 表示的是虚线的起始点，如果是奇数的虚线就没有（i%2==0）判断
						if (horizontalLineStartPointX<=(widthValue* 3 / 4)+ret[0]) {//当线段起点位于这条线的1/4到3/4时 画虚线
							canvas.drawLine(horizontalLineStartPointX, heightValue / 2+ret[1],
									horizontalLineEndPointX, heightValue / 2+ret[1], horizontalLinePaint);
							}
					}
				}
				// 气泡中心的垂直虚线
				for (int i = 0; i < heightValue / dottedLineValue; i++) {
					// Same dash pattern down the height of the box, at its horizontal middle.
					float horizontalLineStartPointY =0 +heightValue/4+ (i )* dottedLineValue+ret[1];
					float horizontalLineEndPointY = dottedLineValue + (i )*dottedLineValue+ heightValue/4+ret[1];
					if (i%2==0) {// i=0 表示的是虚线的起始点，如果是奇数的虚线就没有（i%2==0）判断
						if (horizontalLineStartPointY<=( heightValue* 3 / 4)+ret[1]) {
							canvas.drawLine(widthValue/ 2+ret[0], horizontalLineStartPointY,
									widthValue / 2+ret[0], horizontalLineEndPointY, horizontalLinePaint);
							}
					}
				}
			}
			// Left segment: dashes from x = 0 over at most DOT_COUNT slots while the start is
			// within a quarter of the view width. Example: dash 3 on a 1080 px view gives even i
			// from 0 to 28, 15 dashes over the first 90 px.
			if (isShowHorizontalLine) {
				float horizontalLineStartPointX=0;
				// 视图中线的水平虚线，左右两端各画一段
				for (int i = 0; i < DOT_COUNT; i++) {
					horizontalLineStartPointX=i*dottedLineValue;
					float horizontalLineEndPointX = dottedLineValue + i*dottedLineValue;
					if (i%2==0) {// i=0 表示的是虚线的起始点，如果是奇数的虚线就没有（i%2==0）判断
						if (horizontalLineStartPointX<=(getWidth()* 1/4)) {
							canvas.drawLine(horizontalLineStartPointX, getHeight() / 2,
									horizontalLineEndPointX, getHeight() / 2, horizontalLinePaint);
							}
					}
				}
				int i=0;
				// Right segment: i counts down from DOT_COUNT to 0, so each dash starts at width -
				// i * dash and runs one dash further left, drawn for even i while the start is in
				// the last quarter.
				for (i = DOT_COUNT; i >=0; i--) {
					horizontalLineStartPointX=getWidth()-i*dottedLineValue;
					float horizontalLineEndPointX = getWidth()-i*dottedLineValue-dottedLineValue;
					
					if (i%2==0) {// i=0 表示的是虚线的起始点，如果是奇数的虚线就没有（i%2==0）判断
						if (horizontalLineStartPointX>=(getWidth()* 3/4)) {
							canvas.drawLine(horizontalLineStartPointX, getHeight() / 2,
									horizontalLineEndPointX, getHeight() / 2, horizontalLinePaint);						
						}
					}
				}
			}
			// Same two segments for the vertical center line, one from the top and one from the
			// bottom.
			if (isShowVerticalLine) {
				float horizontalLineStartPointY=0;
				// 视图中线的垂直虚线，上下两端各画一段
				for (int i = 0; i < DOT_COUNT; i++) {
					horizontalLineStartPointY=i*dottedLineValue;
					float horizontalLineEndPointY = dottedLineValue + i*dottedLineValue;
					if (i%2==0) {// i=0 表示的是虚线的起始点，如果是奇数的虚线就没有（i%2==0）判断
						if (horizontalLineStartPointY<=(getHeight()* 1/4)) {
							canvas.drawLine(getWidth() / 2, horizontalLineStartPointY,
									 getWidth() / 2, horizontalLineEndPointY, horizontalLinePaint);
							}
					}
				}
				int i=0;
				for (i = DOT_COUNT; i >=0; i--) {
					horizontalLineStartPointY=getHeight()-i*dottedLineValue;
					float horizontalLineEndPointY = getHeight()-i*dottedLineValue-dottedLineValue;
					
					if (i%2==0) {// i=0 表示的是虚线的起始点，如果是奇数的虚线就没有（i%2==0）判断
						if (horizontalLineStartPointY>=(getHeight()* 3/4)) {
							canvas.drawLine(getWidth() / 2, horizontalLineStartPointY,
									 getWidth() / 2, horizontalLineEndPointY, horizontalLinePaint);							
						}
					}
				}
			}
		}
	}

	/**
	 * 添加一张背景，显示在最底层。当新添加的背景超过了已有的背景层，那么添加的背景将代替最后一层背景
	 * 
	 * @param bitmap
	 */
	public void addBackground(Bitmap bitmap) {
		// Appends the background after the existing layers.
		addBackground(background.size(), bitmap);
	}

	/**
	 * 添加一张背景图。
	 * 
	 * @param index
	 *            添加的背景所放的层数
	 * @param bitmap
	 *            背景图
	 */
	public void addBackground(int index, Bitmap bitmap) {
		BackgroudCell cell = new BackgroudCell();
		cell.bitmap = bitmap;
		cell.matrix = new Matrix();
		// The bitmap is stretched to the view's current size on each axis; before layout
		// getWidth() and getHeight() are 0, so the scale is 0 until onLayout rescales it.
		float scaleX = (float) getWidth() / bitmap.getWidth();
		float scaleY = (float) getHeight() / bitmap.getHeight();
		cell.matrix.setScale(scaleX, scaleY);
		// An existing layer at index is removed first, then the new one goes at index if the list
		// is still longer than that, or at the end otherwise. Example with 2 layers: index 1
		// removes layer 1 and appends at position 1; index 5 removes nothing and appends at
		// position 2.
		if (background.size() > index) {
			background.remove(index);
		}
		if (background.size() > index) {
			background.add(index, cell);
		} else {
			background.add(cell);
		}
		invalidate();
	}

	/**
	 * 清除所有背景。
	 */
	public void clearBackground() {
		background.clear();
	}

	/**
	 * 背景层的数据结构
	 * 
	 */
	public class BackgroudCell {
		private Bitmap bitmap;
		/**
		 * Uses the static paint of FreeCell instead of a paint of its own.
		 */
		private Paint paint = FreeCell.defaultPaint;
		private Matrix matrix;
	}

	/**
	 * Converts rectangles from a 640x960 reference space to view pixels: entries 0 and 2 scale by
	 * width / 640, entries 1 and 3 by height / 960, and entry 4 is copied unchanged as an angle.
	 * Example on a 1080x1920 view: {64, 96, 320, 480, 45} becomes {108, 192, 540, 960, 45}. Every
	 * inner array needs at least 5 entries.
	 */
	public float[][][] toAdaptedFloatArray(int[][][] arrays) {
		float[][][] result = new float[arrays.length][][];
		for (int i = 0; i < arrays.length; i++) {
			result[i] = new float[arrays[i].length][];
			for (int j = 0; j < arrays[i].length; j++) {
				int a = arrays[i][j][0];
				int b = arrays[i][j][1];
				int c = arrays[i][j][2];
				int d = arrays[i][j][3];
				int angle = arrays[i][j][4];
				int refWidth = 640;
				int refHeight = 960;
				float a1 = a * getWidthRate(refWidth);
				float b1 = b * getHeightRate(refHeight);
				float c1 = c * getWidthRate(refWidth);
				float d1 = d * getHeightRate(refHeight);
				result[i][j] = new float[] { a1, b1, c1, d1, angle };
			}

		}
		return result;
	}

	public float getWidthRate(int refWidth) {
		return (float) getWidth() / refWidth;
	}

	public float getHeightRate(int refHeight) {
		return (float) getHeight() / refHeight;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 当布局发生改变时，重置touchMode，防止一直停在拖动或缩放状态
		if (changed) {
			touchMode = NONE;
			// The center is the midpoint of the bounds in parent coordinates, e.g. left 0 and
			// right 1080 give centerX 540; a view offset in its parent moves the center by the
			// same amount.
			if (resetLayout) {
				centerX = (right + left) / 2;
				centerY = (top + bottom) / 2;

				if (background != null && background.size() > 0) {
					for (BackgroudCell cell : background) {
						float scaleX = (float) getWidth()
								/ cell.bitmap.getWidth();
						float scaleY = (float) getHeight()
								/ cell.bitmap.getHeight();
						cell.matrix.setScale(scaleX, scaleY);

					}
				}
				// Cells added with isTranslateToCenter set are moved onto the new center.
				for (FreeCell cell : tokenList) {
					if (cell.isTranslateToCenter()) {
						cell.translateToCenter(centerX, centerY);
					}
				}
				// Cleared so later layout passes leave cell positions alone; setResetLayout(true)
				// arms it again.
				resetLayout = false;
				EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "ptv2", "onLayout changed:" + changed + " | resetLayout:" + resetLayout);
				EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "ptv2", "onLayout centerX:" + centerX + "  | centerY:" + centerY);
				EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "ptv2", "onLayout centerTmpX:" + centerTmpX + "  | centerTmpY:" + centerTmpY);
			}

		}
	}

	/**
	 * 添加一个新的 FreeCell，FreeCell没有TokenList时设为当前的TokenList
	 * 
	 * @param cell
	 * @param isTranslateToCenter 是否移动到中心点
	 */
	public void addFreeCell(FreeCell cell, boolean isTranslateToCenter) {
		// A cell already bound to a different TokenList is rejected with a RuntimeException.
		if (cell.getTokenList() == null) {
			cell.setTokenList(tokenList);
		} else {
			if (tokenList != cell.getTokenList()) {
				throw new RuntimeException("bad token list");
			}
		}
		tokenList.add(cell);
		 EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "ptv2", "FreeCell centerX:" + centerX + "  | centerY:" + centerY);
		 EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "ptv2", "FreeCell centerTmpX:" + centerTmpX + "  | centerTmpY:" + centerTmpY);
		// Stored on the cell so that onLayout can center it again later.
		cell.setTranslateToCenter(isTranslateToCenter);
		if (isTranslateToCenter) {
			// Before the first layout centerX and centerY are 0, so no centering happens here;
			// onLayout does it later while resetLayout is still true.
			if (centerX > 0 && centerY > 0) {
				
				// Types 0, 3, 5, 7 and 8, which the text, effect, mosaic, dynamic text and cover
				// text add methods use, go to initOffsetX/initOffsetY, set by addText just before;
				// every other type goes to the view center.
				if(cell.type == 0 || cell.type == 8 || cell.type == 3 || cell.type == 5 || cell.type == 7 ){
					cell.translateToCenter((int)initOffsetX,(int) initOffsetY);
				}else{
					cell.translateToCenter(centerX, centerY);
				}
				
				
				// The condition holds whenever the stored pair differs from the center or is 0,0,
				// so centerTmpX/centerTmpY end up equal to the center used here.
				if ((centerTmpX == 0 && centerTmpY == 0) || centerX != centerTmpX || centerY != centerTmpY) {
					centerTmpX = centerX;
					centerTmpY = centerY;
				}
			}
		}
		// Registers a listener that redraws the view when the cell's visibility, bitmap or text
		// changes.
		cell.setOnCellChangedListener(new FreeCell.OnCellChangedListener() {

			@Override
			public void onCellVisibilityChanged(boolean isVisible) {
				invalidate();
			}

			@Override
			public void onBitmapChanged(Bitmap bitmap) {
				invalidate();
			}

			@Override
			public void onTextChanged(String text) {
				invalidate();
			}
		});
		invalidate();
	}

	/**
	 * 获取当前触摸的FreeCell
	 * 
	 * @return
	 */
	public FreeCell getTouchedCell() {
		// Returns the token, not mFreeCell, so it also works outside a gesture.
		return tokenList.getToken();
	}

	/**
	 * 重置触摸模式为无操作状态
	 */
	public void resetMode() {
		touchMode = NONE;
	}

	private float mLastScaleFactor;
	private ScaleGestureDetector mScaleGestureDetector;
	private boolean mIsMultiPointerScaled;// 多指放大

	private void setUpScaleGestureDetector() {
		mIsMultiPointerScaled = false;
		// isNull in the listener holds the result of obtainFreeCell from onScaleBegin; when it is
		// true onScale only stores the factor and changes nothing.
		mScaleGestureDetector = new ScaleGestureDetector(getContext(),
				new ScaleGestureDetector.OnScaleGestureListener() {
					// getScaleFactor()小于1表示缩小，大于1表示放大
					boolean isNull = true;

					@Override
					public boolean onScale(
							ScaleGestureDetector scaleGestureDetector) {
						logGesture("onScale", scaleGestureDetector);
						// Takes the cell's current mapped width and height to stop shrinking at a
						// minimum size.
						int width = mFreeCell.getMapPointWH()[0];
						int height = mFreeCell.getMapPointWH()[1];
						// mLastScaleFactor holds the factor from the previous callback; a
						// shrinking step is refused once either mapped side is 10 px or less.
						if (mLastScaleFactor < 1) {
							// 缩小时气泡过小则不再缩小
							if (width <= 10 || height <= 10) {
								return false;
							}
						}
						// Scales the matrix saved in onScaleBegin, not the current one, around the
						// cell center by the factor stored on the previous callback, then reports
						// the step.
						if ((isNull == false)) {
							PointF center = mFreeCell.getCenter();

							Matrix matrix = new Matrix();
							matrix.set(mFreeCell.getSaveMatrix());
							matrix.postScale(mLastScaleFactor,
									mLastScaleFactor, center.x, center.y);
							mFreeCell.setMatrix(matrix);
							if (onCellDateListener != null) {
								onCellDateListener
										.onDateChanged(new CellData(touchMode,
												mFreeCell.getMatrix(), 0, 0,
												mLastScaleFactor,
												mLastScaleFactor, rotation,
												mFreeCell.getMapPoints(),
												center.x, center.y,
												mCurRotationTmp, 0,
												mFreeCell.rotationInit,
												isDragSelect));
							}
							invalidate();
						}
						// The factor for this event is kept here and applied on the next callback.
						mLastScaleFactor = 
								scaleGestureDetector.getScaleFactor();
						// Returning false makes the detector keep its earlier span, so
						// getScaleFactor stays the ratio to the span at onScaleBegin; that is why
						// it is applied to the saved matrix. Example: a span of 200 px at begin
						// and 300 px now gives 1.5.
						return false;
					}

					@Override
					public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
						logGesture("onScaleBegin", scaleGestureDetector);
						mLastScaleFactor = scaleGestureDetector
								.getScaleFactor();
						// Marks a pinch in progress, so onTouchEvent returns before its
						// single-finger handling until onScaleEnd.
						mIsMultiPointerScaled = true;
						isNull = obtainFreeCell();
						mFreeCell.saveMatrixState();
						// During a pinch CENTER_ROTATE only labels the CellData sent to the
						// listener.
						touchMode = CENTER_ROTATE;
						onCellScaleActionDown();
						// The pinch is declined when there is no usable cell.
						return !isNull;
					}

					@Override
					public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
						logGesture("onScaleEnd", scaleGestureDetector);
						// Sends the final data with mScale, the uniform scale last set by a
						// rotate-handle gesture, then clears the gesture so the next touch takes
						// the token afresh.
						if (onCellDateListener != null) {
							PointF center = mFreeCell.getCenter();
							onCellDateListener
									.onUpDateChanged(new CellData(touchMode,
											mFreeCell.getMatrix(), 0, 0, mScale,
											center.x, center.y, false,
											isDragSelect));
							onCellDateListener.onUp();
						}
						touchMode = NONE;
						mFreeCell = null;
						mIsMultiPointerScaled = false;
					}
				});
	}

	private void logGesture(String method,
			ScaleGestureDetector scaleGestureDetector) {
		EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "FreePuzzleView", method+": getScaleFactor: "
				+ scaleGestureDetector.getScaleFactor());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDrawShow) {
			return false;
		}
		// obtainFreeCell returns true when there is no token or the token is a preview; the event
		// is then not consumed.
		if (mFreeCell == null && obtainFreeCell()) {
			return false;
		}
		// 多指放大
		if (mFreeCell.type != 8 && mFreeCell.type != 10 && mScaleGestureDetector != null) {
			// Cells of type 8, as added by addCoverTextFreeCell, and of type 10 get no pinch
			// scaling; during a pinch every event is consumed here and the single-finger logic
			// below is skipped.
			mScaleGestureDetector.onTouchEvent(event);
			if (mIsMultiPointerScaled) {
				return true;
			}
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		// ACTION_DOWN decides the gesture from the handle or body that was hit.
		if (action == MotionEvent.ACTION_DOWN) {
			// 防止 tokenList为空时进入
			if (tokenList.isTokenNull()) {
				return true;
			}
			// Reads the token again, since it may have changed since the last gesture.
			if (obtainFreeCell()) {
				return false;
			}
			px = event.getX();
			py = event.getY();
			
			adsorbed_x = 0;
			adsorbed_y = 0;
			adsorbed_Offset_x = 0;
			adsorbed_Offset_y = 0;
			
			// Maps the touch point into the cell's own unrotated space by inverting its matrix, so
			// the body hit test below works for rotated and scaled cells.
			Matrix matrix = new Matrix();
			matrix.set(mFreeCell.getMatrix());
			matrix.invert(matrix);
			float[] srcBitmapPoint = { px, py };
			float[] mappedBitmapPoint = new float[2];
			matrix.mapPoints(mappedBitmapPoint, srcBitmapPoint);
			EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "abc",
					"px" + px + "qqpy" + py);
			// Handles are tested in a fixed order: rotate, drag handle, delete, scale, body,
			// mirror; where rectangles overlap the earlier one wins.
			RectF rotateRectF;
			// 如果处于选中状态，那么旋转、删除、缩放图标不响应
			if (!isDragSelect && (rotateRectF = mFreeCell.getRotateRectF()).contains(px, py)) {
				// 如果点击到旋转位置
				touchMode = CENTER_ROTATE;
				// Rotation and scale both pivot on the cell center captured now.
				mid = mFreeCell.getCenter();
				// 计算触摸点与中心点的距离
				oldDist = getSpacing(event, mid);

				oldRotation = getRotation(event, mid);

				// On a cell's first rotation the handle's current angle becomes rotationInit, the
				// zero that the reported rotation and the 5-degree snap measure from; initFlag
				// then stays false. Both branches set rotationCz from the handle angle.
				if (mFreeCell.initFlag) {
					rotationChange = getRotationXX(rotateRectF.centerX(),
							rotateRectF.centerY(), mid);
					mFreeCell.rotationInit = rotationChange;
					rotationCz = oldRotation - rotationChange;
					mFreeCell.initFlag = false;
				} else {
					rotationChange = getRotationXX(rotateRectF.centerX(),
							rotateRectF.centerY(), mid);
					rotationCz = oldRotation - rotationChange;
				}

				// Moves transform this saved matrix, so each gesture is measured from its down
				// position, not step by step.
				mFreeCell.saveMatrixState();
				onClick = false;
				if (onCellDateListener != null) {
					onCellDateListener.onDownDateChanged(isDragSelect);
				}
			} else if (mFreeCell.getDragRectF().contains(px, py)
					&& mFreeCell.type != 6) {
				// Drag handle, not for type 6, as used by the mark text and mark sticker cells:
				// starts a DRAG and flips isDragSelect.
				touchMode = DRAG;
				mFreeCell.saveMatrixState();
				pressTime = System.currentTimeMillis();
				onClick = false;
				oldMid = mFreeCell.getCenter();
				int[] wh = mFreeCell.getMapPointWH();
				// Half of the mapped size, kept for the edge clamp on ACTION_UP.
				curWidthHalf = wh[0] / 2;
				curHeightHalf = wh[1] / 2;
				if (isDragSelect) {
					isDragSelect = false;
				} else {
					isDragSelect = true;
				}
				if (onCellDateListener != null) {
					onCellDateListener.onDragSelect(isDragSelect);
				}
				// onClick is set back to true after the flip, so a short tap on the drag handle
				// still counts as a click.
				onClick = true;

				if (onCellDateListener != null) {
					onCellDateListener.onDownDateChanged(isDragSelect);
				}
			} else if (!isDragSelect
					&& mFreeCell.getDeleteRectF().contains(px, py)) {
				// Delete only calls onCellDelete through removeCell; the cell stays in the list
				// unless that listener removes it.
				touchMode = DELETE_CELL;
				mFreeCell.saveMatrixState();
				pressTime = System.currentTimeMillis();
				onClick = true;
			
				tokenList.removeCell(mFreeCell);
				
			} else if (!isDragSelect && mFreeCell.getScaleRectF().contains(px, py)) {
				// Stores the finger's starting x and y distances from the center as the divisors
				// for per-axis scaling.
				touchMode = SCALE;
				mid = mFreeCell.getCenter();
				oldScaleX = Math.abs(event.getX() - mid.x);
				oldScaleY = Math.abs(event.getY() - mid.y);
				mFreeCell.saveMatrixState();
				onClick = false;
				onCellScaleActionDown();

			} else if (mFreeCell.getXRectF().contains(px, py)
					&& mappedBitmapPoint[0] > 0
					&& mappedBitmapPoint[0] < mFreeCell.getCellWidth()
					&& mappedBitmapPoint[1] > 0
					&& mappedBitmapPoint[1] < mFreeCell.getCellHeight()) {
				// Body hit: the point must be inside the outer rectangle and, mapped into cell
				// space, strictly within 0 to width and 0 to height. It starts a DRAG without
				// flipping the selection.
				touchMode = DRAG;
				mFreeCell.saveMatrixState();
				pressTime = System.currentTimeMillis();
				onClick = true;
				oldMid = mFreeCell.getCenter();
				int[] wh = mFreeCell.getMapPointWH();
				curWidthHalf = wh[0] / 2;
				curHeightHalf = wh[1] / 2;
				if (onCellDateListener != null) {
					onCellDateListener.onDownDateChanged(isDragSelect);
				}
			} else if(!isDragSelect && mFreeCell.getMirrorRectF()!=null && mFreeCell.getMirrorRectF().contains(px, py) ){
				// Mirror handle, only when the cell has one; mirrorCell may fire the trim or edit
				// callback instead, depending on the cell type.
				touchMode = MIRROR;
				tokenList.mirrorCell(mFreeCell);
			}
			// Every hit except delete forwards the down point to the cell; a touch that hit
			// nothing becomes TOUCH_CELL.
			if (touchMode != DELETE_CELL) {
				if (touchMode == DRAG || touchMode == CENTER_ROTATE
						|| touchMode == SCALE || touchMode == TOUCH_DRAG||touchMode == MIRROR) {
					mFreeCell.touchIn(new PointF(px, py), action,isDragSelect);
				} else {
					touchMode = TOUCH_CELL;
				}
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// Clears all snap, vibration and guide state; a redraw is forced only when a center
			// line was showing.
			this.isShowCrosshairs=false;
			this.isVibrator=false;
			
			this.isHorizontalVibrator=false;
	    	this.isVerticalVibrator=false;
			this.isHorizontalAdsorbArea=false;
			this.isVerticalAdsorbArea=false;

			this.isHorizontalAdsorbed=false;
			this.isVerticalAdsorbed=false;
			adsorbed_Offset_x = 0;
			adsorbed_Offset_y = 0;
			if (this.isShowHorizontalLine || this.isShowVerticalLine) {
				this.isShowHorizontalLine = false;
				this.isShowVerticalLine = false;
				invalidate();
			}

			// For a cell of type 10 the up handling below is skipped, so mFreeCell and touchMode
			// keep their values.
			if (mFreeCell == null || mFreeCell.type != 10) {
				// 防止 tokenList为空时进入
				if ((touchMode != DELETE_CELL) && (!tokenList.isTokenNull())
						&& (mFreeCell != null) && !isDragVideoStop) {
					// A touch that hit nothing only reports its position through onTouchCell.
					if (touchMode == TOUCH_CELL) {
						if (onCellDateListener != null) {
							onCellDateListener.onTouchCell(event.getX(),
									event.getY());
						}
					} else {
						float dx = event.getX() - px;
						float dy = event.getY() - py;
						
						boolean onLiquid = false;
						// A DRAG that moved less than 15 px on both axes counts as a click:
						// onClick fires and onLiquid is passed on in the up data.
						if (Math.abs((int) dx) < 15
								&& Math.abs((int) dy) < 15
								&& onCellDateListener != null
								&& touchMode == DRAG) {
							onCellDateListener.onClick();
							onLiquid = true;
						}
						switch (touchMode) {
						case DRAG:
							// 当拖动文字图标超出四边时，拉回到边界
							mid = mFreeCell.getCenter();
							boolean isOntouchX = false;
							float move_dx = 0f;
							if (dx != 0) {
								// If the center ended more than half the width minus 20 px past
								// the right edge (width here is the screen width), the cell is
								// placed with its center at width + halfWidth - 20, as a
								// translation from oldMid applied to the saved matrix. Example:
								// width 1080 and half width 100 give center 1160, leaving 20 px on
								// screen. The left edge mirrors this at -halfWidth + 20.
								if (dx > 0 && mid.x > width + curWidthHalf - 20) {
									move_dx = width + curWidthHalf - 20
											- oldMid.x;
									isOntouchX = true;
								} else if (dx < 0
										&& mid.x < -curWidthHalf + 20) {
									move_dx = -curWidthHalf + 20 - oldMid.x;
									isOntouchX = true;
								}
							}
							boolean isOntouchY = false;
							float move_dy = 0f;
							// The vertical clamp uses getTop and getBottom, the view's bounds in
							// its parent, with the same 20 px margin.
							if (dy != 0) {
								if (dy > 0
										&& mid.y > getBottom() + curHeightHalf
												- 20) {
									move_dy = getBottom() + curHeightHalf - 20
											- oldMid.y;
									isOntouchY = true;
								} else if (dy < 0
										&& mid.y < getTop() - curHeightHalf + 20) {
									move_dy = getTop() - curHeightHalf + 20
											- oldMid.y;
									isOntouchY = true;
								}
							}
							if (isOntouchX || isOntouchY) {
								Matrix matrix = new Matrix();
								matrix.set(mFreeCell.getSaveMatrix());
								// The axis that needed no clamp keeps the raw finger delta.
								if (isOntouchY && isOntouchX) {
									matrix.postTranslate(move_dx, move_dy);
								} else if (isOntouchY) {
									matrix.postTranslate(dx, move_dy);
								} else {
									matrix.postTranslate(move_dx, dy);
								}
								mFreeCell.setMatrix(matrix);
								if (onCellDateListener != null) {
									onCellDateListener
											.onDateChanged(new CellData(
													touchMode, mFreeCell
															.getMatrix(), dx,
															dy, 0, 0, 0,
															mFreeCell
																	.getMapPoints(),
															mid.x, mid.y, 0, 0,
															0, isDragSelect));
								}
								mid = mFreeCell.getCenter();
							}
							break;
						case CENTER_ROTATE:
							invalidate();
							break;
						default:
							break;
						}
						// Up data and onUp are sent only after a drag or a rotate; scale and
						// mirror gestures end without them.
						if (onCellDateListener != null
								&& (touchMode == DRAG || touchMode == CENTER_ROTATE)) {
							onCellDateListener
									.onUpDateChanged(new CellData(
											touchMode, mFreeCell
													.getMatrix(), dx, dy,
											mScale, mid.x, mid.y, onLiquid,
											isDragSelect));
						}
						if ((touchMode == DRAG || touchMode == CENTER_ROTATE)) {
							if (onCellDateListener != null) {
								onCellDateListener.onUp();
							}
						}
						EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), null, "action up.... ");
						// A tap that stayed within touchSlop and lasted under one second notifies
						// the cell's click handling.
						if (onClick
								&& System.currentTimeMillis() - pressTime < 1000
								&& !tokenList.isTokenNull()) {
							mFreeCell.notifyOnClick();
						}
						if (touchMode == TOUCH_DRAG
								&& System.currentTimeMillis() - pressTime < 1000) {
							if (isDragSelect) {
								isDragSelect = false;
							} else {
								isDragSelect = true;
							}
							if (onCellDateListener != null) {
								onCellDateListener.onDragSelect(isDragSelect);
							}
							invalidate();
						}
						// Ending a DRAG while selected clears isDragSelect and reports it. So a
						// tap on the drag handle that started unselected selects on ACTION_DOWN
						// and deselects again here.
						if (isDragSelect && touchMode == DRAG) {
							if (isDragSelect) {
								isDragSelect = false;
							} else {
								isDragSelect = true;
							}
							if (onCellDateListener != null) {
								onCellDateListener.onDragSelect(isDragSelect);
							}
							invalidate();
						}
					}
					// Cells with move_direction 0 or 1 whose left edge ended left of 0 are pushed
					// right so the edge sits at x = 1; directions 2 and 3 get the same push down
					// at the top. It uses the unmapped cell size. Example: width 200 and center 60
					// give dif = 100 - 60 + 1 = 41, a new center of 101 and a left edge of 1.
					if (mFreeCell.move_direction == 0 || mFreeCell.move_direction == 1) {
						float cur_width = mFreeCell.getCellWH().x;
						float cur_x = mFreeCell.getCenter().x;

						if (cur_x - cur_width / 2f < 0f) {
							Matrix matrix = new Matrix();
							matrix.set(mFreeCell.getMatrix());
							float dif = cur_width / 2f - mFreeCell.getCenter().x
									+ 1f;
							matrix.postTranslate(dif, 0);
							mFreeCell.setMatrix(matrix);
							invalidate();
							if (onCellDateListener != null) {
								onCellDateListener.onDateChanged(new CellData(
										DRAG, mFreeCell.getMatrix(), dif, 0, 0, 0,
										0, mFreeCell.getMapPoints(),
										mFreeCell.getCenter().x,
										mFreeCell.getCenter().y, 0, 0, 0, isDragSelect));
							}
						}
					}
					if (mFreeCell.move_direction == 2 || mFreeCell.move_direction == 3) {
						float cur_height = mFreeCell.getCellWH().y;
						float cur_y = mFreeCell.getCenter().y;
						if (cur_y - cur_height / 2f < 0f) {
							Matrix matrix = new Matrix();
							matrix.set(mFreeCell.getMatrix());
							float dif = cur_height / 2f - mFreeCell.getCenter().y
									+ 1f;
							matrix.postTranslate(0, dif);
							mFreeCell.setMatrix(matrix);
							invalidate();
							if (onCellDateListener != null) {
								onCellDateListener.onDateChanged(new CellData(
										DRAG, mFreeCell.getMatrix(), 0, dif, 0, 0,
										0, mFreeCell.getMapPoints(),
										mFreeCell.getCenter().x,
										mFreeCell.getCenter().y, 0, 0, 0, isDragSelect));
							}
						}
					}
					// The gesture ends here, and the next event takes the token again.
					touchMode = NONE;
					mFreeCell = null;
				} else {
					touchMode = NONE;
					mFreeCell = null;
					isDragVideoStop = false;
				}
			}
		} else if (action == MotionEvent.ACTION_POINTER_UP) { // 多点触控，第二点为UP
			// Lifting a second finger hides the center guides but leaves the snap state as it is.
			this.isShowHorizontalLine = false;
			this.isShowVerticalLine = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (mFreeCell == null || mFreeCell.type != 10) {
				if (touchMode != TOUCH_CELL && touchMode != DELETE_CELL
						&& mFreeCell != null && !isDragVideoStop) {
					// Once the finger has moved touchSlop or more on either axis the pending click
					// is cancelled, and it stays cancelled for the rest of the gesture.
					if (onClick) {
						int moveX = (int) Math.abs(event.getX() - px);
						int moveY = (int) Math.abs(event.getY() - py);
						onClick = moveX < touchSlop && moveY < touchSlop;
					}
					EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "isTouchDrag", isTouchDrag + "====isTouchDrag");
					if (isTouchDrag) {
						Matrix matrix = new Matrix();
						// The token must still exist, and isTouchMoveable lets a cell refuse
						// moves.
						if (!tokenList.isTokenNull() && mFreeCell.isTouchMoveable()) {
							switch (touchMode) {
							case DRAG:
								mid = mFreeCell.getCenter();
								
								
								// Raw delta since ACTION_DOWN plus the snap offsets, applied to
								// the saved matrix; the position is therefore absolute and a snap
								// holds while the finger moves on.
								float ly_tmp = (event.getY() - py)+adsorbed_Offset_y;
								float lx_tmp = (event.getX() - px)+adsorbed_Offset_x;
								
								// 没有产生位移时不处理
								if (lx_tmp == 0	&& ly_tmp == 0) {
									break;
								}
								matrix.set(mFreeCell.getSaveMatrix());						
								matrix.postTranslate(lx_tmp,ly_tmp);
								EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "kmb117", "matrix:" + matrix.toString());
								EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "kmb117", QVDWTNrFntxalW.dGUUNeGbjngdp + lx_tmp + ";ly:" + ly_tmp+";y:"+mid.y);
								// y is the center before this move, read at the top of the case,
								// so the snap tests use the previous position.
								float y=mid.y;
								EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "kmb114", "y:"+y+";(this.getHeight() / 2-y):"+(this.getHeight() / 2-y)+";ly:"+ly_tmp+";this.getHeight() / 2:"+this.getHeight() / 2);
								
								// 靠近视图水平中线时吸附
								if (Math.abs(this.getHeight() / 2-y) <= adsorbedValue) {
									// Snap to the horizontal center line: while within
									// adsorbedValue of half the height and not yet snapped, the
									// cell is shifted by the gap, the guide shows, one vibration
									// is allowed and the gap is added to adsorbed_Offset_y.
									// Example: height 1600, adsorbedValue 24 and center 785 give a
									// shift of 15 onto 800.
									if (!this.isVerticalAdsorbArea) {
										EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "kmb117","y:"+y+";(this.getHeight() / 2-y):"+(this.getHeight() / 2-y)+";ly:"+ly_tmp+";this.getHeight() / 2:"+this.getHeight() / 2);
										matrix.postTranslate(0,this.getHeight() / 2-y);
										EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "kmb117", "matrix:" + matrix.toString());
										EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "kmb117", QVDWTNrFntxalW.dGUUNeGbjngdp+lx_tmp+";ly:"+ly_tmp+";y:"+mid.y);
										this.isShowHorizontalLine = true;
										
										//控制震动幅度
										vibratorVertical();

										adsorbed_y = event.getY();
										adsorbed_Offset_y = adsorbed_Offset_y + this.getHeight() / 2-y;
										
										isVerticalAdsorbArea=true;
										isVerticalAdsorbed=true;
									}
								} else {
									// Outside the area, the snap is released only once the finger
									// is adsorbedValue away from where it snapped; release hides
									// the guide and re-arms snapping and vibration, while the
									// offset already added stays until ACTION_UP.
									EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "kmb113","event.getY():"+event.getY()+";py:"+py+";ly:"+ly_tmp);
									if (Math.abs(event.getY() - adsorbed_y) >= adsorbedValue) {
										this.isShowHorizontalLine = false;
										
										this.isVerticalVibrator=false;
										
										isVerticalAdsorbArea=false;
										
										EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "kmb112", "isVerticalVibrator:false");
									}
								}
								
								// 靠近视图垂直中线时吸附
								if (Math.abs(this.getWidth() / 2-mid.x) <= adsorbedValue) {
									// Same snap against the vertical center line on x, tracked by
									// the Horizontal flags.
									if (!this.isHorizontalAdsorbArea) {
										matrix.postTranslate(this.getWidth() / 2-mid.x, 0);
										this.isShowVerticalLine = true;
										
										//控制震动幅度
										vibratorHorizontal();

										adsorbed_Offset_x = adsorbed_Offset_x + this.getWidth() / 2-mid.x;
										adsorbed_x = event.getX();
										
										isHorizontalAdsorbArea=true;
										isHorizontalAdsorbed=true;
										
									}
								} else {
									if (Math.abs(event.getX() - adsorbed_x) >= adsorbedValue) {
										this.isShowVerticalLine = false;
										
										this.isHorizontalVibrator=false;
										
										isHorizontalAdsorbArea=false;
									}
								}
								
								
								mFreeCell.setMatrix(matrix);
								if (onCellDateListener != null) {
									onCellDateListener.onDateChanged(new CellData(
											touchMode, mFreeCell.getMatrix(), lx_tmp, ly_tmp, 0,
											0, 0, mFreeCell.getMapPoints(), mid.x,
											mid.y, 0, 0, 0, isDragSelect));
								}
								invalidate();
								break;
							// Scales uniformly by the distance ratio and rotates by the change in
							// finger angle, both around mid and both from the saved matrix.
							// Example: a start at 100 px and 30 degrees and a finger now at 150 px
							// and 75 degrees give scale 1.5 and a 45-degree turn.
							case CENTER_ROTATE:
								float ret = getRotation(event, mid);
								rotation = ret - oldRotation;
								newDist = getSpacing(event, mid);
								mScale = newDist / oldDist;
								int[] wh = mFreeCell.getMapPointWH();
								// Shrinking stops once either mapped side is 10 px or less; the
								// event is consumed without a change.
								if (mScale < 1 && (wh[0] <= 10 || wh[1] <= 10)) {
									return true;
								}

								matrix.set(mFreeCell.getSaveMatrix());
								matrix.postScale(mScale, mScale, mid.x, mid.y);
								matrix.postRotate(rotation, mid.x, mid.y);
								mFreeCell.setMatrix(matrix);
								// Angle relative to the cell's initial handle angle, as reported
								// to the listener.
								mCurRotationTmp = ret - mFreeCell.rotationInit
										- rotationCz;// 为了兼容超过360度旋转保留的修改

								if (onCellDateListener != null) {
									onCellDateListener.onDateChanged(new CellData(
											touchMode, mFreeCell.getMatrix(), 0, 0,
											mScale, mScale, rotation, mFreeCell
													.getMapPoints(), mid.x, mid.y,
											mCurRotationTmp, 0, mFreeCell.rotationInit,
											isDragSelect));
								}
								// Snap to the initial angle: when the difference is above 0 and at
								// most 5 degrees, the rotation is worked out again to cancel it,
								// the cross guide shows and one vibration is allowed. Example:
								// rotationInit 45, rotationCz 5, oldRotation 50 and the finger at
								// 52 give changeTmp 2 and rotation 52 - 2 - 50 = 0.
								float xRotation = getRotation(event, mid);
								// 接近初始角度5度以内时吸附到初始角度
								float changeTmp = xRotation - mFreeCell.rotationInit
										- rotationCz;
								if (Math.abs(changeTmp) > 0
										&& Math.abs(changeTmp) <= 5) {
									newDist = getSpacing(event, mid);
									mScale = newDist / oldDist;
									rotation = xRotation - changeTmp - oldRotation;
									matrix = new Matrix();
									matrix.set(mFreeCell.getSaveMatrix());
									matrix.postScale(mScale, mScale, mid.x, mid.y);
									matrix.postRotate(rotation, mid.x, mid.y);
									mFreeCell.setMatrix(matrix);
									if (onCellDateListener != null) {
										onCellDateListener.onDateChanged(new CellData(
												touchMode, mFreeCell.getMatrix(), 0, 0,
												mScale, mScale, rotation, mFreeCell
														.getMapPoints(), mid.x, mid.y,
												0, 0, mFreeCell.rotationInit,
												isDragSelect));
									}
									isShowCrosshairs = true;
									vibrator();
								} else {
									this.isShowCrosshairs = false;
									this.isVibrator=false;
								}
								invalidate();
								break;
							// Per-axis scale from the finger's distance to the center, refused
							// when either ratio is under 0.1. Example: a down point 80 px right
							// and 40 px below the center and a finger now at 120 and 40 give 1.5
							// by 1.0.
							case SCALE:
								mScaleX = Math.abs(event.getX() - mid.x) / oldScaleX;
								mScaleY = Math.abs(event.getY() - mid.y) / oldScaleY;
								if (mScaleX < 0.1 || mScaleY < 0.1) {
									return true;
								}
								matrix.set(mFreeCell.getSaveMatrix());
								matrix.postScale(mScaleX, mScaleY, mid.x, mid.y);
								mFreeCell.setMatrix(matrix);
								float rotationInit = mFreeCell.rotationInit;
								if (onCellDateListener != null) {
									onCellDateListener.onDateChanged(new CellData(
											touchMode, mFreeCell.getMatrix(), 0, 0,
											mScaleX, mScaleY, rotation, mFreeCell
													.getMapPoints(), mid.x, mid.y,
											rotationInit, 0, mFreeCell.rotationInit,
											isDragSelect));
								}
								invalidate();
								break;
							default:
								break;
							}// switch
						}
					}
				}
			}
		} // else if
		// Other events are consumed as well, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Reports the down to the listener first, then flips isScaleSelect and reports the new value.
	 */
	private void onCellScaleActionDown() {
		if (onCellDateListener != null) {
			onCellDateListener.onDownDateChanged(isDragSelect);
		}
		if (isScaleSelect) {
			isScaleSelect = false;
		} else {
			isScaleSelect = true;
		}
		if (onCellDateListener != null) {
			onCellDateListener.onTouchScale(isScaleSelect);
		}
	}

	/**
	 * Keeps mFreeCell in step with the token: it is taken when empty or when the token's id
	 * differs, and a null token leaves an existing mFreeCell in place. Returns true, meaning
	 * nothing to handle, when there is no cell or it is a preview, and clears mFreeCell in the
	 * preview case.
	 */
	private boolean obtainFreeCell() {
		if (mFreeCell == null) {
			mFreeCell = tokenList.getToken();
		} else {
			if (tokenList.getToken() != null
					&& mFreeCell.id != tokenList.getToken().id) {
				mFreeCell = getTokenList().getToken();
			}

		}
		if (mFreeCell == null) {
			return true;
		}
		if (mFreeCell.isPreview) {
			mFreeCell = null;
			return true;
		}
		return false;
	}

	/**
	 * Distance between the first two pointers; the event needs at least two.
	 */
	private float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Distance of the primary pointer from mid.
	 */
	private float getSpacing(MotionEvent event, PointF mid) {
		float x = event.getX() - mid.x;
		float y = event.getY() - mid.y;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Midpoint of the first two pointers.
	 */
	private PointF getMiddle(MotionEvent event) {
		PointF point = new PointF();
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		point.set(x, y);
		return point;
	}

	/**
	 * Angle in degrees of the line from pointer 1 to pointer 0, between -180 and 180.
	 */
	private float getRotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Angle of the primary pointer around mid; screen y points down, so positive values turn
	 * clockwise from the +x axis, e.g. a point straight below mid gives 90.
	 */
	private float getRotation(MotionEvent event, PointF mid) {
		double delta_x = (event.getX() - mid.x);
		double delta_y = (event.getY() - mid.y);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private float getRotationXX(float x, float y, PointF mid) {
		double delta_x = (x - mid.x);
		double delta_y = (y - mid.y);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * 添加一个空白的FreeCell，并设为当前的FreeCell
	 */
	public FreeCell addBlankCell(RectF rect) {
		// The cell becomes the token before it is added, so token listeners run first.
		FreeCell freeCell = new FreeCell(tokenList, rect);
		tokenList.setTokenCell(freeCell);
		addFreeCell(freeCell, true);
		return freeCell;
	}

	private long pressTime;

	/**
	 * Screen width from init; it sizes the layer and the right-edge clamp on ACTION_UP.
	 */
	private int width;
	private int touchSlop;

	/**
	 * Pending-tap flag: set by some ACTION_DOWN hits, cleared by movement past touchSlop, read on
	 * ACTION_UP.
	 */
	private boolean onClick = false;

	/**
	 * Called from TokenList.removeCell with the cell whose delete handle was hit.
	 */
	public static interface OnCellDelete {
		public void oncelldelete(FreeCell mFreeCell);
	}

	public static interface OnCellOverlayTrim {
		public void onOverlayTrim(FreeCell mFreeCell);
	}
	
	public static interface OnCellVideoOverlayDelete {
		public void oncelldelete(FreeCell mFreeCell);
	}
	
	public static interface OnCellStickerDelete {
		public void oncelldelete(FreeCell mFreeCell);
	}

	public static interface OnCellGifDelete {
		public void oncelldelete(FreeCell mFreeCell);
	}

	public static interface OnCellMirror {
		public void onCellMirror(FreeCell mFreeCell);
	}

	public static interface OnCellStickerMirror {
		public void oncellmirror(FreeCell mFreeCell);
	}
	
	public static interface OnCellGifMirror {
		public void oncellmirror(FreeCell mFreeCell);
	}

	public static interface OnCellTextMirror {
		public void oncellmirror(FreeCell mFreeCell);
	}

	public static interface OnCellDrawMirror {
		public void oncellmirror(FreeCell mFreeCell);
	}

	public static interface OnCellDrawDelete {
		public void oncelldelete(FreeCell mFreeCell);
	}

	public static interface OnCellMosaicDelete {
		public void oncelldelete(FreeCell mFreeCell);
	}

	public static interface OnCellEdit {
		public void oncelledit(FreeCell mFreeCell);
	}

	private float curHeightHalf = 0f;
	private float curWidthHalf = 0f;

	/**
	 * Rotation relative to the cell's initial handle angle, reported in CellData during rotate and
	 * pinch.
	 */
	private float mCurRotationTmp;

	/**
	 * Single listener that gets all gesture data; with null nothing is reported.
	 */
	private OnCellDateListener onCellDateListener = null;

	/**
	 * 获取当前使用的TokenList
	 */
	public TokenList getTokenList() {
		return tokenList;
	}

	/**
	 * 设置tokenList，所有添加的、不特殊指定的FreeCell都会添加在此设置的TokenList里
	 */
	public void setTokenList(String type) {
		// Picks the list for a category key, creating and registering an empty one on first use;
		// cells added later go into this list.
		if (map_tokenList.get(type) != null) {
			TokenList temp = map_tokenList.get(type);
			tokenList = temp;
		} else {
			tokenList = new TokenList(this);
			map_tokenList.put(type, tokenList);
		}
	}

	/**
	 * 去掉字体的头（上面）空隙
	 */
	public void clearOffset() {
		// Posts a translation of minus the content top onto the matrix from getMatrix of each cell
		// that has text; restoreOffset posts the opposite amount, so calls are meant to be paired.
		for (FreeCell cell : tokenList) {
			if (cell.getText() != null) {
				cell.getMatrix().postTranslate(0, -cell.getContentTop());
			}
		}
		this.invalidate();
	}

	/**
	 * 还原去掉的字体头（上面）空隙
	 */
	public void restoreOffset() {
		for (FreeCell cell : tokenList) {
			if (cell.getText() != null) {
				cell.getMatrix().postTranslate(0, cell.getContentTop());
			}
		}
		this.invalidate();
	}

	public void OnCellDateListener(OnCellDateListener onCellDateListener) {
		this.onCellDateListener = onCellDateListener;
	}

	/**
	 * During a gesture onDownDateChanged comes at the start and onDateChanged on each transform
	 * step; after a drag, rotate or pinch come onUpDateChanged and then onUp. onClick,
	 * onDragSelect, onTouchScale and onTouchCell report taps and toggles.
	 */
	public static interface OnCellDateListener {
		public void onDateChanged(CellData data);

		public void onUpDateChanged(CellData data);

		public void onUp();

		public void onClick();

		public void onDragSelect(boolean isDragSelect);

		public void onDownDateChanged(boolean isDragSelect);

		public void onTouchScale(boolean isScaleSelect);

		public void onTouchCell(float x, float y);
	}

	/**
	 * Ordered cells of one category plus the token, the cell being edited. List order is drawing
	 * order with the last on top, while the switch and find methods scan from front to back.
	 */
	public static final class TokenList implements Iterable<FreeCell> {
		public interface OnCellItemChangedListener {
			public void onLayerChanged(FreeCell cell, int dest);

			public void onCellRemoved(FreeCell cell);

			public void onCellAdded(FreeCell cell);
		}

		public interface OnTokenChangedListener {
			public void onTokenChanged(FreeCell mFreeCell);
		}

		private ArrayList<OnCellItemChangedListener> onCellItemChangedListeners = new ArrayList<OnCellItemChangedListener>();
		private FreeCell token; // current editing cell
		private ArrayList<OnTokenChangedListener> onTokenChangedListeners = new ArrayList<OnTokenChangedListener>();
		private LinkedList<FreeCell> cells = new LinkedList<FreeCell>();
		private FreePuzzleView owner;
		private Activity context;

		public FreePuzzleView getOwner() {
			return owner;
		}

		public Activity getContext() {
			return context;
		}

		public TokenList(FreePuzzleView owner) {
			this.owner = owner;
			// The owner's context has to be an Activity, or this cast throws ClassCastException.
			this.context = (Activity) owner.getContext();
			Collections.synchronizedCollection(cells);
		}

		public void addOnCellItemChangedListener(
				OnCellItemChangedListener onCellItemChangedListener) {
			this.onCellItemChangedListeners.add(onCellItemChangedListener);
		}

		// 获取到点击点position
		void switchToken(PointF position, int action) {
			// Hit-tests from the top layer down and forwards the touch to the first cell whose
			// touchIn accepts it, falling back to the token; the hit cell gets touchIn twice, and
			// with no hit and no token the last call throws NullPointerException.
			FreeCell cc = null;
			FreeCell old = getToken();
			for (int i = cells.size() - 1; i >= 0; i--) {
				FreeCell cell = cells.get(i);
				if (cell.touchIn(position, action,owner.isDragSelect)) {
					cc = cell;
					break;
				}

			}
			if (cc == null) {
				cc = old;
			}
			cc.touchIn(position, action,owner.isDragSelect);
		}

		// 按时间切换
		public void switchTimeToken(int type, int timeStamp) {
			// Makes the first cell of the type whose start_time..end_time range holds the time the
			// token, both ends included; with no match the token is cleared.
			FreeCell freeCell = null;
			for (FreeCell cell : cells) {
				if (cell.type == type && timeStamp >= cell.start_time
						&& timeStamp <= cell.end_time) {
					freeCell = cell;
					break;
				}
			}
			setTokenCell(freeCell);
		}

		// 切换Id特效
		public void switchIdToken(int type, int id) {
			// Selects by type and id; with no match the token becomes null, and listeners fire
			// only if there was a token before.
			FreeCell freeCell = null;
			for (FreeCell cell : cells) {
				if (cell.type == type && id == cell.id) {
					freeCell = cell;
					break;
				}
			}
			setTokenCell(freeCell);
		}

		// 点击状态切换
		public void switchTimeToken(int type, int timeStamp, PointF position) {
			// Among cells of the type active at the time, one whose outer rectangle holds the
			// point wins, the latest start_time first; if none holds it, the active cell with the
			// latest start_time is chosen. Example: A from 0 to 5000 and B from 2000 to 8000 at
			// time 3000 give A for a touch inside only A and B otherwise.
			FreeCell freeCell = null;
			FreeCell lastCell = null;
			for (FreeCell cell : cells) {
				if (cell.type == type) {
					if (timeStamp >= cell.start_time
							&& timeStamp <= cell.end_time) {
						if (lastCell == null) {
							lastCell = cell;
						} else {
							if (cell.start_time > lastCell.start_time) {
								lastCell = cell;
							}
						}
						if (cell.getXRectF().contains(position.x, position.y)) {
							if (freeCell == null) {
								freeCell = cell;
							} else {
								if (cell.start_time > freeCell.start_time) {
									freeCell = cell;
								}
							}
						}
					}
				}
			}
			if (freeCell != null) {
				setTokenCell(freeCell);
			} else {
				setTokenCell(lastCell);
			}
		}

		/**
		 * 根据时间戳查找该列表中满足该时间戳的一个特效FreeCell
		 * 
		 * @param type
		 *            特效类型
		 * @param timeStamp
		 *            时间戳
		 * @return 查询到的特效FreeCell，没查询到就返回null
		 */
		public FreeCell findFreeCellByTime(int type, int timeStamp) {
			FreeCell freeCell = null;
			// Returns the first match in list order, which is the lowest layer.
			for (FreeCell cell : cells) {
				if (cell.type == type && timeStamp >= cell.start_time
						&& timeStamp <= cell.end_time) {
					freeCell = cell;
					break;
				}
			}
			return freeCell;
		}

		public FreeCell findFreeCellById(int type, int id) {
			FreeCell freeCell = null;
			for (FreeCell cell : cells) {
				if (cell.type == type && id == cell.id) {
					freeCell = cell;
					break;
				}
			}
			return freeCell;
		}

		/**
		 * Looks for another active cell of the type, with a different id, whose body strictly
		 * holds the point in cell space; the scan stops at the first such cell. With no hit and
		 * two or more active cells it moves to the active cell after the given id, wrapping
		 * around. Example: active ids 3, 7, 9 and id 9 give 3; id 7 gives 9; an id not among them
		 * leaves index 0 and gives 7.
		 */
		public FreeCell findFreeCellByTimePoint(int type, int id,
				int timeStamp, float x, float y) {
			FreeCell freeCell = null;
			Matrix matrix = new Matrix();
			LinkedList<FreeCell> cellsTime = new LinkedList<FreeCell>();
			for (FreeCell cell : cells) {
				if (cell.type == type && timeStamp >= cell.start_time
						&& timeStamp <= cell.end_time) {
					cellsTime.add(cell);
					if (id != cell.id) {
						if (cell.getXRectF().contains(x, y)) {
							matrix.reset();
							matrix.set(cell.getMatrix());
							matrix.invert(matrix);
							float[] srcBitmapPoint = { x, y };
							float[] mappedBitmapPoint = new float[2];
							matrix.mapPoints(mappedBitmapPoint, srcBitmapPoint);
							if (mappedBitmapPoint[0] > 0
									&& mappedBitmapPoint[0] < cell
											.getCellWidth()
									&& mappedBitmapPoint[1] > 0
									&& mappedBitmapPoint[1] < cell
											.getCellHeight()) {
								if (freeCell == null) {
									freeCell = cell;
								} else {
									if (cell.id > freeCell.id) {
										freeCell = cell;
									}

								}
							}
						}

					}

				}
				if (freeCell != null) {
					break;
				}
			}
			if (freeCell == null && cellsTime.size() > 1) {
				int index = 0;
				for (int i = 0; i < cellsTime.size(); i++) {
					if (cellsTime.get(i).id == id) {
						index = i;
					}
				}
				if (index + 1 >= cellsTime.size()) {
					freeCell = cellsTime.get(0);
				} else {
					freeCell = cellsTime.get(index + 1);
				}
			}
			return freeCell;
		}

		public FreeCell findFreeCellByTimePoint(int type, int timeStamp,
				float x, float y) {
			// The active cell with the largest id whose outer rectangle holds the point wins; the
			// body is not tested.
			FreeCell freeCell = null;
			for (FreeCell cell : cells) {
				if (cell.type == type && timeStamp >= cell.start_time
						&& timeStamp <= cell.end_time) {
					if (cell.getXRectF().contains(x, y)) {
						if (freeCell == null) {
							freeCell = cell;
						} else {
							if (cell.id > freeCell.id) {
								freeCell = cell;
							}

						}
					}
				}
			}
			return freeCell;
		}

		public void printTextStatus() {
			if (cells != null) {
				for (FreeCell freeCell : cells) {
				}
			}
		}

		public void addOnTokenChangedListener(
				OnTokenChangedListener onTokenChangedListener) {
			this.onTokenChangedListeners.add(onTokenChangedListener);
		}

		/**
		 * add a new cell to list
		 * 
		 * @param cell
		 *            new added cell
		 */
		public void add(FreeCell cell) {
			// Appends on top and notifies the item listeners; the cell does not become the token.
			Objects.requireNonNull(cell, "cell cannot be null");
			cells.addLast(cell);
			for (OnCellItemChangedListener onCellChangedListener : onCellItemChangedListeners) {
				onCellChangedListener.onCellAdded(cell);
			}
		}

		/**
		 * add a new cell to list at the specific position
		 * @param position the index position where the new cell should be inserted
		 * @param cell new added cell
		 */
		public void add(int position, FreeCell cell) {
			Objects.requireNonNull(cell, "cell cannot be null");
			cells.add(position, cell);
			for (OnCellItemChangedListener onCellChangedListener : onCellItemChangedListeners) {
				onCellChangedListener.onCellAdded(cell);
			}
		}

		/**
		 * remove a cell from list
		 * 
		 * @param cell
		 *            cell to removed
		 * @return true if remove success. false otherwise
		 */
		public boolean remove(FreeCell cell) {
			// The token is cleared and announced before the removal listeners run, and the list
			// changes last, so listeners still find the cell in the list.
			Objects.requireNonNull(cell, "cannot remove null cell");
			if (cell.equals(token)) {
				token = null;
				for (OnTokenChangedListener onTokenChangedListener : onTokenChangedListeners) {
					onTokenChangedListener.onTokenChanged(token);
				}
			}
			for (OnCellItemChangedListener onCellChangedListener : onCellItemChangedListeners) {
				onCellChangedListener.onCellRemoved(cell);
			}
			return cells.remove(cell);
		}

		public void removeCell(FreeCell cell) {
			if (owner != null) {
				if (owner.onCellDelete!=null) {
					owner.onCellDelete.oncelldelete(cell);
				}
			}
		}
		
		/**
		 * Routes the mirror handle by type: 9 goes to onCellOverlayTrim, 5 with isShowEdit to
		 * onCellEdit, and every other cell, type 5 without edit included, to onCellMirror. A
		 * listener that is not set makes it do nothing.
		 */
		public void mirrorCell(FreeCell cell){
			if(cell.type == 9){//videoOverLay
				
				if (owner != null) {
					if (owner.onCellOverlayTrim!=null) {
						owner.onCellOverlayTrim.onOverlayTrim(cell);
					}
				}
			}else if(cell.type == 5 && cell.isShowEdit){//mosaic
				
				if (owner != null) {
					if (owner.oncelledit!=null) {
						owner.oncelledit.oncelledit(cell);
					}
				}
			}else{
				if (owner!=null) {
					if (owner.onCellMirror!=null) {
						owner.onCellMirror.onCellMirror(cell);
					}
				}
			}
		}

		public boolean removeToken() {
			if (token != null) {
				return remove(token);
			}
			return false;
		}

		/**
		 * set specified cell to the top layer.
		 * 
		 * @param cell
		 *            target cell
		 */
		public void setTopLayer(FreeCell cell) {
			// Moves the cell to the end so it is drawn last; a cell not in the list is appended
			// without onCellAdded.
			cells.remove(cell);
			cells.addLast(cell);
			for (OnCellItemChangedListener onCellChangedListener : onCellItemChangedListeners) {
				onCellChangedListener.onLayerChanged(cell, cells.size() - 1);
			}
		}

		public void layerTokenUp() {
			if (token != null) {
				layerUp(token);
			}
		}

		public void layerTokenDown() {
			if (token != null) {
				layerDown(token);
			}
		}

		/**
		 * move target cell up
		 * 
		 * @param target
		 *            target cell
		 */
		public void layerUp(FreeCell target) {
			// Swaps the cell with the next layer, e.g. index 2 of 5 becomes 3; a cell already on
			// top stays and no event fires. A cell not in the list throws
			// IllegalArgumentException.
			int index = cells.indexOf(target);
			if (index == -1) {
				throw new IllegalArgumentException("can not find cell: ["
						+ target + "] in list");
			}
			if (index < cells.size() - 1) {
				cells.remove(target);
				cells.add(index + 1, target);
				for (OnCellItemChangedListener onCellChangedListener : onCellItemChangedListeners) {
					onCellChangedListener.onLayerChanged(target, index + 1);
				}
			}
		}

		/**
		 * move target cell down
		 * 
		 * @param target
		 *            target cell
		 */
		public void layerDown(FreeCell target) {
			int index = cells.indexOf(target);
			if (index == -1) {
				throw new IllegalArgumentException("can not find cell: ["
						+ target + "] in list");
			}
			if (index > 0) {
				cells.remove(target);
				cells.add(index - 1, target);
				for (OnCellItemChangedListener onCellChangedListener : onCellItemChangedListeners) {
					onCellChangedListener.onLayerChanged(target, index - 1);
				}
			}
		}

		public boolean isTokenNull() {
			return token == null;
		}

		/**
		 * get current edting cell, which is the last touch operated cell
		 * 
		 * @return the current edting cell
		 */
		public final FreeCell getToken() {
			return token;
		}

		/**
		 * Null over null is ignored; every other call, even with the same cell, notifies the token
		 * listeners.
		 */
		public final void setTokenCell(FreeCell newToken) {

			if ((newToken == null) && (token == null)) {
				return;
			}

			token = newToken;

			for (OnTokenChangedListener onTokenChangedListener : onTokenChangedListeners) {
				onTokenChangedListener.onTokenChanged(token);
			}
		}

		@Override
		public Iterator<FreeCell> iterator() {
			return cells.iterator();
		}

		public int size() {
			return cells.size();
		}

		/**
		 * if specified cell is current edting cell, which is the last touch operated cell
		 * 
		 * @return ture if current edting cell. false otherwise
		 */
		public boolean isToken(FreeCell cell) {
			return cell == token;
		}

		/**
		 * clear all cell data from list
		 */
		public void clear() {
			// Drops all cells without notifying listeners and without clearing the token.
			cells.clear();
		}

		/**
		 * check if cell is already in list
		 * 
		 * @param cell
		 *            - cell
		 * @return true if list contains this cell. false otherwise
		 */
		public boolean contains(FreeCell cell) {
			return cells.contains(cell);
		}

		/**
		 * get the position in this list where specified element located
		 * 
		 * @param cell
		 *            - specified element
		 * @return the position of this element in the list
		 */
		public int indexOf(FreeCell cell) {
			return cells.indexOf(cell);
		}

		/**
		 * find the cell by "Id"
		 * 
		 * @param cellId
		 *            - target cell
		 * @return found cell or null if can not found
		 */
		public FreeCell findCellById(int cellId) {
			// Matches on getId() whatever the type, the first in list order.
			for (FreeCell cell : cells) {
				if (cell.getId() == cellId) {
					return cell;
				}
			}
			return null;
		}

		/**
		 * Replaces a slot; no listener fires.
		 */
		public void set(int position, FreeCell cell) {
			cells.set(position, cell);
		}
	}

	/**
	 * 设置边框
	 */
	public void setBorder(int[] border) {
		// A null border leaves the old values; any other must have at least 4 entries.
		if (border == null) {
			return;
		}
		x = border[0];
		y = border[1];
		w = border[2];
		h = border[3];
	}

	public void setResetLayout(boolean isReset) {
		this.resetLayout = isReset;
	}

	/**
	 * Sets the center that addFreeCell uses; onLayout overwrites it while resetLayout is true.
	 */
	public void setCenterXY(int centerX, int cneterY) {
		this.centerX = centerX;
		this.centerY = cneterY;
	}

	/**
	 * 获取当前气泡中心点
	 */
	public void getPointCenter() {
		FreeCell cell = tokenList.getToken();
		PointF center = cell.getCenter();
	}

	/**
	 * 设置中心点，此数据主要应用在自适应并保持版本设置文字位置
	 */
	public void setCenterMatrix(float x, float y) {

		// Moves the token so its center lands on (x, y); with the center at 0 on either axis the
		// saved matrix is ignored and the translation starts from identity.
		Matrix matrix = new Matrix();
		FreeCell mFreeCell = tokenList.getToken();
		if (mFreeCell == null) {
			return;
		}
		mFreeCell.saveMatrixState();
		mid = mFreeCell.getCenter();
		if (mid.x != 0 && mid.y != 0) {
			matrix.set(mFreeCell.getSaveMatrix());
		}
		setCenterMatrix(mFreeCell, matrix, x, y, 1);

	}

	public void setCenterMatrix(FreeCell mFreeCell, Matrix matrix, float x,
			float y, int num) {
		// Translates by the gap between mid and the target, then reads the center again; if y
		// still differs it repeats, with the same matrix object, for up to 4 passes in all (num 1
		// to 4). Only y is compared, not x.
		matrix.postTranslate(x - mid.x, y - mid.y);
		mFreeCell.setMatrix(matrix);
		mid = mFreeCell.getCenter();
		EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "ptv3", "mid" + num+" ："+ mid.x + " | " + mid.y +"| centerX:" + x +"| centerY" );
		num++;
		if (num < 5 && mid.y != y) {
			setCenterMatrix(mFreeCell, matrix, x, y, num);
		}
	}

	/**
	 * @param scaleX
	 * @param scaleY
	 * @param degrees  
	 * function: 设置文字缩放角度
	 */
	public void setPostScaleMatrix(float scaleX, float scaleY, float degrees) {

		// Scales and rotates the token's saved matrix around its center; with no token it throws
		// NullPointerException.
		Matrix matrix = new Matrix();
		FreeCell mFreeCell = tokenList.getToken();
		mFreeCell.saveMatrixState();
		mid = mFreeCell.getCenter();
		matrix.set(mFreeCell.getSaveMatrix());

		matrix.postScale(scaleX, scaleY, mid.x, mid.y);
		matrix.postRotate(degrees, mid.x, mid.y);
		mFreeCell.setMatrix(matrix);
		invalidate();

	}

	/**
	 * Current handle angle minus the initial one, e.g. a handle at 135 degrees with rotationInit
	 * 45 gives 90; the result is not normalized, so crossing plus or minus 180 jumps by 360.
	 */
	public float getCellCurRotation(FreeCell mFreeCell) {
		mid = mFreeCell.getCenter();
		RectF rotationRectF = mFreeCell.getRotateRectF();
		float rotationTmp = getRotationXX(rotationRectF.centerX(), rotationRectF.centerY(), mid);//水平方向上为零度， 向下变度数正序增加，向上为逆序增加
		return rotationTmp -mFreeCell.rotationInit;
	}
	
	/**
	 * Records the current handle angle as the cell's zero and marks it set, so the next rotate
	 * gesture keeps it.
	 */
	public float setCellRotationInit(FreeCell mFreeCell) {
		mid = mFreeCell.getCenter();
		RectF rotationRectF = mFreeCell.getRotateRectF();
		mFreeCell.rotationInit = getRotationXX(rotationRectF.centerX(), rotationRectF.centerY(), mid);//水平方向右为零度， 向下变度数正序增加，向上为逆序增加
		mFreeCell.initFlag = false;

		return mFreeCell.rotationInit;
	}
	
	
	/**
	 * 显示当前气泡
	 */
	public void setIsShowCurFreeCell(boolean isShow) {
		// Hides every cell of the active list and, when showing, shows only the token again; cells
		// in other lists are left alone.
		this.isDrawShow = isShow;
		if (tokenList != null) {
			for (FreeCell cell : tokenList) {
				cell.isDrawShow = false;
			}
			if (isShow) {
				FreeCell freeCell = tokenList.getToken();
				if (freeCell != null) {
					freeCell.isDrawShow = isShow;
				}
			}
			invalidate();
		}
	}
	
	/**
	 * 隐藏当前选中的气泡
	 */
	public void hideFreeCell() {
		// Also clears isDrawShow, so the view stops drawing and stops taking touches.
		this.isDrawShow = false;
		if (tokenList != null) {
			for (FreeCell cell : tokenList) {
				cell.isDrawShow = false;
			}
			invalidate();
		}	
	}

	/**
	 * 退出选中文字气泡
	 * 
	 */
	public void setDragSelectNot() {
		// Only acts while selected; it also clears isDragVideoStop.
		if (isDragSelect) {
			isDragSelect = false;
			isDragVideoStop = false;
			invalidate();
		}
	}
	/**
	 * 退出选中文字气泡 ，且拖动停止
	 * 
	 */
	public void setDragSelectNotVideoStop() {
		// Deselects and sets isDragVideoStop, so moves and the up handling of the current gesture
		// are skipped.
		if (isDragSelect) {
			isDragSelect = false;
			isDragVideoStop = true;
			invalidate();
		}
	}
	/**
	 * 设置初始偏移值
	 */
	public void setInitOffsetXY(float offsetX,float offsetY) {
		this.initOffsetX=offsetX;
		this.initOffsetY=offsetY;
	}
	
	/**
	 * addText(text,border,type,0)的简单封装
	 * 
	 * @param text
	 * @param border
	 * @param type
	 * @return
	 */
	public FreeCell addText(String text, int[] border, int type) {
		return addText(text, border, type, 0);
	}
	
	/**
	 * 字幕列表加入字幕气泡
	 */
	public void initTextListFreeCell(Context context, ArrayList<TextEntity> listTextEntity) {
		// Adds plain text entities only; dynamic texts (fxDynalTextEntity set), mark texts and
		// cover texts are left to their own init methods. Each add makes the new cell the token,
		// so the last one added ends up selected.
		if (listTextEntity != null) {
			if (listTextEntity.size() > 0) {
				for (TextEntity textEntity : listTextEntity) {
					if (textEntity.fxDynalTextEntity == null) {//动态字幕不处理
						if (!textEntity.isMarkText&&!textEntity.isCoverText) {//标记字幕和水印字幕不处理
							FreeCell freeCell = addTextFreeCell(context, textEntity);
							freeCell.SetCellInit((points, matrix) -> {
							});
						}
					}
				}
			}
		}
	}

	/**
	 * 字幕驱动加入字幕气泡
	 * 
	 * @param context 上下文
	 * @param textEntity 字幕
	 */
	public FreeCell addTextFreeCell(Context context, TextEntity textEntity) {
		// Showing comes first and then the text list is selected, so addText creates the cell in
		// that list before initTextFreeCell positions it.
		setIsShowCurFreeCell(true);

		setTokenList(TOKEN_LIST_KEY_TEXT);

		// Type 0, with the entity's offset that addText stores as initOffsetX/initOffsetY for
		// centering.
		FreeCell freeCell = addText(textEntity.title, textEntity.border,
				0, textEntity.effectMode, textEntity.offset_x,
				textEntity.offset_y);
		initTextFreeCell(context, textEntity, freeCell);
		return freeCell;
	}

	/**
	 * 更新字幕气泡
	 */
	public void updateTextFreeCell(EnMediaController enMediaController, TextEntity textEntity) {
		if (tokenList == null) {
			return;
		}
		if (textEntity == null) {
			return;
		}
		// Looks for the cell with this id in the active list, so the text list must already be
		// active to find it.
		tokenList.switchIdToken(0, textEntity.id);
		setIsShowCurFreeCell(true);
		
		FreeCell freeCell = tokenList.getToken();
		if (enMediaController == null) {
			return;
		}
		if (freeCell == null) {
			return;
		}
		// Render time divided by 1000 is the time used to look up keyframed positions.
		float currentPos = enMediaController.getRenderTime() / 1000.0f;
		int enVideoViewWidth = enMediaController.glViewWidth;
		int enVideoViewHeight = enMediaController.glViewHeight;
		freeCell.updateTextFxEffect(textEntity.border, 0, textEntity.effectMode, textEntity.offset_x,textEntity.offset_y);

		if(textEntity.rotate_init!=0){
			freeCell.rotationInit = textEntity.rotate_init;
			freeCell.initFlag = false;
		}
		
		// A saved, non-empty matrix replaces the cell's transform before re-centering.
		if (!SystemUtility.isArrayEmpty(
				textEntity.matrix_value)) {
			Matrix matrixTmp = new Matrix();
			matrixTmp.setValues(textEntity.matrix_value);
			freeCell.setMatrix(matrixTmp);
		}
		
		// Offsets were stored for the view size at edit time, where 0 means the current size; they
		// are scaled to the current size. Example: offset 270 saved at width 540 becomes 540 on a
		// 1080 px view.
		float textModifyViewWidth = textEntity.textModifyViewWidth == 0 ? enVideoViewWidth
				: textEntity.textModifyViewWidth;
		float textModifyViewHeight = textEntity.textModifyViewHeight == 0 ? enVideoViewHeight
				: textEntity.textModifyViewHeight;

		float offset_x = textEntity.offset_x;
		float offset_y = textEntity.offset_y;
		// A move-drag keyframe for the current time overrides the fixed offset.
		FxMoveDragEntity moveDragEntity = textEntity.getMoveDragEntity(currentPos);
		if (moveDragEntity != null) {
			offset_x = moveDragEntity.posX;
			offset_y = moveDragEntity.posY;
		}
		
		float offset_x_new = offset_x * enVideoViewWidth / textModifyViewWidth;
		float offset_y_new = offset_y * enVideoViewHeight
				/ textModifyViewHeight;
		PointF mid= freeCell.getCenter();
		// Re-centers only when the truncated center differs from the target on either axis.
		if ((int) mid.x != (int) offset_x_new
				|| (int) mid.y != (int) offset_y_new) {
			setCenterMatrix(offset_x_new, offset_y_new);
		}
	}

	/**
	 * 更新字幕气泡字体
	 */
	public void updateTextFreeCellFontType(EnMediaController enMediaController, TextEntity textEntity) {
		if (tokenList == null) {
			return;
		}
		if (textEntity == null) {
			return;
		}
		tokenList.switchIdToken(0, textEntity.id);
		setIsShowCurFreeCell(true);
		FreeCell freeCell = tokenList.getToken();
		if (enMediaController == null) {
			return;
		}
		if (freeCell == null) {
			return;
		}
		float currentPos = enMediaController.getRenderTime() / 1000.0f;
		int enVideoViewWidth = enMediaController.glViewWidth;
		int enVideoViewHeight = enMediaController.glViewHeight;
		
		freeCell.updateTextFxEffect(textEntity.border, 0, textEntity.effectMode, textEntity.offset_x,textEntity.offset_y);

		if(textEntity.rotate_init!=0){
			freeCell.rotationInit = textEntity.rotate_init;
			freeCell.initFlag = false;
		}
		
		// Unlike updateTextFreeCell, the cell's matrix is written into the entity instead of the
		// entity's matrix being applied; matrix_value needs at least 9 entries for getValues.
		freeCell.getMatrix().getValues(textEntity.matrix_value);

		float textModifyViewWidth = textEntity.textModifyViewWidth == 0 ? enVideoViewWidth
				: textEntity.textModifyViewWidth;
		float textModifyViewHeight = textEntity.textModifyViewHeight == 0 ? enVideoViewHeight
				: textEntity.textModifyViewHeight;

		float offset_x = textEntity.offset_x;
		float offset_y = textEntity.offset_y;
		FxMoveDragEntity moveDragEntity = textEntity.getMoveDragEntity(currentPos);
		if (moveDragEntity != null) {
			offset_x = moveDragEntity.posX;
			offset_y = moveDragEntity.posY;
		}

		float offset_x_new = offset_x * enVideoViewWidth / textModifyViewWidth;
		float offset_y_new = offset_y * enVideoViewHeight
				/ textModifyViewHeight;
		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x_new
				|| (int) mid.y != (int) offset_y_new) {
			setCenterMatrix(offset_x_new, offset_y_new);
		}
	}
	
	/**
	 * 更新字幕气泡特效
	 */
	public FreeCell updateTextFxEffectFreeCell(TextEntity textEntity) {
		// Works on whatever the token is, without selecting by id, and uses
		// gVideoStartTime/gVideoEndTime as given, while initTextFreeCell uses startTime times
		// 1000.
		FreeCell freeCell = getTokenList().token;
		if (freeCell == null) {
			return null;
		}
		freeCell.setTime(textEntity.gVideoStartTime, textEntity.gVideoEndTime);
		freeCell.updateTextFxEffect(textEntity.border, 0, textEntity.effectMode, textEntity.offset_x,textEntity.offset_y);
		freeCell.getMatrix().getValues(textEntity.matrix_value);
		return freeCell;
	}
	
	/**
	 * 动态字幕列表加入字幕气泡
	 */
	public void initDynalTextListFreeCell(Context context, ArrayList<TextEntity> listTextEntity) {
		if (listTextEntity!=null) {
			if (listTextEntity.size()>0) {
				for (TextEntity textEntity : listTextEntity) {
					if (textEntity.fxDynalTextEntity == null) {
						continue;
					}
					FreeCell freeCell = addDynalTextFreeCell(context, textEntity);
					freeCell.SetCellInit((points, matrix) -> {
					});
				}
			}
		}
	}
	
	/**
	 * 加入动态字幕气泡
	 */
	public FreeCell addDynalTextFreeCell(Context ctx, TextEntity textEntity) {
		setIsShowCurFreeCell(true);
		
		setTokenList(TOKEN_LIST_KEY_DYNAL_TEXT);

		FreeCell freeCell = addText(textEntity.title, textEntity.border,
				7, textEntity.effectMode, textEntity.offset_x,
				textEntity.offset_y);
		initTextFreeCell(ctx, textEntity, freeCell);
		if (textEntity.fxDynalTextEntity!=null) {
			// Type 7 cells carry the move direction that the edge push-back on ACTION_UP reads.
			freeCell.setMoveDirection(textEntity.fxDynalTextEntity.move_direction);
		}
		return freeCell;
	}
	
	/**
	 * 更新动态字幕气泡
	 */
	public void updateDynalTextFreeCell(TextEntity textEntity) {
		// Only selects and shows the cell; position and matrix stay as they are.
		if (tokenList==null) {
			return;
		}
		tokenList.switchIdToken(7, textEntity.id);
		setIsShowCurFreeCell(true);
	}
	
	/**
	 * 加入标记字幕气泡
	 */
	public FreeCell addMarkTextFreeCell(Context ctx, TextEntity textEntity) {

		setIsShowCurFreeCell(true);
		setTokenList(TOKEN_LIST_KEY_MARK_TEXT);

		// Type 6 cells ignore the drag handle on ACTION_DOWN.
		FreeCell freeCell = addText(textEntity.title, textEntity.border,
				6, textEntity.effectMode, textEntity.offset_x,
				textEntity.offset_y);
		initTextFreeCell(ctx, textEntity, freeCell);
		return freeCell;
	}

	/**
	 * 更新标记字幕气泡
	 */
	public FreeCell updateMarkTextFreeCell(TextEntity textEntity) {
		FreeCell freeCell = getTokenList().token;
		if (freeCell == null) {
			return null;
		}
		freeCell.setTime(textEntity.gVideoStartTime, textEntity.gVideoEndTime);
		freeCell.updateTextFxEffect(textEntity.border, 6, textEntity.effectMode, textEntity.offset_x, textEntity.offset_y);
		freeCell.getMatrix().getValues(textEntity.matrix_value);
		setIsShowCurFreeCell(true);
		return freeCell;
	}

	/**
	 * 标记列表加入标记字幕和标记sticker到freePuzzleView
	 */
	public void initMarkListFreeCell(Context context, MediaDatabase mediaDatabase) {
		// Adds every mark sticker and then only the first mark text; a null context skips the text
		// part. Both lists from mediaDatabase must be non-null.
		if (null == mediaDatabase) {
			return;
		}
		// 添加Sticker
		ArrayList<FxStickerEntity> listSticker = mediaDatabase
				.getMarkStickerList();
		if (listSticker.size() > 0) {
			for (FxStickerEntity sticker : listSticker) {
				FreeCell freeCell = addMarkStickerFreeCell(sticker);
				freeCell.SetCellInit((points, matrix) -> {
				});
			}
		}

		// 添加第一个标记字幕
		if (null == context) {
			return;
		}
		ArrayList<TextEntity> listText = mediaDatabase.getTotalTextList();
		if (listText.size() > 0) {
			for (TextEntity textEntity : listText) {
				if (textEntity.isMarkText) {				
					FreeCell freeCell = addMarkTextFreeCell(context, textEntity);
					freeCell.SetCellInit((points, matrix) -> {
					});
					break;
				}
			}
		}
	}

	/*
	 * 加入标记类贴纸FreeCell
	 */
	public FreeCell addMarkStickerFreeCell(FxStickerEntity sticker) {
		setIsShowCurFreeCell(true);
		setTokenList(TOKEN_LIST_KEY_MARK_STICKER);
		// addText rejects empty text, so sticker-style cells pass "s" as the text, here with type
		// 6 and effect mode 0.
		FreeCell freeCell = addText("s", sticker.getBorder(), 6, 0);
		initStickerFreeCell(sticker, freeCell);
		return freeCell;
	}
	
	public void updateMarkStickerFreeCell(EnMediaController enMediaController, FxStickerEntity fxStickerEntity) {
		updateFxStickerFreeCell(enMediaController, fxStickerEntity,
				6);
	}
	
	/**
	 * 水印字幕列表
	 */
	public void initCoverTextListFreeCell(Context context, ArrayList<TextEntity> listTextEntity) {
		if (listTextEntity!=null) {
			if (listTextEntity.size()>0) {
				for (TextEntity textEntity : listTextEntity) {
					if (textEntity.isCoverText) {
						FreeCell freeCell = addCoverTextFreeCell(context,textEntity);
						freeCell.SetCellInit((points, matrix) -> {
						});
					}
				}
			}
		}
	}

	/**
	 * 水印字幕气泡
	 * 
	 * @param context 上下文
	 * @param textEntity 字幕
	 */
	public FreeCell addCoverTextFreeCell(Context context, TextEntity textEntity) {
		setIsShowCurFreeCell(true);

		setTokenList(TOKEN_LIST_KEY_COVER_TEXT);
		// Type 8 cells are left out of pinch scaling in onTouchEvent.
		FreeCell freeCell = addText(textEntity.title, textEntity.border,
				8, textEntity.effectMode, textEntity.offset_x,
				textEntity.offset_y);
		initTextFreeCell(context, textEntity, freeCell);
		return freeCell;
	}

	/**
	 * 更新水印字幕气泡
	 */
	public void updateCoverTextFreeCell(EnMediaController enMediaController, TextEntity textEntity) {
		if (tokenList == null) {
			return;
		}
		if (textEntity == null) {
			return;
		}
		tokenList.switchIdToken(8, textEntity.id);
		setIsShowCurFreeCell(true);
		FreeCell freeCell = tokenList.getToken();
		if (enMediaController == null) {
			return;
		}
		if (freeCell == null) {
			return;
		}
		float currentPos = enMediaController.getRenderTime() / 1000.0f;
		int enVideoViewWidth = enMediaController.glViewWidth;
		int enVideoViewHeight = enMediaController.glViewHeight;
		freeCell.updateTextFxEffect(textEntity.border, 8, textEntity.effectMode, textEntity.offset_x,textEntity.offset_y);
		
		if(textEntity.rotate_init!=0){
			freeCell.rotationInit = textEntity.rotate_init;
			freeCell.initFlag = false;
		}
		
		if (!SystemUtility.isArrayEmpty(
				textEntity.matrix_value)) {
			Matrix matrixTmp = new Matrix();
			matrixTmp.setValues(textEntity.matrix_value);
			freeCell.setMatrix(matrixTmp);
		}

		float textModifyViewWidth = textEntity.textModifyViewWidth == 0 ? enVideoViewWidth
				: textEntity.textModifyViewWidth;
		float textModifyViewHeight = textEntity.textModifyViewHeight == 0 ? enVideoViewHeight
				: textEntity.textModifyViewHeight;

		float offset_x = textEntity.offset_x;
		float offset_y = textEntity.offset_y;
		FxMoveDragEntity moveDragEntity = textEntity.getMoveDragEntity(currentPos);
		if (moveDragEntity != null) {
			offset_x = moveDragEntity.posX;
			offset_y = moveDragEntity.posY;
		}
		
		float offset_x_new = offset_x * enVideoViewWidth / textModifyViewWidth;
		float offset_y_new = offset_y * enVideoViewHeight
				/ textModifyViewHeight;
		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x_new
				|| (int) mid.y != (int) offset_y_new) {
			setCenterMatrix(offset_x_new, offset_y_new);
		}
	}
	
	/**
	 * 更新水印字幕气泡字体
	 */
	public void updateCoverTextFreeCellFontType(EnMediaController enMediaController, TextEntity textEntity) {
		if (tokenList == null) {
			return;
		}
		if (textEntity == null) {
			return;
		}
		tokenList.switchIdToken(8, textEntity.id);
		setIsShowCurFreeCell(true);
		FreeCell freeCell = tokenList.getToken();
		if (enMediaController == null) {
			return;
		}
		if (freeCell == null) {
			return;
		}
		float currentPos = enMediaController.getRenderTime() / 1000.0f;
		int enVideoViewWidth = enMediaController.glViewWidth;
		int enVideoViewHeight = enMediaController.glViewHeight;
		freeCell.updateTextFxEffect(textEntity.border, 8, textEntity.effectMode, textEntity.offset_x,textEntity.offset_y);
		if(textEntity.rotate_init!=0){
			freeCell.rotationInit = textEntity.rotate_init;
			freeCell.initFlag = false;
		}
		freeCell.getMatrix().getValues(textEntity.matrix_value);

		float textModifyViewWidth = textEntity.textModifyViewWidth == 0 ? enVideoViewWidth
				: textEntity.textModifyViewWidth;
		float textModifyViewHeight = textEntity.textModifyViewHeight == 0 ? enVideoViewHeight
				: textEntity.textModifyViewHeight;

		float offset_x = textEntity.offset_x;
		float offset_y = textEntity.offset_y;
		FxMoveDragEntity moveDragEntity = textEntity.getMoveDragEntity(currentPos);
		if (moveDragEntity != null) {
			offset_x = moveDragEntity.posX;
			offset_y = moveDragEntity.posY;
		}
		float offset_x_new = offset_x * enVideoViewWidth / textModifyViewWidth;
		float offset_y_new = offset_y * enVideoViewHeight
				/ textModifyViewHeight;
		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x_new
				|| (int) mid.y != (int) offset_y_new) {
			setCenterMatrix(offset_x_new, offset_y_new);
		}
	}
	
	/**
	 * 更新水印字幕气泡 
	 */
	public FreeCell updateCoverTextFxEffectFreeCell(TextEntity textEntity) {
		FreeCell freeCell = getTokenList().token;
		if (freeCell == null) {
			return null;
		}
		freeCell.setTime(textEntity.gVideoStartTime, textEntity.gVideoEndTime);
		freeCell.updateTextFxEffect(textEntity.border, 8, textEntity.effectMode, textEntity.offset_x,textEntity.offset_y);
		freeCell.getMatrix().getValues(textEntity.matrix_value);
		return freeCell;
	}
	
	/**
	 * 初始化文字气泡
	 * 
	 * @param textEntity
	 */
	private void initTextFreeCell(Context ctx, TextEntity textEntity, FreeCell freeCell) {
		// Takes style, time and id from the entity, centers on the offset, then restores a saved
		// rotation origin and matrix; the final matrix is written back so the entity matches what
		// is shown.
		textEntity.hightLines = freeCell.hightLine;
		freeCell.setTextSize(textEntity.size);
		freeCell.setColor(textEntity.color);
		freeCell.setTypeFace(ctx, null, textEntity.font_type);
		// startTime and endTime are multiplied by 1000 and truncated, e.g. 1.5 becomes 1500.
		freeCell.setTime((long) (textEntity.startTime * 1000.0f),
				(long) (textEntity.endTime * 1000.0f));
		
		freeCell.setId(textEntity.id);
		
		
		
		float offset_x = textEntity.offset_x;
		float offset_y = textEntity.offset_y;

		// The cell is first centered on the offset; a non-empty saved matrix then replaces that,
		// and setCenterMatrix moves it back onto the offset if the two disagree.
		freeCell.translateToCenter((int) offset_x, (int) offset_y);
		
		// A rotate_init of 0 means none was saved; the cell keeps initFlag and records its own on
		// the first rotation.
		if(textEntity.rotate_init!=0){
			freeCell.rotationInit = textEntity.rotate_init;
			freeCell.initFlag = false;
		}
		
		if (!SystemUtility.isArrayEmpty(
				textEntity.matrix_value)) {
			Matrix matrixTmp = new Matrix();
			matrixTmp.setValues(textEntity.matrix_value);
			freeCell.setMatrix(matrixTmp);
		}
		
		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x
				|| (int) mid.y != (int) offset_y) {
			setCenterMatrix(offset_x, offset_y);
		}
		
		
		
		freeCell.getMatrix().getValues(textEntity.matrix_value);
		// Leaves the new cell unselected and draggable.
		setDragSelectNot();

		setTouchDrag(true);
	}
	
	// 贴纸列表加入贴纸气泡
	public void initStickerListFreeCell(
			ArrayList<FxStickerEntity> listStickerEntity) {
		if (listStickerEntity != null) {
			if (listStickerEntity.size() > 0) {				
				Iterator<FxStickerEntity> iterator = listStickerEntity.iterator();
				while (iterator.hasNext()) {
					FxStickerEntity sticker = iterator.next();
					FreeCell freeCell = addStickerFreeCell(sticker);
					freeCell.SetCellInit((points, matrix) -> {
					});
				}
			}
		}
	}

	/**
	 * 加入贴纸气泡
	 */
	public FreeCell addStickerFreeCell(FxStickerEntity sticker) {
		setIsShowCurFreeCell(true);
		setTokenList(TOKEN_LIST_KEY_STICKER);
		// Sticker cells use type 1, "s" as the text and effect mode 0.
		FreeCell stickerAdapt = addText("s", sticker.getBorder(), 1, 0);
		initStickerFreeCell(sticker, stickerAdapt);
		return stickerAdapt;
	}
	
	/**
	 * @param enMediaController
	 * @param fxStickerEntity 更新贴纸FreeCell
	 */
	public void updateStickerFreeCell(EnMediaController enMediaController, FxStickerEntity fxStickerEntity) {
		updateFxStickerFreeCell(enMediaController, fxStickerEntity,
				1);
	}
	
	
	/**
	 * gif列表加入贴纸气泡
	 */
	public void initGifListFreeCell(ArrayList<FxStickerEntity> listStickerEntity) {
		if (listStickerEntity != null) {
			if (listStickerEntity.size() > 0) {
				Iterator<FxStickerEntity> iterator = listStickerEntity.iterator();
				while (iterator.hasNext()) {
					FxStickerEntity sticker = iterator.next();
					FreeCell freeCell = addGifFreeCell(sticker);
					freeCell.SetCellInit((points, matrix) -> {
					});
				}
			}
		}
	}

	/**
	 * 加入gif贴纸气泡
	 * 
	 * @param sticker
	 */
	public FreeCell addGifFreeCell(FxStickerEntity sticker) {
		setIsShowCurFreeCell(true);
		setTokenList(TOKEN_LIST_KEY_GIF);
		FreeCell freeCell = addText("s", sticker.getBorder(), 4, 0);
		initStickerFreeCell(sticker, freeCell);
		return freeCell;
	}
	
	/**
	 * @param enMediaController
	 * @param fxStickerEntity  更新gif FreeCell
	 */
	public void updateGifFreeCell(EnMediaController enMediaController, FxStickerEntity fxStickerEntity) {
		updateFxStickerFreeCell(enMediaController, fxStickerEntity, 4);
	}
	
	
	/**
	 * 初始化贴纸气泡
	 * 
	 * @param sticker
	 */
	private void initStickerFreeCell(FxStickerEntity sticker, FreeCell freeCell) {
		// Same positioning as initTextFreeCell, but the time comes from
		// gVideoStartTime/gVideoEndTime without conversion and the position from
		// stickerPosX/stickerPosY.
		freeCell.setTime(sticker.gVideoStartTime, sticker.gVideoEndTime);
		
		freeCell.setId(sticker.id);
		
		
		float offset_x = sticker.stickerPosX;
		float offset_y = sticker.stickerPosY;

		freeCell.translateToCenter((int) offset_x, (int) offset_y);

		
		if(sticker.rotate_init!=0){
			freeCell.rotationInit = sticker.rotate_init;
			freeCell.initFlag = false;
		}
		
		if (!SystemUtility.isArrayEmpty(
				sticker.matrix_value)) {
			Matrix matrixTmp = new Matrix();
			matrixTmp.setValues(sticker.matrix_value);
			freeCell.setMatrix(matrixTmp);
		}
		
		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x
				|| (int) mid.y != (int) offset_y) {
			setCenterMatrix(offset_x, offset_y);
		}
		
		freeCell.getMatrix().getValues(sticker.matrix_value);
		setDragSelectNot();

		setTouchDrag(true);
	}
	
	private void updateFxStickerFreeCell(EnMediaController enMediaController,FxStickerEntity fxStickerEntity,int freeCellStickerType) {
		if (tokenList == null) {
			return;
		}
		// Shared by sticker (1), mark sticker (6), GIF (4), draw (2) and video (9) updates; the
		// cell must be in the active list.
		tokenList.switchIdToken(freeCellStickerType, fxStickerEntity.id);
		setIsShowCurFreeCell(true);
		FreeCell freeCell = tokenList.getToken();
		if (enMediaController == null) {
			return;
		}
		if (freeCell == null) {
			return;
		}
		// With no move-drag keyframes the cell is only selected and shown, not re-centered.
		if (fxStickerEntity.moveDragList.size()==0) {
			return;
		}
		float currentPos = enMediaController.getRenderTime() / 1000.0f;
		int enVideoViewWidth = enMediaController.glViewWidth;
		int enVideoViewHeight = enMediaController.glViewHeight;
		float modifyViewWidth = fxStickerEntity.stickerModifyViewWidth == 0 ? enVideoViewWidth
				: fxStickerEntity.stickerModifyViewWidth;
		float modifyViewHeight = fxStickerEntity.stickerModifyViewHeight == 0 ? enVideoViewHeight
				: fxStickerEntity.stickerModifyViewHeight;

		float offset_x = fxStickerEntity.stickerPosX;
		float offset_y = fxStickerEntity.stickerPosY;
		FxMoveDragEntity moveDragEntity = fxStickerEntity.getMoveDragEntity(currentPos);
		if (moveDragEntity != null) {
			offset_x = moveDragEntity.posX;
			offset_y = moveDragEntity.posY;
		}
		
		float offset_x_new = offset_x * enVideoViewWidth / modifyViewWidth;
		float offset_y_new = offset_y * enVideoViewHeight
				/ modifyViewHeight;
		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x_new
				|| (int) mid.y != (int) offset_y_new) {
			setCenterMatrix(offset_x_new, offset_y_new);
		}		
	}
	
	
	/**
	 * draw列表加入贴纸气泡
	 */
	public void initDrawListFreeCell(ArrayList<FxStickerEntity> listStickerEntity) {
		if (listStickerEntity != null) {
			if (listStickerEntity.size() > 0) {
				for (FxStickerEntity sticker : listStickerEntity) {
					FreeCell freeCell = addDrawFreeCell(sticker);
					freeCell.SetCellInit((points, matrix) -> {
					});
				}
			}
		}
	}

	/**
	 * 加入draw贴纸气泡
	 * 
	 * @param sticker
	 */
	public FreeCell addDrawFreeCell(FxStickerEntity sticker) {
		setIsShowCurFreeCell(true);
		setTokenList(TOKEN_LIST_KEY_DRAW);
		FreeCell freeCell = addText("s", sticker.getBorder(), 2, 0);
		initStickerFreeCell(sticker, freeCell);
		return freeCell;
	}
	
	/**
	 * @param enMediaController
	 * @param fxStickerEntity  更新Draw FreeCell
	 */
	public void updateDrawFreeCell(EnMediaController enMediaController, FxStickerEntity fxStickerEntity) {
		updateFxStickerFreeCell(enMediaController, fxStickerEntity, 2);
	}
	
	
	/**
	 * video列表加入贴纸气泡
	 */
	public void initVideoListFreeCell(ArrayList<FxStickerEntity> listStickerEntity) {
		if (listStickerEntity != null) {
			if (listStickerEntity.size() > 0) {
				for (FxStickerEntity sticker : listStickerEntity) {
					FreeCell freeCell = addVideoFreeCell(sticker);
					freeCell.SetCellInit((points, matrix) -> {
					});
				}
			}
		}
	}

	/**
	 * 加入video贴纸气泡
	 * 
	 * @param sticker
	 */
	public FreeCell addVideoFreeCell(FxStickerEntity sticker) {
		setIsShowCurFreeCell(true);
		setTokenList(TOKEN_LIST_KEY_VIDEO);
		FreeCell freeCell = addText("s", sticker.getBorder(), 9, 0);
		initStickerFreeCell(sticker, freeCell);
		return freeCell;
	}
	
	/**
	 * @param enMediaController
	 * @param fxStickerEntity  更新Video FreeCell
	 */
	public void updateVideoFreeCell(EnMediaController enMediaController, FxStickerEntity fxStickerEntity) {
		updateFxStickerFreeCell(enMediaController, fxStickerEntity, 9);
	}
	

	/**
	 * mosaic列表加入马赛克气泡
	 */
	public void initMosaicListFreeCell(MediaDatabase mediaDatabase) {
		// Adds plain mosaics first and then mosaic effects; both go into the mosaic list with type
		// 5.
		if (null == mediaDatabase) {
			return;
		}
		
		ArrayList<MosaicParameter> listMosaihEntity = mediaDatabase.getMosaicList();
		if (listMosaihEntity.size() > 0) {
			for (MosaicParameter mosaic : listMosaihEntity) {
				FreeCell freeCell = addMosaicFreeCell(mosaic);
				freeCell.SetCellInit((points, matrix) -> {
				});
			}
		}
		ArrayList<FxU3DEntity> listMosaicFx = mediaDatabase.getMosaicFxList();
		if (listMosaicFx.size() > 0) {
			for (FxU3DEntity fxU3DEntity : listMosaicFx) {
				FreeCell freeCell = addMosaicFxFreeCell(fxU3DEntity);
				freeCell.SetCellInit((points, matrix) -> {
				});
			}
		}
	}

	/**
	 * 加入马赛克特效气泡
	 * 
	 * @param fxU3DEntity
	 */
	public FreeCell addMosaicFxFreeCell(FxU3DEntity fxU3DEntity) {
		setIsShowCurFreeCell(true);
		setTokenList(TOKEN_LIST_KEY_MOSAIC);
		// The effect's size becomes the border with origin 0, 0, and effect mode 2 is used.
		FreeCell freeCell = addText("s",new int[] { 0, 0, fxU3DEntity.fx_width, fxU3DEntity.fx_height },
				5, 2, fxU3DEntity.offset_x,
				fxU3DEntity.offset_y);
		
		freeCell.isShowEdit = !fxU3DEntity.isAiEffect();//不是ai图标的话 才显示编辑
		
		freeCell.setTime(fxU3DEntity.gVideoStartTime,
				fxU3DEntity.gVideoEndTime);
		
		freeCell.setId(fxU3DEntity.id);
		
		float offset_x = fxU3DEntity.offset_x;
		float offset_y = fxU3DEntity.offset_y;

		freeCell.translateToCenter((int) offset_x, (int) offset_y);

		if(fxU3DEntity.rotate_init!=0){
			freeCell.rotationInit = fxU3DEntity.rotate_init;
			freeCell.initFlag = false;
		}
		
		if (!SystemUtility.isArrayEmpty(
				fxU3DEntity.matrix_value)) {
			Matrix matrixTmp = new Matrix();
			matrixTmp.setValues(fxU3DEntity.matrix_value);
			freeCell.setMatrix(matrixTmp);
		}
		
		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x
				|| (int) mid.y != (int) offset_y) {
			setCenterMatrix(offset_x, offset_y);
		}
		
		freeCell.getMatrix().getValues(fxU3DEntity.matrix_value);
		setDragSelectNot();

		setTouchDrag(true);
		return freeCell;
	}

	/**
	 * 加入马赛克气泡
	 * 
	 * @param mosaic
	 */
	public FreeCell addMosaicFreeCell(MosaicParameter mosaic) {
		setIsShowCurFreeCell(true);
		setTokenList(TOKEN_LIST_KEY_MOSAIC);
		FreeCell freeCell = addText("s", mosaic.getBorder(), 5,
				mosaic.effectMode, mosaic.offset_x, mosaic.offset_y);
		// Unlike the effect variant, no rotate_init is restored here.
		freeCell.setTime(mosaic.gVideoStartTime, mosaic.gVideoEndTime);

		freeCell.setId(mosaic.id);
		
		freeCell.isShowEdit = !mosaic.isAiEffect();//不是ai图标的话 才显示编辑
		
		float offset_x = mosaic.offset_x;
		float offset_y = mosaic.offset_y;

		freeCell.translateToCenter((int) offset_x, (int) offset_y);

		if (!SystemUtility.isArrayEmpty(
				mosaic.matrix_value)) {
			Matrix matrixTmp = new Matrix();
			matrixTmp.setValues(mosaic.matrix_value);
			freeCell.setMatrix(matrixTmp);
		}
		
		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x
				|| (int) mid.y != (int) offset_y) {
			setCenterMatrix(offset_x, offset_y);
		}
		
		freeCell.getMatrix().getValues(mosaic.matrix_value);
		setDragSelectNot();

		setTouchDrag(true);
		return freeCell;
	}
	
	/**
	 * 更新马赛克气泡
	 * 
	 * @param mosaicParameter
	 */
	public void updateMosaicFreeCell(EnMediaController enMediaController, MosaicParameter mosaicParameter) {
		if (tokenList == null) {
			return;
		}
		tokenList.switchIdToken(5, mosaicParameter.id);
		setIsShowCurFreeCell(true);
		FreeCell freeCell = tokenList.getToken();
		if (enMediaController == null) {
			return;
		}
		if (freeCell == null) {
			return;
		}
		// With no keyframes only selection and visibility change.
		if (mosaicParameter.moveDragList.size()==0) {
			return;
		}
		float currentPos = enMediaController.getRenderTime() / 1000.0f;
		int enVideoViewWidth = enMediaController.glViewWidth;
		int enVideoViewHeight = enMediaController.glViewHeight;
		
		float modifyViewWidth = mosaicParameter.mosaicModifyViewWidth == 0 ? enVideoViewWidth
				: mosaicParameter.mosaicModifyViewWidth;
		float modifyViewHeight = mosaicParameter.mosaicModifyViewHeight == 0 ? enVideoViewHeight
				: mosaicParameter.mosaicModifyViewHeight;

		float offset_x = mosaicParameter.offset_x;
		float offset_y = mosaicParameter.offset_y;
		FxMoveDragEntity moveDragEntity = mosaicParameter.getMoveDragEntity(currentPos);
		if (moveDragEntity != null) {
			offset_x = moveDragEntity.posX;
			offset_y = moveDragEntity.posY;
		}
		
		float offset_x_new = offset_x * enVideoViewWidth / modifyViewWidth;
		float offset_y_new = offset_y * enVideoViewHeight
				/ modifyViewHeight;
		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x_new
				|| (int) mid.y != (int) offset_y_new) {
			setCenterMatrix(offset_x_new, offset_y_new);
		}
		
	}
	
	/**
	 * fxU3D列表加入Fx气泡
	 */
	public void initFxListFreeCell(ArrayList<FxU3DEntity> listFxEntity) {
		if (listFxEntity!=null) {
			if (listFxEntity.size()>0) {
				for (FxU3DEntity fx3d : listFxEntity) {
					FreeCell freeCell = addFxFreeCell(fx3d);
					freeCell.SetCellInit((points, matrix) -> {
					});
				}
			}
		}
	}

	/**
	 * Type 3 effect cell sized from fx_width and fx_height with effect mode 2, positioned the same
	 * way as the other add methods.
	 */
	public FreeCell addFxFreeCell(FxU3DEntity fxU3DEntity) {
		setIsShowCurFreeCell(true);
		setTokenList(TOKEN_LIST_KEY_FX);
		FreeCell freeCell = addText("s",new int[] { 0, 0, fxU3DEntity.fx_width, fxU3DEntity.fx_height },
				3, 2, fxU3DEntity.offset_x,
				fxU3DEntity.offset_y);
		freeCell.setTime(fxU3DEntity.gVideoStartTime,
				fxU3DEntity.gVideoEndTime);
		
		freeCell.setId(fxU3DEntity.id);
		
		float offset_x = fxU3DEntity.offset_x;
		float offset_y = fxU3DEntity.offset_y;

		freeCell.translateToCenter((int) offset_x, (int) offset_y);

		
		if(fxU3DEntity.rotate_init!=0){
			freeCell.rotationInit = fxU3DEntity.rotate_init;
			freeCell.initFlag = false;
		}
		
		if (!SystemUtility.isArrayEmpty(
				fxU3DEntity.matrix_value)) {
			Matrix matrixTmp = new Matrix();
			matrixTmp.setValues(fxU3DEntity.matrix_value);
			freeCell.setMatrix(matrixTmp);
		}

		PointF mid= freeCell.getCenter();
		if ((int) mid.x != (int) offset_x
				|| (int) mid.y != (int) offset_y) {
			setCenterMatrix(offset_x, offset_y);
		}
		
		freeCell.getMatrix().getValues(fxU3DEntity.matrix_value);
		setDragSelectNot();

		setTouchDrag(true);
		return freeCell;
	}
	
	/**
	 * 更新Fx气泡
	 */
	public void updateFxFreeCell(FxU3DEntity fxU3DEntity) {
		if (tokenList==null) {
			return;
		}
		tokenList.switchIdToken(3, fxU3DEntity.id);
		setIsShowCurFreeCell(true);
		
	}
	/**
	 * 更新Mosaic气泡
	 */
	public void updateMosaicFxFreeCell(FxU3DEntity fxU3DEntity) {
		if (tokenList==null) {
			return;
		}
		tokenList.switchIdToken(5, fxU3DEntity.id);
		setIsShowCurFreeCell(true);
		
	}
	
	/**
	 * 删除当前的FreeCell
	 */
	public void deleteFreeCell() {
		// Removes the token from the active list without calling onCellDelete and hides the whole
		// view, so touches are not taken until it is shown again.
		rotationChange = 0;
		if (tokenList!=null) {
			FreeCell freeCell=tokenList.token;
			if (freeCell!=null) {
				tokenList.remove(freeCell);
				hideFreeCell();
			}
		}
	}
	

	/**
	 * The offset is stored first because addFreeCell reads initOffsetX/initOffsetY to place types
	 * 0, 3, 5, 7 and 8.
	 */
	public FreeCell addText(String text, int[] border, int type, int effectMode, float offsetX, float offsetY) {
		setInitOffsetXY(offsetX,offsetY);
		return addText(text, border, type, effectMode);
	}

	/**
	 * 添加一个新的 FreeCell，并把其设置为当前的FreeCell
	 */
	public FreeCell addText(String text, int[] border, int type, int effectMode) {

		// Null or empty text is rejected with IllegalArgumentException.
		if (TextUtils.isEmpty(text)) {
			throw new IllegalArgumentException("text can not be null");// 文字不能为空
		}
		FreeCell freeCell = new FreeCell(tokenList, text, border, type,
				effectMode);
		// The token is set before adding, so token listeners see the cell before it is in the
		// list.
		tokenList.setTokenCell(freeCell);
		addFreeCell(freeCell,true);
		return freeCell;
	}

	/**
	 * @param bitmap
	 */
	public FreeCell addBitmap(Bitmap bitmap) {
		// Here the order is reversed: the cell is added first and becomes the token afterwards.
		FreeCell freeCell = new FreeCell(tokenList, bitmap);
		addFreeCell(freeCell, true);
		tokenList.setTokenCell(freeCell);
		return freeCell;
	}

	public FreeCell addTextBitmap(String text, Bitmap bitmap) {

		FreeCell freeCell = new FreeCell(tokenList, text, bitmap);
		tokenList.setTokenCell(freeCell);
		addFreeCell(freeCell, true);
		return freeCell;
	}

	private void vibrator() {
		// Calls doVibrator at most once until isVibrator is cleared by leaving the 5-degree band
		// or lifting the finger.
		if(!this.isVibrator){
			doVibrator();
			this.isVibrator=true;
		}
	}
	
	private void vibratorHorizontal() {
		//控制震动幅度
    	if (!this.isHorizontalVibrator) {
	    	 doVibrator();
	    	 this.isHorizontalVibrator=true;
		}
	}
    
    private void vibratorVertical() {
		//控制震动幅度
    	if (!this.isVerticalVibrator) {
	    	 doVibrator();
	    	 this.isVerticalVibrator=true;
		}  	
    }

	private void doVibrator() {
	}
}
