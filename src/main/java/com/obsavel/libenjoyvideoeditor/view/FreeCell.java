/*
 * Models one movable overlay item (text frame, sticker, bitmap or text-over-bitmap) on a
 * FreePuzzleView, placed by a Matrix that maps a local rectangle of cellWidth by cellHeight onto
 * the view. Every matrix change goes through setMatrix, which calls mapPoints() to refresh the
 * four screen corners and the hit rectangles of the corner icons; draw() and touchIn() then read
 * those shared results. draw() picks a body painter by mode and adds the icons when this cell is
 * the owner's current token. randomAnim runs a background thread that posts timed steps to the
 * handler, which moves, scales and spins the matrix and invalidates the owner. The static paints
 * are shared by all cells, so stroke or colour changes on them affect every cell.
 */
package com.obsavel.libenjoyvideoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libgeneral.log.EnToolLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FreeCell {
	/**
	 * tempw and temph hold the width and height of the content rect passed to the text constructor
	 * or updateTextFxEffect; getFourPoint uses them instead of cellWidth and cellHeight.
	 */
	public int id, effectMode, type, bmp_w, bmp_h, tempw, temph;
	public float local_x, local_y;
	public boolean isPreview, isDrawShow;
	/**
	 * Chooses the body painter in draw(): 0 draws the bitmap, 1 draws the text frame, 2 draws text
	 * over a bitmap; the default -1 matches none of them, so only icons can appear.
	 */
	public int mode = -1;
	/**
	 * Both caches use -1 to mean not yet computed; see getStatusHeight and getContentTop.
	 */
	int statusHeight = -1;
	int contentTop = -1;
	public long start_time = 0, end_time = 0;
	/**
	 * The type decides the frame stroke width and rect shape in the constructor, and which corner
	 * icons drawIcons and mapPoints enable.
	 */
	public static final int CELL_TYPE_TEXT = 0, CELL_TYPE_STICKER = 1, CELL_TYPE_DRAW = 2, CELL_TYPE_FX = 3, CELL_TYPE_GIF = 4;
	public static final int CELL_TYPE_MOSAICS=5,CELL_TYPE_MARK=6,CELL_TYPE_DYNAL_TEXT=7,CELL_TYPE_COVER_TEXT=8,CELL_TYPE_VIDEO_OVERLAY=9,CELL_TYPE_MARK_TEXT=10;
    public static final String TOKENLIST_VIDEO_OVERLAY="FreePuzzleViewVideoOverlayEntity";
	/**
	 * matrix maps local cell coordinates to view coordinates; saveMatrix is a snapshot taken by
	 * saveMatrixState that callers use as a base for derived matrices.
	 */
	private Matrix matrix = new Matrix();
	private Matrix saveMatrix = new Matrix();

	private FreePuzzleView.TokenList tokenList;
	private Paint paint;

	private static final int TEXT_LEFT_MARGIN = 8;
	private static final int TEXT_ROW_MARGIN = 20;


	private OnClickListener onClickListener;
	private OnCellChangedListener cellChangedListener;
	private RectF rectF;
	/**
	 * points holds the local corners and mapPoints the mapped ones, both in the order top-left,
	 * top-right, bottom-left, bottom-right as x,y pairs, so index 6 and 7 are the bottom-right
	 * corner.
	 */
	private float[] points;
	private float[] mapPoints;
	private int cellWidth = -1;

	private int cellHeight = -1;
	private float spaceScale = 0.2f;
	private PointF center;

	/**
	 * Hit rectangles of the corner icons, rebuilt on every mapPoints() call; a disabled icon gets
	 * RectF(-1,-1,-1,-1), which is empty, so contains() is false for any point.
	 */
	private RectF rotateRectF;
	private RectF scaleRectF;
	private RectF delteRectF;
	private RectF flatRectF;
	private RectF dragRectF;
	private RectF mirrorRectF;

	private boolean touchMovable = true;
	private boolean touchable = true;

	private boolean translateToCenter = true;

	private static final int INTERVAL_LIMIT = 500;//the limit to determine double click in ms
	private long touchStartTime;
	/**
	 * With the 20 ms sleep per step in randomAnim, the 50 steps span about one second.
	 */
	private static final int REFRESH_TIMES = 50;
	public List<String> texts = new ArrayList<>();
	public String png_path;
	private int style;
	private RectF realRect;
	private Bitmap bitmap;

	/**
	 * Set by setBitmap as the ratio of the target rect to the bitmap size.
	 */
	private float xScale = 1.0f;
	private float yScale = 1.0f;
	private boolean drawFrame = true;
	/**
	 * List position remembered by setVisible(false) so setVisible(true) can reinsert the cell at
	 * the same place.
	 */
	private int index = 0;

	/**
	 * Static and shared: bitmap cells use it as their own paint after setBitmap, so setColor or
	 * setTextSize on such a cell changes it for every cell and every icon.
	 */
	public static final Paint defaultPaint = new Paint();
	static {
		defaultPaint.setAntiAlias(true);
		defaultPaint.setColor(Color.BLUE);
	}

	/**
	 * Static: each constructor and updateTextFxEffect sets its stroke width by type, so the last
	 * cell built or updated decides the frame width of all cells.
	 */
	public static final Paint framePaint = new Paint();
	static {
		framePaint.setAntiAlias(true);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
	}
	/**
	 * Filled over a text cell's frame while the owner is in drag-select mode.
	 */
	public static final Paint dragPaint = new Paint();
	static {
		dragPaint.setAntiAlias(true);
		dragPaint.setColor(Color.parseColor("#5eff2d6f"));
	}


	/**
	 * One-shot callback; drawIcons hands it the corners and matrix once (when isdelete is true)
	 * and then clears it.
	 */
	OnInitCell onInitCell;
	public float rotationInit = 0;//图片初始旋转角度
	public boolean initFlag=true;

	private boolean isLock = false;

	public boolean isLock() {
		return isLock;
	}

	/**
	 * Invalidating the owner redraws without icons; the next mapPoints() call also empties every
	 * icon hit rect.
	 */
	public void setLock(boolean isLock) {
		this.isLock = isLock;
		getTokenList().getOwner().invalidate();
	}
    public int move_direction = -1;
	public void setMoveDirection(int move_direction) {
		this.move_direction = move_direction;
	}

	/**
	 * rect holds target left, top, width, height and a final extra rotation in degrees. Current
	 * width is the top edge (top-left to top-right), height the right edge (top-right to
	 * bottom-right), and rotate the top edge's angle. The uniform scale s is the smaller of the
	 * two ratios so the cell fits the target box.
	 */
	public void randomAnim(float[] rect) {
		float[] mapPoints = mapPoints();

		float width, height, rotate, sx, sy;

		width = (float) Math.sqrt(Math.pow(mapPoints[2] - mapPoints[0], 2) + Math.pow(mapPoints[3] - mapPoints[1], 2));
		height = (float) Math.sqrt(Math.pow(mapPoints[6] - mapPoints[2], 2) + Math.pow(mapPoints[7] - mapPoints[3], 2));
		rotate = (float) Math.toDegrees(Math.atan2(mapPoints[3] - mapPoints[1], mapPoints[2] - mapPoints[0]));

		sx = rect[2] / width;
		sy = rect[3] / height;

		final float s = Math.min(sx, sy);
		saveMatrixState();
		// tm is the snapshot turned back upright and scaled by s about its center; it only
		// predicts where the cell's local origin will land.
		Matrix tm = new Matrix();
		tm.set(getSaveMatrix());
		PointF pf = getCenter(tm);
		tm.postRotate(-rotate, pf.x, pf.y);
		tm.postScale(s, s, pf.x, pf.y);

		// Mapping an empty rect at the origin yields the mapped position of local point (0,0) in
		// its left and top.
		RectF rectF1 = new RectF();
		tm.mapRect(rectF1);

		// scale and spin are spread over the first 35 steps, translation over all steps
		final float[] values = new float[]{(rect[0] - rectF1.left) / REFRESH_TIMES, (rect[1] - rectF1.top) / REFRESH_TIMES,
				(float) Math.pow(s, 1.0 / 35), (360 * 7 - rotate) / 35, rect[4]
		};

		// Each step sleeps 20 ms and posts a message whose what is the step index and whose obj is
		// the shared values array; the handler does all matrix work.
		new Thread() {
			int step = 0;


			@Override
            public void run() {
                super.run();
				while (step < REFRESH_TIMES) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.obtainMessage(step, values).sendToTarget();
					step++;
				}
			}
		}.start();

	}


	/**
	 * Created with the no-argument constructor, so messages are handled on the looper of the
	 * thread that built the cell. Each message starts from the current matrix: steps 0 to 34 scale
	 * and rotate about the current center, the last step (49) adds rect[4] of rotation, and every
	 * step translates by one fiftieth of the offset.
	 */
	private Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), null, "msg what:" + msg.what);
			float[] values = (float[]) msg.obj;

			saveMatrixState();

			PointF pf = getCenter();
			Matrix m2 = new Matrix(getSaveMatrix());
			if (msg.what < 35) {
				m2.postScale(values[2], values[2], pf.x, pf.y);
				m2.postRotate(values[3], pf.x, pf.y);
			}

			if (msg.what == (REFRESH_TIMES - 1)) {
				m2.postRotate(values[4], pf.x, pf.y);
			}

			m2.postTranslate(values[0], values[1]);
			setMatrix(m2);
			getTokenList().getOwner().invalidate();
		}
	};

	/**
	 * Copies the values into saveMatrix, so later edits to matrix do not change the snapshot.
	 */
	public void saveMatrixState() {
		saveMatrix.set(matrix);
	}

	/**
	 * Places the bitmap into rectF via setBitmap; mode is left at -1.
	 */
	public FreeCell(FreePuzzleView.TokenList tokenList,Bitmap bitmap,RectF rectF) {
		init();

		this.tokenList = tokenList;

		setBitmap(bitmap,rectF);
	}
	/**
	 * ContentRect is read as left, top, right, bottom. Instance initializers run before this body,
	 * so showDragIcon is still true here and the text branch depends only on effectMode. Most
	 * types get a rect at the origin of tempw by temph times hightLine; for example ContentRect
	 * {10,20,110,70} with two lines gives (0,0,100,100). DYNAL_TEXT, MARK_TEXT and TEXT or
	 * COVER_TEXT with effectMode other than 1 keep ContentRect as is. isDrawShow is set only here,
	 * and draw() returns at once while it is false.
	 */
	public FreeCell(FreePuzzleView.TokenList tokenList,String text,int[] ContentRect, int type, int effectMode) {
		init();

		this.tokenList = tokenList;
		this.isDrawShow = true;
		initFlag=true;
		mode = 1;
		this.type = type;
		this.effectMode = effectMode;
		this.tempw=ContentRect[2]-ContentRect[0];
		this.temph=ContentRect[3]-ContentRect[1];
		this.GetTextIfon(text);
		switch (type) {
			case CELL_TYPE_STICKER:
				framePaint.setStrokeWidth(4);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_TEXT:
			case CELL_TYPE_COVER_TEXT:
				if(effectMode == 1||!showDragIcon)
				{
					framePaint.setStrokeWidth(3);
					setText(text,new RectF(0,0,tempw,temph*hightLine));
				}
				else
				{
					framePaint.setStrokeWidth(3);
					setText(text,new RectF(ContentRect[0],ContentRect[1],ContentRect[2],ContentRect[3]));
				}

				break;
			case CELL_TYPE_DYNAL_TEXT:
				framePaint.setStrokeWidth(3);
				setText(text,new RectF(ContentRect[0],ContentRect[1],ContentRect[2],ContentRect[3]));
				break;
			case CELL_TYPE_FX:
				framePaint.setStrokeWidth(5);

				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_DRAW:
				framePaint.setStrokeWidth(8);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_GIF:
				framePaint.setStrokeWidth(4);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_MOSAICS:
				framePaint.setStrokeWidth(5);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_MARK:
				framePaint.setStrokeWidth(4);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_MARK_TEXT:
				framePaint.setStrokeWidth(3);
				setText(text,new RectF(ContentRect[0],ContentRect[1],ContentRect[2],ContentRect[3]));

				break;
			case CELL_TYPE_VIDEO_OVERLAY:
				framePaint.setStrokeWidth(4);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			default:
				break;
		}

	}
	public void setShowDragIcon(boolean showdrag)
	{
		this.showDragIcon=showdrag;
	}
	private boolean showDragIcon=true;
	public boolean getShowDragIcon()
	{
		return showDragIcon;
	}
	private boolean isShowOverlayTrim=false;
	public void setShowOverlayTrim(boolean isshow)
	{
		this.isShowOverlayTrim=isshow;
	}
	/**
	 * Same sizing as the text constructor, but it reads the current text field and a showDragIcon
	 * that setShowDragIcon may have changed. setText resets the matrix, and translateToCenter then
	 * replaces it with a plain translation, so earlier rotation and scale are lost.
	 */
	public void updateTextFxEffect(int[] ContentRect, int type, int effectMode, float x,float y) {
		this.type = type;
		this.effectMode = effectMode;
		this.tempw=ContentRect[2]-ContentRect[0];
		this.temph=ContentRect[3]-ContentRect[1];
		this.GetTextIfon(text);
		switch (type) {
			case CELL_TYPE_STICKER:
				framePaint.setStrokeWidth(4);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_TEXT:
			case CELL_TYPE_COVER_TEXT:
				if(effectMode == 1||!showDragIcon)
				{
					framePaint.setStrokeWidth(3);
					setText(text,new RectF(0,0,tempw,temph*hightLine));
				}
				else
				{
					framePaint.setStrokeWidth(3);
					setText(text,new RectF(ContentRect[0],ContentRect[1],ContentRect[2],ContentRect[3]));
				}
				break;
			case CELL_TYPE_DYNAL_TEXT:
				framePaint.setStrokeWidth(3);
				setText(text,new RectF(ContentRect[0],ContentRect[1],ContentRect[2],ContentRect[3]));
				break;
			case CELL_TYPE_FX:
				framePaint.setStrokeWidth(5);

				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_DRAW:
				framePaint.setStrokeWidth(8);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_GIF:
				framePaint.setStrokeWidth(4);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_MOSAICS:
				framePaint.setStrokeWidth(5);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_MARK:
				framePaint.setStrokeWidth(4);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			case CELL_TYPE_MARK_TEXT:
				framePaint.setStrokeWidth(3);
				setText(text,new RectF(ContentRect[0],ContentRect[1],ContentRect[2],ContentRect[3]));
				break;
			case CELL_TYPE_VIDEO_OVERLAY:
				framePaint.setStrokeWidth(4);
				setText(text,new RectF(0,0,tempw,temph*hightLine));
				break;
			default:
				break;
		}
		translateToCenter((int) (x), (int) y);
	}

	/**
	 * Throws NullPointerException with a message when no token list is attached.
	 */
	private void checkTokenList() {
		Objects.requireNonNull(tokenList, "tokenList is required");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Local size is the rect's size and the matrix only translates to its left and top; mode stays
	 * -1.
	 */
	public FreeCell(FreePuzzleView.TokenList tokenList,RectF rectF) {
		this.tokenList = tokenList;
		init();

		cellWidth = (int) (rectF.right - rectF.left);
		cellHeight = (int) (rectF.bottom - rectF.top);
		this.rectF = rectF;
		realRect = new RectF(0, 0, cellWidth, cellHeight);

		points = new float[] {
				0, 0,
				cellWidth, 0,
				0, cellHeight,
				cellWidth, cellHeight
		};
		mapPoints = points;
		Matrix m = new Matrix();
		m.postTranslate(rectF.left, rectF.top);
		setMatrix(m);
	}
	/**
	 * The rect is the bitmap size plus offset in each dimension, so drawTextBitmap can inset the
	 * bitmap by offset/2 on each side; a null bitmap throws here.
	 */
	public FreeCell(FreePuzzleView.TokenList tokenList,String text,Bitmap bitmap) {
		init();

		this.tokenList = tokenList;
		mode = 2;

		this.bitmap=bitmap;
		setText(text,new RectF(0,0,bitmap.getWidth()+offset,bitmap.getHeight()+offset));
	}
	/**
	 * Keeps the caller's paint; init() runs first so it is not overwritten.
	 */
	public FreeCell(FreePuzzleView.TokenList tokenList,Paint paint,String text,RectF rectF) {
		init();


		this.paint = paint;
		this.tokenList = tokenList;

		setText(text,rectF);
	}

	public FreeCell(FreePuzzleView.TokenList tokenList, Bitmap bitmap) {
		init();

		this.tokenList = tokenList;
		mode = 0;
		setBitmap(bitmap);
	}

	/**
	 * Each cell starts with its own black 50px paint; setBitmap later swaps it for the shared
	 * defaultPaint.
	 */
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(50);
		paint.setColor(Color.BLACK);
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public void setBitmap(Bitmap bitmap,RectF rectF) {
		this.rectF = rectF;
		setBitmap(bitmap);

	}
	/**
	 * With no rect the bitmap keeps its own size. Example: a 200x100 bitmap into rect
	 * (50,50,150,100) gives xScale and yScale 0.5 and then a shift of 50,50. Local coordinates
	 * stay in bitmap pixels and the matrix does the scaling.
	 */
	public void setBitmap(Bitmap bitmap) {
		if(rectF == null)
			rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

		xScale = rectF.width() / bitmap.getWidth();
		yScale = rectF.height() / bitmap.getHeight();

		Matrix m = new Matrix();
		m.postScale(xScale, yScale);
		m.postTranslate(rectF.left, rectF.top);
		// setMatrix runs mapPoints() before cellWidth and cellHeight are updated below, so the hit
		// rects it builds use the previous size.
		setMatrix(m);

		cellWidth = bitmap.getWidth();
		cellHeight = bitmap.getHeight();

		this.bitmap = bitmap;
		realRect = new RectF(0, 0, cellWidth, cellHeight);

		points = new float[] {
				0, 0,
				cellWidth, 0,
				0, cellHeight,
				cellWidth, cellHeight
		};
		// mapPoints is left holding the local, unmapped corners until mapPoints() runs again; the
		// rect getters and touchIn call it first.
		mapPoints = points;

		paint = defaultPaint;

		if (cellChangedListener != null) {
			cellChangedListener.onBitmapChanged(bitmap);
		}

	}

	public boolean isTranslateToCenter() {
		return translateToCenter;
	}

	public void setTranslateToCenter(boolean translateToCenter) {
		this.translateToCenter = translateToCenter;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * Resets the matrix to identity, so rectF's left and top do not position the cell; only its
	 * width and height are used.
	 */
	public void setText(String text,RectF rectF) {
		this.rectF = rectF;
		setMatrix(new Matrix());
		setTextT(text,rectF);
	}
	/**
	 * Same as setText but keeps the current matrix, so the cell stays where it is.
	 */
	public void updatesetText(String text,RectF rectF) {
		this.rectF = rectF;
		setTextT(text,rectF);
	}

	/**
	 * Wraps text into lines that fit rectF's width (360 when no rect is set) and grows or shrinks
	 * rectF's height to fit them.
	 */
	public void setText(String text) {
		if(TextUtils.isEmpty(text))
			return;
		if (rectF == null)
			rectF = new RectF(0, 0, 360, 0);

		int width  = (int) rectF.width();

		Objects.requireNonNull(text, "text cannot be null");
		if (text.length() == 0) return;

		this.text = text;
		texts = new ArrayList<>();
		int bestCount = 0;
		float cardinalNum = 0;
		int height = 0;

		// A line is cut before character i when the remaining width is not more than that
		// character's width, and the new line starts with it; the last character is not measured
		// and always joins the final line.
		for (int i = 0; i < text.length() - 1; i++) {
			float charWidth = paint.measureText(text, i, i + 1);
			if (width - cardinalNum > charWidth) {
				cardinalNum += charWidth;
			} else {
				String substring = text.substring(bestCount, i);
				// Line heights come from tight glyph bounds, so a line without descenders counts
				// shorter than one with them.
				height += getTextHeight(substring);
				texts.add(substring);
				bestCount = i;
				cardinalNum = charWidth;
			}
		}

		//get last substring
		String substring = text.substring(bestCount, text.length());
		texts.add(substring);
		height += getTextHeight(substring);
		height += TEXT_ROW_MARGIN;

		// Example: lines of 30 and 30 px plus the 20 px margin give 80; a rect of height 0 grows
		// by 80.
		if (rectF.height() < height) {
			rectF.bottom += height - rectF.height();
		} else {
			// allow at most 50px of extra space below the text
			height += 50;
			if (rectF.height() > height) {
				rectF.bottom -= rectF.height() - height;
			}
		}
		int diff = 0;
		// style keeps its default 0 unless assigned elsewhere, which gives 16 px of extra width; 2
		// gives 20 and 3 gives 25.
		switch (style){
			default:
				diff = 16;
				break;
			case 2:
				diff = TEXT_ROW_MARGIN;
				break;
			case 3:
				diff = 25;
				break;
		}

		rectF.right += diff;
		cellWidth = (int) rectF.width();
		cellHeight = (int) rectF.height();

        realRect = new RectF(0, 0, cellWidth, cellHeight);


        points = new float[]{
                0, 0,
                cellWidth, 0,
                0, cellHeight,
                cellWidth, cellHeight
        };
        mapPoints = points;

        if (cellChangedListener != null) {
            cellChangedListener.onTextChanged(text);
        }

    }

    /**
     * Does not wrap or measure; the cell size is simply this.rectF's size. setText and
     * updatesetText assign rectF before calling, so the null fallback only matters for direct
     * callers.
     */
    public void setTextT(String text, RectF rectF) {
        if (TextUtils.isEmpty(text))
            return;
        if (this.rectF == null)
            this.rectF = rectF;

        Objects.requireNonNull(text, "text cannot be null");
        if (text.length() == 0) return;

        this.text = text;
        cellWidth = (int) this.rectF.width();
        cellHeight = (int) this.rectF.height();

        // As in setBitmap, mapPoints ends up holding the local corners until mapPoints() runs
        // again.
        realRect = new RectF(0, 0, cellWidth, cellHeight);


        points = new float[]{
                0, 0,
                cellWidth, 0,
                0, cellHeight,
                cellWidth, cellHeight
        };
        mapPoints = points;

        if (cellChangedListener != null) {
            cellChangedListener.onTextChanged(text);
        }

    }

    public Matrix getMatrix() {
        return matrix;
    }

    private int getTextHeight(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public int getTextWidth(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Replaces the matrix with a plain translation so the cell's middle sits on the point, using
     * integer halves; e.g. a 200x100 cell at (540,960) is moved to (440,910). The old matrix is
     * kept in saveMatrix first.
     */
    public void translateToCenter(int centerX, int centerY) {
        saveMatrixState();
        Matrix tm = new Matrix();
        tm.postTranslate(centerX - cellWidth / 2, centerY - cellHeight / 2);
        setMatrix(tm);
    }

    /**
     * isdelete is passed to drawIcons and only decides whether the pending onInitCell callback
     * receives the corners.
     */
    public void draw(Canvas canvas, Bitmap mask,boolean isdelete) {
		if(!isDrawShow)
		{
			return;
		}
        if (text != null && mode == 1) {
            drawText(canvas);
        } else if (bitmap != null && mode == 0) {
            drawBitmap(canvas);
        } else if (mode == 2) {
            drawTextBitmap(canvas);//绘制按背景模式
        }

        if (tokenList.isToken(this) && drawFrame) {
            drawIcons(canvas,isdelete);
        }
    }
    public interface OnCellChangedListener {
        void onBitmapChanged(Bitmap bitmap);

        void onTextChanged(String text);

        void onCellVisibilityChanged(boolean visible);
    }

    public float[] getMapPoint() {
        return mapPoints;
    }

    /**
     * Icons sit on the mapped corners: delete at top-left, drag at top-right, mirror at
     * bottom-left, rotate at bottom-right. reverseIcon hides the mirror icon and moves drag to
     * bottom-left and delete to top-right, matching getDeleteRectF and getDragRectF. A locked cell
     * draws none.
     */
    private void drawIcons(final Canvas canvas,boolean isdelete) {
        canvas.save();

        // The callback is dropped after the first draw with icons even when isdelete is false, so
        // it can fire at most once.
        if (onInitCell != null && mapPoints != null) {
            if (isdelete)
                onInitCell.onpPintsChanged(mapPoints, getMatrix());
            onInitCell = null;
        }
        if (isPreview) {
			canvas.restore();
			return;
		}

        // In the owner's drag-select mode only the drag-select icon at the top-right corner is
        // drawn, and only for unlocked cells of the allowed types.
        if (getTokenList().getOwner().isDragSelect && !EnVideoEditor.INSTANCE.getIsSlideShowEditor()) {
            if (!isLock) {
				if (type != CELL_TYPE_FX && effectMode != 1 && type != CELL_TYPE_DYNAL_TEXT && type != CELL_TYPE_DYNAL_TEXT && type != CELL_TYPE_MARK && type != CELL_TYPE_MOSAICS && showDragIcon && !EnVideoEditor.INSTANCE.getIsSlideShowEditor()) {
					Bitmap dragIcon = getTokenList().getOwner().getDragSelectBitmap();
					float x = mapPoints[2] - dragIcon.getWidth() / 2;
					float y = mapPoints[3] - dragIcon.getHeight() / 2;
					Matrix matrix1 = new Matrix();
					matrix1.setTranslate(x, y);
					canvas.drawBitmap(dragIcon, matrix1, defaultPaint);
				}
            }
        } else {
            if (!isLock) {
                // Mosaic cells get a scale icon at the bottom-right corner in place of the rotate
                // icon; mapPoints enables scaleRectF only for them.
                if (type == CELL_TYPE_MOSAICS) {
                    Bitmap scaleIcon = getTokenList().getOwner().getScaleBitmap();
                    float x = mapPoints[6] - scaleIcon.getWidth() / 2;
                    float y = mapPoints[7] - scaleIcon.getHeight() / 2;
                    Matrix matrix1 = new Matrix();
                    matrix1.setTranslate(x, y);
                    canvas.drawBitmap(scaleIcon, matrix1, defaultPaint);
                }
            }
            if (!reverseIcon) {
                if (!isLock) {
                    if (type != CELL_TYPE_MOSAICS && type != CELL_TYPE_FX && type != CELL_TYPE_DYNAL_TEXT && type != CELL_TYPE_DYNAL_TEXT && type != CELL_TYPE_MARK && type != CELL_TYPE_VIDEO_OVERLAY && type != CELL_TYPE_DYNAL_TEXT && type != CELL_TYPE_MARK_TEXT) {
                        Bitmap mirrorIcon = getTokenList().getOwner().getMirrorBitmap();
                        float x = mapPoints[4] - mirrorIcon.getWidth() / 2;
                        float y = mapPoints[5] - mirrorIcon.getHeight() / 2;
                        Matrix matrix1 = new Matrix();
                        matrix1.setTranslate(x, y);
                        canvas.drawBitmap(mirrorIcon, matrix1, defaultPaint);
                    }
                }
            }
			if(isShowOverlayTrim) {
				if (!isLock) {
					// The trim icon shares the bottom-left corner with the mirror icon, which
					// video overlay cells never draw.
					if (type == CELL_TYPE_VIDEO_OVERLAY) {
						Bitmap overlayTrimIcon = getTokenList().getOwner().getOverlayTrimBitmap();
						float x = mapPoints[4] - overlayTrimIcon.getWidth() / 2;
						float y = mapPoints[5] - overlayTrimIcon.getHeight() / 2;
						Matrix matrix1 = new Matrix();
						matrix1.setTranslate(x, y);
						canvas.drawBitmap(overlayTrimIcon, matrix1, defaultPaint);
					}
				}
			}
			if (!isLock) {
				if (type != CELL_TYPE_MOSAICS && type != CELL_TYPE_FX && type != CELL_TYPE_DYNAL_TEXT && type != CELL_TYPE_COVER_TEXT && type != CELL_TYPE_DYNAL_TEXT && type != CELL_TYPE_MARK && effectMode != 1 && showDragIcon && !EnVideoEditor.INSTANCE.getIsSlideShowEditor()) {
					Bitmap flatIcon = getTokenList().getOwner().getDragNormalBitmap();
					float x = reverseIcon ? (mapPoints[4] - flatIcon.getWidth() / 2)
							: (mapPoints[2] - flatIcon.getWidth() / 2);
					float y = reverseIcon ? (mapPoints[5] - flatIcon.getHeight() / 2)
							: (mapPoints[3] - flatIcon.getHeight() / 2);
					Matrix matrix1 = new Matrix();
					matrix1.setTranslate(x, y);
					canvas.drawBitmap(flatIcon, matrix1, defaultPaint);
				}
			}
            if (!isLock) {
                if (type != CELL_TYPE_FX && type != CELL_TYPE_MARK_TEXT) {
                    Bitmap deleteIcon = getTokenList().getOwner().getDeleteBitmap();
                    float x = reverseIcon ? mapPoints[2] - deleteIcon.getWidth() / 2
                            : mapPoints[0] - deleteIcon.getWidth() / 2;
                    float y = reverseIcon ? mapPoints[3] - deleteIcon.getHeight() / 2
                            : mapPoints[1] - deleteIcon.getHeight() / 2;
                    Matrix matrix1 = new Matrix();
                    matrix1.setTranslate(x, y);
                    canvas.drawBitmap(deleteIcon, matrix1, defaultPaint);
                }
            }
            if (!isLock) {
                if (type != CELL_TYPE_MOSAICS && type != CELL_TYPE_MARK_TEXT) {
                    Bitmap rotateIcon = getTokenList().getOwner().getRotateBitmap();
                    float x = mapPoints[6] - rotateIcon.getWidth() / 2;
                    float y = mapPoints[7] - rotateIcon.getHeight() / 2;
                    Matrix matrix1 = new Matrix();
                    matrix1.setTranslate(x, y);
                    canvas.drawBitmap(rotateIcon, matrix1, defaultPaint);
                }
            }
            // The edit icon is fetched from the owner once and cached; only its position matrix is
            // rebuilt on each draw.
            if (!isLock && type == CELL_TYPE_MOSAICS && getTokenList().getOwner().getShowEditIcon()) {
                if (isShowEdit) {
                    if (editIcon == null)
                        editIcon = getTokenList().getOwner().getEditBitmap();
                    float x = mapPoints[4] - editIcon.getWidth() / 2;
                    float y = mapPoints[5] - editIcon.getHeight() / 2;
                    if (editIcMatrix != null) {
                        editIcMatrix.reset();
                        editIcMatrix = null;
                    }
                    editIcMatrix = new Matrix();
                    editIcMatrix.setTranslate(x, y);
                    canvas.drawBitmap(editIcon, editIcMatrix, defaultPaint);
                }
            }
        }

        canvas.restore();
    }

    public boolean isShowEdit = false;

    public interface OnInitCell {
        void onpPintsChanged(float[] mappoints, Matrix matrix);
    }

    Canvas mCanvas;
    OnFontTypeCell onFontTypeCell;

    public void setRotate(float r) {
    }

    private float getDistanceOfTwoPoints(Point p1, Point p2) {
        return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    private float getDistanceOfTwoPoints(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public interface OnFontTypeCell {
        public void onFontTypeChanged(float scale);
    }

    /**
     * The name is only stored for getTypeface; the paint always gets the Roboto Black font from
     * the app assets, whatever the name.
     */
    public void setTypeFace(Context c, OnFontTypeCell onFontTypeCell, String type) {
        this.fonttype = type;
        this.onFontTypeCell = onFontTypeCell;
        relDraw = true;
        paint.setTypeface(Typeface.createFromAsset(c.getAssets(), "font/Roboto-Black.ttf"));
    }

	public String getTypeface() {
		return fonttype;
	}

	/**
	 * For a bitmap cell the paint is the shared defaultPaint, so this recolours every cell using
	 * it.
	 */
	public void setColor(int color) {
		this.fontcolor = color;
        paint.setColor(color);
    }

    /**
     * Draws with defaultPaint rather than the cell's paint. The frame path runs top-left,
     * top-right, bottom-right, bottom-left so it follows rotation instead of drawing an
     * axis-aligned box.
     */
    private void drawBitmap(Canvas canvas) {
        EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "zdg102", "drawBitmap");
        canvas.save();
        canvas.drawBitmap(bitmap, matrix, defaultPaint);
        if (tokenList.isToken(this) && drawFrame) {

            Path path = new Path();
            path.moveTo(mapPoints[0], mapPoints[1]);
            path.lineTo(mapPoints[2], mapPoints[3]);
            path.lineTo(mapPoints[6], mapPoints[7]);
            path.lineTo(mapPoints[4], mapPoints[5]);
            path.close();
            canvas.drawPath(path, framePaint);
			drawIcons(canvas,true);

		}
		canvas.restore();
	}

	/**
	 * Padding added around the bitmap in mode 2; half of it is the inset on each side.
	 */
	public int offset = TEXT_ROW_MARGIN;

	public Paint savepaint = new Paint();

	public String fonttype;
	public int fontcolor = Color.WHITE;
	/**
	 * Number of text lines from GetTextIfon; the constructors multiply temph by it for the rect
	 * height.
	 */
	public int hightLine = 1;
	public Paint.Align align = Paint.Align.CENTER;
	public String text;
    public float textWidth = 0;
    public boolean relDraw = true;

    public void setBmpWh(int w, int h) {
        bmp_w = w;
        bmp_h = h;
    }

    public void setXY(float x, float y) {
        local_x = x;
        local_y = y;
    }

	/**
	 * 根据换行符将文本转化为集合
	 * 同时设置了高度因子：hightLine
	 *
	 * @param text
	 */
	public void GetTextIfon(String text) {
		// Only a TEXT cell with effectMode 0 is split. String.split drops trailing empty parts, so
		// "a\nb\n" gives two lines and hightLine 2. Arrays.asList gives a fixed-size list, so
		// adding to texts afterwards throws UnsupportedOperationException.
		texts = new ArrayList<String>();
		if (type == CELL_TYPE_TEXT && effectMode == 0) {
			texts = Arrays.asList(text.split("\n"));
			hightLine = texts.size();
		} else {
			hightLine = 1;
			texts.add(text);
		}
	}

	public boolean isPreview() {
		return isPreview;
	}

	/**
	 * While in preview, drawIcons returns without icons and drawText skips the frame.
	 */
	public void setPreview(boolean isPreview) {
		this.isPreview = isPreview;
		tokenList.getOwner().invalidate();
	}

	public void setPng_path(String path) {
		this.png_path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setRectF(RectF rectF) {
		this.rectF = rectF;
	}

	public RectF getRectF() {
		return rectF;
	}

	public interface OnClickListener {
		void onClick(FreeCell freeCell);

		void onDoubleClick(FreeCell freeCell);
	}

	/**
	 * Axis-aligned bounding box of the mapped cell; for a rotated cell it is larger than the cell
	 * itself.
	 */
	public RectF getXRectF() {
		RectF rectF0 = new RectF(0, 0, cellWidth, cellHeight);
		matrix.mapRect(rectF0);
		return rectF0;
	}

	/**
	 * The bounding-box center equals the mapped cell center for any affine matrix, because the
	 * mapped cell is symmetric about its center.
	 */
	public PointF getCenter(Matrix m) {
		RectF rectF0 = new RectF(0, 0, cellWidth, cellHeight);
		m.mapRect(rectF0);
		return new PointF(rectF0.centerX(), rectF0.centerY());
	}


	public PointF getCellWH() {
		return getCellWH(matrix);
	}


	/**
	 * Returns the bounding box size, not the side lengths: a 100x100 cell rotated 45 degrees
	 * reports about 141x141.
	 */
	public PointF getCellWH(Matrix m) {
		RectF rectF0 = new RectF(0, 0, cellWidth, cellHeight);
		m.mapRect(rectF0);
		return new PointF(rectF0.width(), rectF0.height());
	}

	public PointF getCenter() {
		return getCenter(matrix);
	}


	public float[] getMapPoints() {
		return this.mapPoints;
	}

	public float[] getPoints() {
		return points;
	}

	public void SetCellInit(OnInitCell onInitCell) {
		this.onInitCell = onInitCell;
	}

	public void setTime(long start_time, long end_time) {
		this.start_time = start_time;
		this.end_time = end_time;
	}

	private Bitmap editIcon;
	private Matrix editIcMatrix;


    public RectF mapRectF() {
		RectF rectF = new RectF(0, 0, cellWidth, cellHeight);
		matrix.mapRect(rectF);
		return rectF;
	}
    /**
     * Uses the x distance between the top-left and bottom-right corners; for a 100x100 cell
     * rotated 45 degrees that is 0 while getHeight gives about 141.
     */
    public int getWidth() {
        mapPoints();
        return (int) Math.abs((mapPoints[6] - mapPoints[0]));
    }

    public int[] getMapPointWH() {
        mapPoints();
        int[] wh = new int[2];
        wh[0] = (int) Math.abs((mapPoints[6] - mapPoints[0]));
		wh[1] = (int) Math.abs((mapPoints[7] - mapPoints[1]));
		return wh;
	}

	public int getHeight() {
		mapPoints();
		return (int) Math.abs((mapPoints[7] - mapPoints[1]));
	}

	/**
	 * Recomputes the screen corners and every icon hit rect, each centred on its corner and sized
	 * like its icon bitmap. Any exception from the owner keeps the sizes not yet read at 48.
	 */
	public float[] mapPoints() {
		float[] mapPoints = new float[] {
				0, 0,
				cellWidth, 0,
				0, cellHeight,
				cellWidth, cellHeight
		};
		matrix.mapPoints(mapPoints);
		this.mapPoints = mapPoints;

		int deleteWidth = 48;
		int deleteHeight = 48;
		int rotateWidth = 48;
		int rotateHeight = 48;
		int flatWidth = 48;
		int flatHeight = 48;
		int mirrorWidth = 48;
		int mirrorHeight = 48;
		int scaleWidth = 48;
		int scaleHeight = 48;
		try {
			deleteWidth = getTokenList().getOwner().getDeleteBitmap().getWidth();
			deleteHeight = getTokenList().getOwner().getDeleteBitmap().getHeight();
			scaleWidth = getTokenList().getOwner().getScaleBitmap().getWidth();
			scaleHeight = getTokenList().getOwner().getScaleBitmap().getHeight();
			flatWidth = getTokenList().getOwner().getDragNormalBitmap().getWidth();
			flatHeight = getTokenList().getOwner().getDragNormalBitmap().getHeight();
			mirrorWidth = getTokenList().getOwner().getMirrorBitmap().getWidth();
			mirrorHeight = getTokenList().getOwner().getMirrorBitmap().getHeight();
			rotateWidth = getTokenList().getOwner().getRotateBitmap().getWidth();
			rotateHeight = getTokenList().getOwner().getRotateBitmap().getHeight();
		} catch (Exception e) {
			// icons not available yet: remaining sizes keep the 48px default
		}
		float deleteX = mapPoints[0] - deleteWidth / 2,
				deleteY = mapPoints[1] - deleteHeight / 2;
		delteRectF = new RectF(deleteX, deleteY, deleteX + deleteWidth, deleteY + deleteHeight);

		// A locked cell gets empty hit rects for every icon, so touchIn only reacts to the body.
		if (isLock)
			delteRectF = new RectF(-1, -1, -1, -1);

		float mirrorX = mapPoints[4] - mirrorWidth / 2,
				mirrorY = mapPoints[5] - mirrorHeight / 2;
		mirrorRectF = new RectF(mirrorX, mirrorY, mirrorX + mirrorWidth, mirrorY + mirrorHeight);

		// The bottom-left rect serves the video overlay trim icon, so it stays active for that
		// type only while trimming is shown.
		if (isLock || (type == CELL_TYPE_VIDEO_OVERLAY && !isShowOverlayTrim))
			mirrorRectF = new RectF(-1, -1, -1, -1);

		float rotateX = mapPoints[6] - rotateWidth / 2,
				rotateY = mapPoints[7] - rotateHeight / 2;
		rotateRectF = new RectF(rotateX, rotateY, rotateX + rotateWidth, rotateY + rotateHeight);

		if (isLock || type == CELL_TYPE_MOSAICS)//remove rotate icon when CELL_TYPE_MOSAICS
			rotateRectF = new RectF(-1, -1, -1, -1);

		float flatX = mapPoints[6] - scaleWidth / 2,
				flatY = mapPoints[7] - scaleHeight / 2;
		scaleRectF = new RectF(flatX, flatY, flatX + scaleWidth, flatY + scaleHeight);
		if (isLock||type != CELL_TYPE_MOSAICS)
			scaleRectF = new RectF(-1, -1, -1, -1);

		float flatX2 = mapPoints[2] - flatWidth / 2,
				flatY2 = mapPoints[3] - flatHeight / 2;
		dragRectF = new RectF(flatX2, flatY2, flatX2 + flatWidth, flatY2 + flatHeight);

		// With reverseIcon the drag icon is drawn at bottom-left, so the bottom-left rect is
		// emptied instead of the top-right one.
		if(isLock || type == CELL_TYPE_FX || effectMode == 1 || type == CELL_TYPE_COVER_TEXT || type == CELL_TYPE_DYNAL_TEXT
				|| !showDragIcon){
			if (reverseIcon)
				mirrorRectF = new RectF(-1, -1, -1, -1);
			else
				dragRectF = new RectF(-1, -1, -1, -1);
		}
		if (isLock)
			dragRectF = new RectF(-1, -1, -1, -1);

		return mapPoints;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	/** Tells the cell's click listener that the cell was tapped. */
	public void notifyOnClick() {
		if (onClickListener != null) {
			onClickListener.onClick(this);
		}
	}


	public void setOnCellChangedListener(OnCellChangedListener onCellChangedListener) {
		this.cellChangedListener = onCellChangedListener;
	}

	public String getText() {
		return text;
	}

	public Matrix getSaveMatrix() {
		return saveMatrix;
	}

	public void setScale(float x, float y, float SRCW, float SRCH) {
		mapPoints();
	}

	/**
	 * Copies the values of m, then refreshes the corners and hit rects; the caller's matrix is not
	 * kept.
	 */
	public void setMatrix(Matrix m) {
		matrix.set(m);
		mapPoints();
	}

	public void setBoxMatrix(Matrix m) {
		matrix.set(m);
		mapPoints();
	}

	public int getColor() {
		return paint.getColor();
	}


	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
	}

	public int getTextSize() {
		return (int) paint.getTextSize();
	}

	public int getStyle() {
		return style;
	}

	public FreePuzzleView.TokenList getTokenList() {
		return tokenList;
	}

	public void setTokenList(FreePuzzleView.TokenList tokenList) {
		this.tokenList = tokenList;
	}

	public void setTouchMovable(boolean touchMovable) {
		this.touchMovable = touchMovable;
	}

	/**
	 * A cell that is not touchable is never movable, whatever touchMovable holds.
	 */
	public boolean isTouchMoveable() {
		return touchable ? touchMovable : false;
	}


	/**
	 * 設置是否繪製mainBox
	 *
	 * @param drawFrame
	 */
	public void setDrawFrame(boolean drawFrame) {
		this.drawFrame = drawFrame;
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	/**
	 * Visibility is membership in the token list, not a separate flag.
	 */
	public boolean isVisible() {
		return tokenList.contains(this);
	}

	/**
	 * Hiding records the list position before removal; showing reinserts there when the list is
	 * still long enough and appends when the list is shorter or the insert throws
	 * IndexOutOfBoundsException. The listener is told in either case.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			if (tokenList.size() > index) {
				try {
					tokenList.add(index, this);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					tokenList.add(this);
				}
			} else {
				tokenList.add(this);
			}
		} else {
			index = tokenList.indexOf(this);
			tokenList.remove(this);
		}

		if (cellChangedListener != null) {
			cellChangedListener.onCellVisibilityChanged(visible);
		}
	}

	public void setReverseIcon(boolean reverse) {
		this.reverseIcon = reverse;
	}

	public RectF getRotateRectF() {
		mapPoints();
		return rotateRectF;
	}

	public RectF getScaleRectF() {
		mapPoints();
		return scaleRectF;
	}

	/**
	 * With reverseIcon the delete icon sits at the top-right corner, where dragRectF lies.
	 */
	public RectF getDeleteRectF() {
		mapPoints();
		if (reverseIcon)
			return dragRectF;
		else
			return delteRectF;
	}

	public RectF getFlatRectF() {
		mapPoints();
		return flatRectF;
	}

	/**
	 * With reverseIcon the drag icon sits at the bottom-left corner, where mirrorRectF lies.
	 */
	public RectF getDragRectF() {
		mapPoints();
		if (reverseIcon)
			return mirrorRectF;
		else
			return dragRectF;
	}

	/**
	 * Unlike the other getters it does not call mapPoints() first, so it returns the rect from the
	 * last refresh.
	 */
	public RectF getMirrorRectF() {
		return mirrorRectF;
	}

	/**
	 * Icon rects are tested first so taps on icons reaching outside the body still count; these
	 * return true even for a cell that is not touchable. A body hit needs the bounding box and
	 * then the rotated shape test against the top and left edges.
	 */
	public boolean touchIn(PointF touchPoint, int action, boolean reverseIcon) {
		RectF rawRectF = mapRectF();

		mapPoints();

		if (rotateRectF.contains(touchPoint.x, touchPoint.y))
			return true;
		if (delteRectF.contains(touchPoint.x, touchPoint.y))
			return true;
		if (mirrorRectF.contains(touchPoint.x, touchPoint.y))
			return true;
		if (dragRectF.contains(touchPoint.x, touchPoint.y))
			return true;

		if (rawRectF.contains(touchPoint.x, touchPoint.y)) {
			center = new PointF();
			center.set((rawRectF.right + rawRectF.left) / 2, (rawRectF.bottom + rawRectF.top) / 2);
			PointF p0 = new PointF(mapPoints[0], mapPoints[1]);
			PointF p1 = new PointF(mapPoints[2], mapPoints[3]);
			PointF p2 = new PointF(mapPoints[4], mapPoints[5]);
			if (isTouchInArea(touchPoint, p0, p1) && isTouchInArea(touchPoint, p0, p2)) {
				// Two ACTION_DOWN events inside the body less than 500 ms apart count as a double
				// click; touchStartTime is updated on every down inside the body.
				if (action == MotionEvent.ACTION_DOWN) {
					EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), null, "time Interval:" + (System.currentTimeMillis() - touchStartTime));
					if ((System.currentTimeMillis() - touchStartTime) < INTERVAL_LIMIT && onClickListener != null) {
						EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), null, "double click");
						onClickListener.onDoubleClick(this);
					}
					touchStartTime = System.currentTimeMillis();
				}
				return touchable;
			}
		}

		return false;
	}

	/**
	 * Checks whether the touch lies closer to the center than where the line from the center
	 * through the touch meets the line through l0 and l1. The cell is symmetric about its center,
	 * so testing against the top and left edge lines also covers the bottom and right edges.
	 */
	private boolean isTouchInArea(PointF touchPoint, PointF l0, PointF l1) {

		// An axis-aligned edge means the cell is not rotated, so the earlier bounding-box test
		// already decided the hit.
		if (Math.abs(l0.x - l1.x) < 0.1 || Math.abs(l0.y - l1.y) < 0.1) {
			return true;

		}

		float kl = (l0.y - l1.y) / (l0.x - l1.x);
		float bl = l0.y - kl * l0.x;

		float kDown = (center.y - touchPoint.y) / (center.x - touchPoint.x);
		float bDown = center.y - kDown * center.x;

		// The touch direction is almost parallel to the edge, so the two lines never meet in a
		// useful place and the touch is accepted.
		if (Math.abs(kDown - kl) < 0.1) {
			return true;

		}

		PointF keyPoint = new PointF();
		keyPoint.x = (bDown - bl) / (kl - kDown);
		keyPoint.y = kl * keyPoint.x + bl;

		return Math.pow(touchPoint.x - center.x, 2) + Math.pow(touchPoint.y - center.y, 2) < Math.pow(keyPoint.x - center.x, 2) + Math.pow(keyPoint.y - center.y, 2);

	}

	/**
	 * Takes the top of the visible window frame; when that is 0 it falls back to the
	 * status_bar_height dimension looked up by reflection. The result is cached even when it is 0,
	 * so it is not recomputed.
	 */
	public int getStatusHeight() {
		if (statusHeight == -1) {
			Rect frame = new Rect();
			tokenList.getContext().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusHeight = frame.top;
			if (statusHeight == 0) {
				Class<?> c = null;
				Object obj = null;
				Field field = null;
				int x = 0, sbar = 0;
				try {
					c = Class.forName("com.android.internal.R$dimen");
					obj = c.newInstance();
					field = c.getField("status_bar_height");
					x = Integer.parseInt(field.get(obj).toString());
					sbar = tokenList.getContext().getResources().getDimensionPixelSize(x);
					statusHeight = sbar;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return statusHeight;
	}

	/**
	 * Window frame top plus status bar height plus a fixed 35 px, computed once and cached.
	 */
	public int getContentTop(){
		checkTokenList();
		if (contentTop == -1) {
			Rect frame = new Rect();
			tokenList.getContext().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int contentViewTop = frame.top;
			contentTop = contentViewTop + getStatusHeight() + 35;
		}
		return contentTop;
	}

	private void drawText(Canvas canvas) {
		canvas.save();
		Matrix tmpM = new Matrix();
		tmpM.set(matrix);
		// Canvas.setMatrix replaces the canvas's current matrix with the cell matrix. Only the
		// frame and, in drag-select mode, the drag overlay are drawn; no glyphs are drawn here.
		canvas.setMatrix(tmpM);
		EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "zdg102", "matrix:" + tmpM.toString());
		EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), "zdg102", "realRect:" + realRect.toString());
		if (tokenList.isToken(this) && !isPreview) {
			canvas.drawRect(realRect, framePaint);
			if (tokenList != null && tokenList.getOwner() != null && tokenList.getOwner().isDragSelect && !EnVideoEditor.INSTANCE.getIsSlideShowEditor()) {
				canvas.drawRect(realRect, dragPaint);
			}
			canvas.restore();
			return;
		}
		canvas.restore();
	}

	private void drawTextBitmap(Canvas canvas) {
		canvas.save();
		Matrix tmpM = new Matrix();
		tmpM.set(matrix);
		// The content top offset is added after the cell matrix, shifting the cell down in screen
		// pixels.
		tmpM.postTranslate(0, getContentTop());

		canvas.setMatrix(tmpM);
		// Body and text are drawn only while this cell is the current token.
		if (tokenList.isToken(this)) {
			canvas.drawRect(realRect, framePaint);
			if (text != null) {
				canvas.drawBitmap(bitmap, realRect.left + offset / 2, realRect.top + offset / 2, paint);
				// The align set here stays on the paint for later use.
				paint.setTextAlign(Paint.Align.CENTER);
				float x = realRect.left+(realRect.right - realRect.left) / 2;
				Paint.FontMetrics fm = paint.getFontMetrics();
				// Baseline that centers the text vertically: with height 120, ascent -40 and
				// descent 10 it is 60 + 15 = 75.
				float y = (realRect.bottom - realRect.top) / 2 - (fm.ascent + fm.descent) / 2;
				canvas.drawText(text,  x, realRect.top + y, paint);			}
		}

		canvas.restore();
	}

	/**
	 * Applies the affine part of the matrix (scale, skew and translate values) to the corners of a
	 * tempw by temph rect; any perspective part is ignored.
	 */
	private void getFourPoint(float[] xs, float[] ys) {
		float[] values = new float[9];
		matrix.getValues(values);
		xs[0] = values[0] * 0f + values[1] * 0f + values[2];
		ys[0] = values[3] * 0f + values[4] * 0f + values[5];
		xs[1] = values[0] * tempw + values[1] * 0f + values[2];
		ys[1] = values[3] * tempw + values[4] * 0f + values[5];
		xs[2] = values[0] * 0f + values[1] * temph + values[2];
		ys[2] = values[3] * 0f + values[4] * temph + values[5];
		xs[3] = values[0] * tempw + values[1] * temph + values[2];
		ys[3] = values[3] * tempw + values[4] * temph + values[5];
	}

	/**
	 * Lengths of the mapped top and left sides, rounded, so the result does not change with
	 * rotation; a 100 px wide content rect scaled by 2 and rotated gives 200.
	 */
	public int[] getFreeCellWHPoint() {
		int[] wh = new int[2];
		float[] xs = new float[4];
		float[] ys = new float[4];
		getFourPoint(xs, ys);
		wh[0] = Math.round((float) Math.sqrt((xs[0] - xs[1]) * (xs[0] - xs[1]) + (ys[0] - ys[1]) * (ys[0] - ys[1])));
		wh[1] = Math.round((float) Math.sqrt((xs[0] - xs[2]) * (xs[0] - xs[2]) + (ys[0] - ys[2]) * (ys[0] - ys[2])));
		return wh;
	}

	/**
	 * When true, drawIcons and the rect getters swap the delete, drag and mirror positions as
	 * described there.
	 */
	private boolean reverseIcon = false;

}
