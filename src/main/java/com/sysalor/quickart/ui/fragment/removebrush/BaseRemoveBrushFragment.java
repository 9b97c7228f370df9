/*
 * Hosts a photo touch-up screen with three tools: a remove brush that paints a mask and inpaints
 * it, a blemish brush that inpaints a small circle at each tap, and a clone stamp. Subclasses
 * supply the photo through loadBitmapObservable and take the outcome through showResultBitmap and
 * onResultReady. Once a usable bitmap arrives, initRemoveView places a RemoveView in flContainer,
 * and switchMode swaps the bottom bars by editing one shared ConstraintSet. Inpainting runs on a
 * pool thread through CGEFaceTracker; processing, disableControls and enableControls lock the UI
 * until the result is pushed onto the view's item list on the UI thread.
 */
package com.sysalor.quickart.ui.fragment.removebrush;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.RectUtil;
import com.sysalor.common.util.SPUtil;
import com.sysalor.common.util.ThreadPoolUtil;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.dialog.NewLoadingDialog;
import com.sysalor.quickart.ui.dialog.TutorialsDialog;
import com.sysalor.quickart.view.remove.RemovePen;
import com.sysalor.quickart.view.remove.RemoveShape;
import com.sysalor.quickart.view.remove.RemoveView;
import com.sysalor.quickarte.R;

import com.sysalor.editor.view.gesture.TouchDetector;
import com.sysalor.quickart.navigation.Navigator;
import com.sysalor.quickart.view.remove.BitmapItem;
import com.sysalor.quickart.view.remove.IRemoveItem;
import com.sysalor.quickart.view.remove.IRemoveListener;
import com.sysalor.quickart.view.remove.IRemovePen;
import com.sysalor.quickart.view.remove.IRemoveShape;
import com.sysalor.quickart.view.remove.ReleaseManager;
import com.sysalor.quickart.view.remove.touch.BlemishTouchListener;
import com.sysalor.quickart.view.remove.touch.BrushTouchListener;
import com.sysalor.quickart.view.remove.touch.CloneStampTouchListener;
import com.sysalor.quickart.view.remove.touch.EraserTouchListener;
import com.sysalor.quickart.view.remove.touch.MoveTouchListener;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.List;

import org.wysaid.nativePort.CGEFaceTracker;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import timber.log.Timber;

public abstract class BaseRemoveBrushFragment extends Fragment {

    /**
     * ButterKnife fills these fields in onCreateView and nulls them again on unbind in
     * onDestroyView, so any callback that can outlive the view checks hasMissingViews before
     * touching them.
     */
    @BindView(R.id.ll_remove_brush)
    public LinearLayout llRemoveBrush;
    @BindView(R.id.ll_blemish_brush)
    public LinearLayout llBlemishBrush;
    @BindView(R.id.ll_clone_stamp)
    public LinearLayout llCloneStamp;

    @BindView(R.id.cl_remove_brush_bottom_bar)
    public ConstraintLayout clRemoveBrushBottomBar;
    @BindView(R.id.cl_blemish_brush_bottom_bar)
    public ConstraintLayout clBlemishBrushBottomBar;
    @BindView(R.id.cl_clone_stamp_bottom_bar)
    public ConstraintLayout clCloneStampBottomBar;

    @BindView(R.id.cl_bottom_bar)
    public ConstraintLayout clBottomBar;

    @BindView(com.sysalor.material.R.id.iv_close)
    public AppCompatImageView ivClose;

    @BindView(R.id.iv_clone_stamp_brush)
    public AppCompatImageView ivCloneStampBrush;
    @BindView(R.id.iv_clone_stamp_eraser)
    public AppCompatImageView ivCloneStampEraser;
    @BindView(R.id.tv_clone_stamp_brush)
    public AppCompatTextView tvCloneStampBrush;
    @BindView(R.id.tv_clone_stamp_eraser)
    public AppCompatTextView tvCloneStampEraser;
    @BindView(R.id.iv_clone_stamp_menu_back)
    public AppCompatImageView ivCloneStampMenuBack;

    @BindView(R.id.iv_done)
    public AppCompatImageView ivDone;
    @BindView(R.id.tv_done)
    public AppCompatTextView tvDone;

    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    @BindView(R.id.cl_remove_brush_fragment_content)
    public ConstraintLayout clRemoveBrushFragmentContent;

    @BindView(R.id.iv_eraser)
    public AppCompatImageView ivEraser;
    @BindView(R.id.tv_eraser)
    public AppCompatTextView tvEraser;
    @BindView(R.id.iv_restore)
    public AppCompatImageView ivRestore;
    @BindView(R.id.tv_restore)
    public AppCompatTextView tvRestore;
    @BindView(R.id.iv_undo)
    public AppCompatImageView ivUndo;
    @BindView(R.id.iv_redo)
    public AppCompatImageView ivRedo;
    @BindView(R.id.iv_compare)
    public AppCompatImageView ivCompare;

    @BindView(R.id.cl_seek_bar)
    public ConstraintLayout clSeekBar;

    @BindView(R.id.sb_size)
    public GreatSeekBar sbSize;

    @BindView(R.id.sb_hardness)
    public SeekBar sbHardness;
    @BindView(R.id.sb_opacity)
    public SeekBar sbOpacity;

    @BindView(R.id.cl_progress_bar)
    public ConstraintLayout clProgressBar;

    @BindView(R.id.cl_topbar)
    public ConstraintLayout clTopbar;

    @BindView(R.id.tv_please_wait)
    public AppCompatTextView tvPleaseWait;
    @BindView(com.sysalor.common.R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(com.sysalor.common.R.id.tv_tips)
    public AppCompatTextView tvTips;
    @BindView(R.id.iv_go)
    public AppCompatImageView ivGo;
    @BindView(R.id.iv_menu_back)
    public AppCompatImageView ivMenuBack;

    @BindView(R.id.iv_blemish_brush_menu_back)
    public AppCompatImageView ivBlemishBrushMenuBack;

    @BindView(R.id.group_size)
    public Group groupSeekBarSize;
    @BindView(R.id.group_hardness)
    public Group groupSeekBarHardness;
    @BindView(R.id.group_opacity)
    public Group groupSeekBarOpacity;

    @BindView(R.id.view_seek_bar)
    public View viewSeekBarContent;

    /**
     * Current tool as switchMode sets it: 0 shows the main bottom bar, 1 the remove-brush bar, 2
     * the blemish bar, 3 the clone-stamp bar. ivGo is only brought back in mode 1, and
     * applyCloneStamp only commits in mode 3.
     */
    public int mode = 0;
    /**
     * Holds a copy of clRemoveBrushFragmentContent taken in onViewCreated. switchMode changes
     * visibilities on this copy and then applies the whole set, so a bar's visibility set directly
     * on the view is replaced at the next switch.
     */
    public ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Reused for each blemish mask; processBlemishStroke sets style, colour and anti-aliasing
     * before every draw, so earlier settings do not carry over.
     */
    public Paint paint = new Paint();
    public Unbinder unbinder;

    public Navigator helper = new Navigator();

    public RemoveView removeView;

    public BaseActivity activity;
    public NewLoadingDialog loadingDialog;

    /**
     * Set to true by inpaintMaskedArea on its pool thread once a remove-brush result has been
     * built.
     */
    public boolean hasMaskResult;
    /**
     * Set to true by inpaintRemoveArea on its pool thread after a blemish result is posted to the
     * UI thread.
     */
    public boolean inpaintDone;
    /**
     * Set by switchMode and cleared whenever the view's touch state changes.
     */
    public boolean modeSelected = false;

    /**
     * True while a remove-brush or blemish inpaint runs; onViewClicked ignores taps while it is set.
     */
    public boolean processing;
    public boolean pending;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    public Handler handler = new Handler();
    /**
     * This single Runnable instance is the one handed to removeCallbacks, so a pending delayed
     * hide can be cancelled before it is posted again.
     */
    public Runnable hideSeekBarTask = this::hideSeekBar;
    /**
     * Cleared in onDestroyView, which keeps the container usable if the view is recreated.
     * Disposed for good in onDestroy.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Read once the bitmap has loaded. A value of 1, 2 or 3 clicks the matching tool button and
     * hides all three menu-back buttons. A value of 0, or any other value, stays on the main bar.
     */
    public int initialMode;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (!hasMissingViews()) {
            // Must run before any switchMode call, because switchMode applies this set to the
            // layout.
            constraintSet.clone(clRemoveBrushFragmentContent);
            sbSize.setProgress(100.0F);

            // The load runs on the io scheduler and its result is handled on the main thread. The
            // error consumer is empty, so a failed load never reaches initRemoveView.
            disposables.add(loadBitmapObservable()
                    .compose(upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(bitmap -> {
                                // The views may have been unbound while the load was running in
                                // the background.
                                if (hasMissingViews()) {
                                    return;
                                }

                                if (BitmapUtil.isUseful(bitmap)) {
                                    BitmapUtil.logBitmapListSize("消除笔Bitmap", bitmap);
                                    // initRemoveView already calls switchMode(0), so the
                                    // performClick below starts from the main bar.
                                    initRemoveView(bitmap);
                                    switch (initialMode) {
                                        case 0:
                                            break;
                                        case 1:
                                            // performClick goes through onViewClicked, so the tool
                                            // is set up exactly as it is for a user tap.
                                            llRemoveBrush.performClick();
                                            break;
                                        case 2:
                                            llBlemishBrush.performClick();
                                            break;
                                        case 3:
                                            llCloneStamp.performClick();
                                            break;
                                        default:
                                            break;
                                    }
                                    if (initialMode != 0) {
                                        ivMenuBack.setVisibility(View.GONE);
                                        ivBlemishBrushMenuBack.setVisibility(View.GONE);
                                        ivCloneStampMenuBack.setVisibility(View.GONE);
                                    }
                                    // Does nothing unless showLoadingDialog was called earlier.
                                    dismissLoadingDialog();
                                }
                            }
                            ,
                            throwable -> {

                            },
                            Functions.EMPTY_ACTION,
                            Functions.emptyConsumer()));
            // Press-and-hold compare. ACTION_DOWN locks the controls and shows the original image;
            // ACTION_UP or ACTION_CANCEL reverses both. Returning true consumes the gesture, which
            // is what lets the up event reach this listener.
            ivCompare.setOnTouchListener((v, event) -> {
                if (hasMissingViews()) {
                    return false;
                }

                if (removeView == null) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        disableControls();

                        ivCompare.setPressed(true);
                        removeView.setShowOriginal(true);

                        if (removeView != null) {
                            removeView.setEnableTouch(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivCompare.setPressed(false);
                        removeView.setShowOriginal(false);
                        if (removeView != null) {
                            removeView.setEnableTouch(true);
                        }
                        // In mode 1, enableControls also shows ivGo again after the compare is
                        // released.
                        enableControls();
                        break;
                }
                return true;
            });
            // A touch on the slider panel hides it right away. The pending delayed hide is removed
            // first so it does not fire a second time. Returning false lets the touch carry on to
            // the slider.
            viewSeekBarContent.setOnTouchListener((v, event) -> {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    handler.removeCallbacks(hideSeekBarTask);
                    handler.post(hideSeekBarTask);
                }
                return false;
            });
        }
        // These calls run whether or not the views were found above. Each listener class is handed
        // this fragment.
        sbSize.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
        sbSize.setProgress(10.0F);
        sbHardness.setOnSeekBarChangeListener(new HardnessSeekBarListener(this));
        sbOpacity.setOnSeekBarChangeListener(new OpacitySeekBarListener(this));
    }

    /**
     * Called from RemoveViewListener.onResult with the bitmap that RemoveView computes.
     */
    public abstract void showResultBitmap(Bitmap resultBitmap);

    /**
     * The remove view's owner: the view sends the undo/redo/touch state to updateButtons and its
     * computed result to onResult.
     */
    public abstract static class RemoveViewListener implements IRemoveListener {
        /**
         * The owning fragment; onResult forwards to its showResultBitmap.
         */
        public final BaseRemoveBrushFragment fragment;

        public RemoveViewListener(BaseRemoveBrushFragment fragment) {
            this.fragment = fragment;
        }

        public abstract void updateButtons(boolean hasItems, boolean hasRedo, boolean touching);

        public void onResult(Bitmap bitmap) {
            fragment.showResultBitmap(bitmap);
        }
    }

    /** True once the fragment's views are gone (or there is no fragment). */
    public static boolean isReleased(BaseRemoveBrushFragment fragment) {
        return fragment == null || fragment.hasMissingViews();
    }

    /**
     * Subscribed on the io scheduler, with results observed on the main thread. Each emitted
     * bitmap that BitmapUtil.isUseful accepts is passed to initRemoveView.
     */
    public abstract Observable<Bitmap> loadBitmapObservable();

    /**
     * Builds the editing view. removeView must be assigned before switchMode(0), because
     * switchMode dereferences it. The listener shows ivGo when there is drawing or masks and no
     * edit is in progress. A brush detector and a move detector are registered before the view is
     * added to flContainer.
     */
    public final void initRemoveView(Bitmap resultBitmap) {
        removeView = new RemoveView(getContext(), resultBitmap, true, new RemoveViewListener(this) {
            @Override
            public void updateButtons(boolean hasDrawing, boolean hasMasks, boolean isEditing) {
                ivGo.setVisibility((hasDrawing || hasMasks) && !isEditing ? View.VISIBLE : View.GONE);
            }
        }, null);
        removeView.setIsDrawableOutside(false);
        removeView.setMinScale(0.2f);
        removeView.setMaxScale(5.0f);
        // The clone alpha and hardness start from the current slider positions, so the view
        // matches the sliders from the first stroke.
        removeView.setCloneAlpha(sbOpacity.getProgress());
        removeView.setCloneHardness(sbHardness.getProgress());
        removeView.showZoomer = true;
        switchMode(0);
        setPenAndShape(RemovePen.BRUSH, RemoveShape.HAND_WRITE);
        BrushTouchListener touchListener = new BrushTouchListener(removeView);
        TouchDetector touchDetector = new TouchDetector(getContext(), touchListener);
        removeView.putTouchDetector(RemovePen.BRUSH, touchDetector);

        MoveTouchListener moveListener = new MoveTouchListener(removeView);
        TouchDetector moveDetector = new TouchDetector(getContext(), moveListener);
        removeView.setMoveTouchDetector(moveDetector);
        // A width and height of -1 equal ViewGroup.LayoutParams.MATCH_PARENT, so the view fills
        // the container.
        flContainer.addView(removeView, -1, -1);

        if (hasMissingViews()) {
            return;
        }
        if (removeView == null) {
            return;
        }
        // The observer is tied to the activity's lifecycle, not the fragment's view, so it can
        // fire after unbind; each branch therefore checks the views again. While a touch is
        // active, ivGo is hidden and compare is disabled. When the touch ends in mode 1, ivGo
        // comes back if there is anything to undo or redo.
        removeView.getTouchLiveData().observe(activity, touching -> {
            if (touching != null && touching) {
                if (hasMissingViews()) {
                    return;
                }
                if (removeView == null) {
                    return;
                }
                modeSelected = false;
                ivGo.setVisibility(View.GONE);
                ivCompare.setEnabled(false);
            } else {
                if (hasMissingViews()) {
                    return;
                }
                if (removeView == null) {
                    return;
                }
                modeSelected = false;
                if (mode == 1) {
                    ivGo.setVisibility(removeView.hasItems() || removeView.hasRedoItems() ? View.VISIBLE : View.GONE);
                }
                ivCompare.setEnabled(true);
            }
        });
    }

    /**
     * Does nothing until initRemoveView has run. Otherwise it also turns touch back on, which
     * lifts the touch lock left by disableControls.
     */
    public final void setPenAndShape(IRemovePen penMode, IRemoveShape shapeMode) {
        if (removeView == null) {
            return;
        }
        removeView.setEnableTouch(true);
        removeView.setPen(penMode);
        removeView.setShape(shapeMode);
    }

    /**
     * Marks the brush as selected and the eraser as not selected, switches to the COPY pen, and
     * registers a new CloneStampTouchListener under RemovePen.COPY. Its click listener is an
     * anonymous subclass with no overrides.
     */
    public final void selectCloneStampBrush() {
        ivCloneStampEraser.setSelected(false);
        tvCloneStampEraser.setSelected(false);
        ivCloneStampBrush.setSelected(true);
        tvCloneStampBrush.setSelected(true);
        setPenAndShape(RemovePen.COPY, RemoveShape.HAND_WRITE);
        CloneStampTouchListener cloneStamp = new CloneStampTouchListener(removeView);
        cloneStamp.onCopyStrokeClickListener = new CloneStampTouchListener.OnCopyStrokeClickListener() {
        };
        TouchDetector touchDetector = new TouchDetector(getContext(), cloneStamp);
        removeView.putTouchDetector(RemovePen.COPY, touchDetector);

        // Makes the top of the item list hold the current bitmap. If the list is empty a new
        // BitmapItem is pushed; otherwise the top item is updated in place.
        IRemoveItem topItem = removeView.getTopItem();
        if (topItem == null) {
            BitmapItem undoItem = new BitmapItem(removeView);
            undoItem.editedBitmap = removeView.getBitmap();
            removeView.addItem(undoItem);
        } else {
            topItem.updateBitmap(removeView.getBitmap());
        }
    }

    /**
     * A single handler for every button of the three tools and the shared bars, bound by
     * ButterKnife.
     */
    @OnClick({R.id.ll_remove_brush, R.id.ll_blemish_brush, R.id.ll_clone_stamp, R.id.iv_undo, R.id.iv_redo, com.sysalor.material.R.id.iv_close, R.id.iv_done, R.id.tv_done, R.id.iv_go, R.id.iv_menu_back, R.id.tv_restore, R.id.iv_restore, R.id.tv_eraser, R.id.iv_eraser, R.id.cl_remove_brush_tutorial, R.id.cl_blemish_brush_tutorial,
            R.id.cl_clone_stamp_tutorial, R.id.cl_remove_brush_setting, R.id.cl_blemish_brush_setting, R.id.cl_clone_stamp_setting, R.id.iv_blemish_brush_menu_back, R.id.iv_clone_stamp_brush, R.id.iv_clone_stamp_eraser, R.id.iv_clone_stamp_menu_back})
    public void onViewClicked(View v) {
        // processing is true while a remove-brush or blemish inpaint runs, so all taps are dropped
        // until it finishes.
        if (hasMissingViews() || processing) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_remove_brush:
                // The remove brush starts with restore, which draws with the BRUSH pen, selected
                // and the eraser not selected.
                ivRestore.setSelected(true);
                tvRestore.setSelected(true);
                ivEraser.setSelected(false);
                tvEraser.setSelected(false);
                setPenAndShape(RemovePen.BRUSH, RemoveShape.HAND_WRITE);
                switchMode(1);
                break;
            case R.id.ll_blemish_brush:
                setPenAndShape(RemovePen.BLEMISH_BRUSH, RemoveShape.HAND_WRITE);

                // Each time the blemish tool is opened, a new listener is built and registered
                // under BLEMISH_BRUSH. Each stroke calls processBlemishStroke with the touch x, y
                // and radius.
                BlemishTouchListener blemishStroke = new BlemishTouchListener(removeView);
                blemishStroke.onBlemishStrokeListener = this::processBlemishStroke;
                TouchDetector touchDetector = new TouchDetector(getContext(), blemishStroke);
                removeView.putTouchDetector(RemovePen.BLEMISH_BRUSH, touchDetector);
                switchMode(2);
                break;
            case R.id.ll_clone_stamp:
                // The mode is set first; selectCloneStampBrush then picks the pen and syncs the
                // top item.
                switchMode(3);
                selectCloneStampBrush();
                break;
            case R.id.cl_remove_brush_tutorial:
                showRemoveTutorial();
                break;
            case R.id.cl_blemish_brush_tutorial:
                showBlemishTutorial();
                break;
            case R.id.cl_clone_stamp_tutorial:
                showCloneStampTutorial();
                break;
            case R.id.iv_eraser:
            case R.id.tv_eraser:
                if (hasMissingViews() || removeView == null) {
                    return;
                }
                setPenAndShape(RemovePen.ERASER, RemoveShape.HAND_WRITE);
                EraserTouchListener eraser = new EraserTouchListener(removeView);
                TouchDetector eraserTouchDetector = new TouchDetector(getContext(), eraser);
                removeView.putTouchDetector(RemovePen.ERASER, eraserTouchDetector);
                // Posting the hide closes the slider panel on the next loop pass. hideSeekBar also
                // turns the copy-location view back on.
                handler.post(hideSeekBarTask);
                ivRestore.setSelected(false);
                tvRestore.setSelected(false);
                ivEraser.setSelected(true);
                tvEraser.setSelected(true);
                break;
            case R.id.iv_restore:
            case R.id.tv_restore:
                if (hasMissingViews() || removeView == null) {
                    return;
                }
                ivEraser.setSelected(false);
                tvEraser.setSelected(false);
                ivRestore.setSelected(true);
                tvRestore.setSelected(true);
                setPenAndShape(RemovePen.BRUSH, RemoveShape.HAND_WRITE);
                handler.post(hideSeekBarTask);
                break;
            // Starts remove-brush inpainting. It needs at least one undo or redo item. processing
            // is set and the controls are disabled before the pool task starts, so taps are
            // dropped until inpaintMaskedArea clears the flag on the UI thread.
            case R.id.iv_go:
                if (hasMissingViews()) {
                    return;
                }
                if (removeView == null) {
                    return;
                }

                boolean canUndo = removeView.hasItems();
                boolean canRedo = removeView.hasRedoItems();

                if (!canUndo && !canRedo) {
                    return;
                }

                AnalyticsExtKt.analysis(getContext(), new int[]{com.sysalor.material.R.string.anal_remove_brush,
                        com.sysalor.common.R.string.anal_edit_photo,
                        com.sysalor.common.R.string.anal_go_click});

                disableControls();

                processing = true;
                clProgressBar.setVisibility(View.VISIBLE);
                ThreadPoolUtil.execute(this::inpaintMaskedArea);
                break;
            case R.id.iv_undo:
                if (hasMissingViews()) {
                    return;
                }
                if (removeView != null) {
                    // Undo always takes the last item. With 4 items, count is min(4, 1) = 1 and
                    // the index is 4 - 1 = 3. The item is taken out of items, pendingDraw and
                    // pendingItems, told onRemove, and the view is flagged with 2 and refreshed
                    // before the item is moved to redoItems.
                    if (removeView.items.size() > 0) {
                        int count = Math.min(removeView.items.size(), 1);

                        final List<IRemoveItem> undoItems = removeView.items;
                        final IRemoveItem undoItem = undoItems.get(undoItems.size() - count);
                        final boolean success = removeView.items.remove(undoItem);
                        if (success) {
                            removeView.pendingDraw.remove(undoItem);
                            removeView.pendingItems.remove(undoItem);
                            undoItem.onRemove();

                            removeView.addFlag(2);

                            removeView.refresh();
                        }
                        removeView.redoItems.add(undoItem);
                        removeView.refresh();
                    }
                }
                break;
            case R.id.iv_redo:
                if (hasMissingViews()) {
                    return;
                }
                if (removeView != null) {
                    // Redo takes the last redo item by the same min(size, 1) rule and pushes it
                    // back through addItem.
                    if (removeView.redoItems.size() > 0) {
                        int count = Math.min(removeView.redoItems.size(), 1);

                        List<IRemoveItem> redoItems = removeView.redoItems;
                        IRemoveItem redoItem = redoItems.remove(redoItems.size() - count);
                        removeView.addItem(redoItem);
                    }
                }
                break;
            case com.sysalor.material.R.id.iv_close:
                // Closing goes through the activity's back handling.
                activity.onBackPressed();
                break;
            case R.id.iv_menu_back:
                // Before returning to mode 0, pushes a BitmapItem holding the view's current
                // bitmap.
                BitmapItem undoItem = new BitmapItem(removeView);
                undoItem.editedBitmap = removeView.getBitmap();
                removeView.addItem(undoItem);
                switchMode(0);
                break;
            case R.id.iv_done:
            case R.id.tv_done:
                AnalyticsExtKt.analysis(getContext(), new int[]{com.sysalor.material.R.string.anal_remove_brush,
                        com.sysalor.common.R.string.anal_edit_photo,
                        com.sysalor.common.R.string.anal_save_click});

                // Both subscribeOn and observeOn are the main thread, so applyCloneStamp runs on
                // the UI thread and onResultReady follows once it succeeds. The error consumer is
                // empty.
                disposables.add(
                        Single.create(this::applyCloneStamp)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> onResultReady(), throwable -> {
                                }));
                break;
            case R.id.iv_blemish_brush_menu_back:
                // No snapshot is pushed here; each blemish result is already added as an item by
                // inpaintRemoveArea.
                switchMode(0);
                break;
            case R.id.iv_clone_stamp_brush:
                selectCloneStampBrush();
                break;
            case R.id.iv_clone_stamp_eraser:
                // Switches the clone stamp to the ERASER pen with a new EraserTouchListener and
                // flips the selection highlight to the eraser.
                ivCloneStampEraser.setSelected(true);
                tvCloneStampEraser.setSelected(true);
                ivCloneStampBrush.setSelected(false);
                tvCloneStampBrush.setSelected(false);
                setPenAndShape(RemovePen.ERASER, RemoveShape.HAND_WRITE);
                EraserTouchListener cloneStampEraser = new EraserTouchListener(removeView);
                TouchDetector cloneStampEraserTouchDetector = new TouchDetector(getContext(), cloneStampEraser);
                removeView.putTouchDetector(RemovePen.ERASER, cloneStampEraserTouchDetector);
                break;
            case R.id.iv_clone_stamp_menu_back:
                // Before returning to mode 0, pushes the clone preview bitmap from
                // getCloneShowBitmap as a new item.
                Bitmap bitmap = removeView.getCloneShowBitmap();
                BitmapItem undoItemUndo = new BitmapItem(removeView);
                undoItemUndo.editedBitmap = bitmap;
                removeView.addItem(undoItemUndo);
                switchMode(0);
                break;
            case R.id.cl_remove_brush_setting:
            case R.id.cl_blemish_brush_setting:
            case R.id.cl_clone_stamp_setting:
                if (hasMissingViews()) {
                    return;
                }
                // Shows the sliders and schedules them to hide after 2500 ms. Starting a drag
                // through SeekTouchListener cancels that hide. The copy-location view stays off
                // until hideSeekBar runs.
                clSeekBar.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSeekBarTask, 2500);
                removeView.setEnableCopyLocationView(false);
                break;
        }
    }

    /**
     * Returns true if any of the bound views is missing.
     */
    public final boolean hasMissingViews() {
        // Checks only the views below, in order; the first null returns true. ivGo, the undo,
        // redo, compare and restore controls, the size slider, close, done, the seek and progress
        // containers, the bars, the wait text, the progress bar and the tips text are all covered.
        if (ivGo == null) {
            return true;
        }

        if (ivUndo == null) {
            return true;
        }

        if (ivRedo == null) {
            return true;
        }

        if (ivCompare == null) {
            return true;
        }

        if (ivRestore == null) {
            return true;
        }

        if (sbSize == null) {
            return true;
        }

        if (ivEraser == null) {
            return true;
        }

        if (ivClose == null) {
            return true;
        }

        if (ivDone == null) {
            return true;
        }

        if (clSeekBar == null) {
            return true;
        }

        if (tvRestore == null) {
            return true;
        }

        if (tvEraser == null) {
            return true;
        }

        if (clProgressBar == null) {
            return true;
        }

        if (clBottomBar == null) {
            return true;
        }

        if (clTopbar == null) {
            return true;
        }

        if (tvPleaseWait == null) {
            return true;
        }

        if (progressBar == null) {
            return true;
        }

        return tvTips == null;
    }

    /**
     * Each mode shows exactly one of the four bottom bars and hides the other three, all on
     * constraintSet. The set is applied at the end with a transition. Modes 1 to 3 show their
     * tutorial the first time they are entered. Only mode 3 shows the hardness and opacity slider
     * groups.
     */
    public final void switchMode(int newMode) {
        modeSelected = true;
        mode = newMode;
        switch (mode) {
            case 0:
                // Mode 0 limits the view to scaling, turns off the zoomer and copy-location view,
                // and resets the pen to BRUSH.
                removeView.showZoomer = false;
                removeView.setEnableCopyLocationView(false);
                removeView.setEnableOnlyScale(true);
                setPenAndShape(RemovePen.BRUSH, RemoveShape.HAND_WRITE);
                constraintSet.setVisibility(ivGo.getId(), View.GONE);
                setBottomBarVisible(clBottomBar.getId());
                hideBottomBar(clRemoveBrushBottomBar.getId());
                hideBottomBar(clBlemishBrushBottomBar.getId());
                hideBottomBar(clCloneStampBottomBar.getId());
                break;
            case 1:
                // The preference defaults to true, so the tutorial opens on the first entry into
                // this mode and the flag is then stored as false.
                if (SPUtil.getSP("sp_first_show_remove_brush_tutorials", true)) {
                    showRemoveTutorial();
                    SPUtil.setSP("sp_first_show_remove_brush_tutorials", false);
                }
                removeView.showZoomer = true;
                removeView.setEnableOnlyScale(false);
                groupSeekBarHardness.setVisibility(View.GONE);
                groupSeekBarOpacity.setVisibility(View.GONE);

                setBottomBarVisible(clRemoveBrushBottomBar.getId());
                hideBottomBar(clBottomBar.getId());
                hideBottomBar(clBlemishBrushBottomBar.getId());
                hideBottomBar(clCloneStampBottomBar.getId());
                break;
            case 2:
                if (SPUtil.getSP("sp_first_show_blemish_brush_tutorials", true)) {
                    showBlemishTutorial();
                    SPUtil.setSP("sp_first_show_blemish_brush_tutorials", false);
                }
                removeView.showZoomer = false;
                removeView.setEnableOnlyScale(false);

                groupSeekBarHardness.setVisibility(View.GONE);
                groupSeekBarOpacity.setVisibility(View.GONE);

                setBottomBarVisible(clBlemishBrushBottomBar.getId());
                hideBottomBar(clRemoveBrushBottomBar.getId());
                hideBottomBar(clBottomBar.getId());
                hideBottomBar(clCloneStampBottomBar.getId());

                break;
            case 3:
                if (SPUtil.getSP("sp_first_show_clone_stamp_tutorials", true)) {
                    showCloneStampTutorial();
                    SPUtil.setSP("sp_first_show_clone_stamp_tutorials", false);
                }
                removeView.showZoomer = false;
                removeView.setEnableCopyLocationView(true);
                removeView.setEnableOnlyScale(false);
                constraintSet.setVisibility(ivGo.getId(), View.GONE);

                groupSeekBarHardness.setVisibility(View.VISIBLE);
                groupSeekBarOpacity.setVisibility(View.VISIBLE);

                setBottomBarVisible(clCloneStampBottomBar.getId());
                hideBottomBar(clBottomBar.getId());
                hideBottomBar(clRemoveBrushBottomBar.getId());
                hideBottomBar(clBlemishBrushBottomBar.getId());
                break;
        }
        // beginDelayedTransition is called before applyTo, so the visibility changes made by
        // applyTo are animated.
        TransitionManager.beginDelayedTransition(clRemoveBrushFragmentContent, null);
        constraintSet.applyTo(clRemoveBrushFragmentContent);
    }

    /**
     * Maps the tap to bitmap coordinates and draws a white circle on a black mask the size of the
     * image. It finds the mask's ROI with a CGEFaceTracker, widens it with RectUtil.scale by 2.5,
     * and hands the crop, inpaint and merge to inpaintRemoveArea on a pool thread. Every early
     * exit clears processing and re-enables the controls.
     */
    public void processBlemishStroke(float x, float y, float radius) {
        Timber.tag("瑕疵笔").d("处理开始");

        long startTime = System.currentTimeMillis();
        try {
            disableControls();
            processing = true;

            if (!BitmapUtil.isUseful(removeView.getBitmap())) {
                processing = false;
                enableControls();
                return;
            }

            float w = removeView.getBitmap().getWidth();
            float h = removeView.getBitmap().getHeight();

            // Undoes the view's translation and scale. For example, x = 300 with a translation of
            // 100 and a scale of 2 gives px = (300 - 100) / 2 = 100. py comes from the view's own
            // toItemY.
            float px = (x - removeView.getAllTranX()) / removeView.getAllScale();
            float py = removeView.toItemY(y);

            // The point must be strictly inside the bitmap; a tap exactly on column 0 or column w
            // is rejected.
            if (px <= 0 || py <= 0 || px >= w || py >= h) {
                processing = false;
                enableControls();
                return;
            }

            Bitmap oriBitmap = removeView.getCurrentBitmap2();
            if (!BitmapUtil.isUseful(oriBitmap)) {
                processing = false;
                enableControls();
                return;
            }
            // Single-element arrays let inpaintRemoveArea swap in the cropped image and mask, even
            // though the lambda captures only effectively final variables.
            Bitmap[] bitmaps = {oriBitmap.copy(Bitmap.Config.ARGB_8888, true)};

            // Before the edit, the top item is brought up to date with the current bitmap, or a
            // first item is pushed if the list is empty.
            IRemoveItem topItem = removeView.getTopItem();
            if (topItem == null) {
                BitmapItem undoItem = new BitmapItem(removeView);
                undoItem.editedBitmap = removeView.getBitmap();
                removeView.addItem(undoItem);
            } else {
                topItem.updateBitmap(removeView.getBitmap());
            }

            // For example, a radius of 50 draws a white disc of radius 50 / 2.5 = 20 pixels at
            // (px, py) on a black mask the size of the bitmap.
            Bitmap[] maskBitmaps = {BitmapUtil.createdBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(), Color.BLACK)};
            Canvas canvas = new Canvas(maskBitmaps[0]);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            canvas.drawCircle(px, py, radius / 2.5f, paint);

            if (!BitmapUtil.isUseful(maskBitmaps[0])) {
                processing = false;
                enableControls();
                return;
            }

            Timber.tag("瑕疵笔").d("上部分处理%s", System.currentTimeMillis() - startTime);

            Timber.tag("瑕疵笔").d("修复开始");
            long inpaintStartTime = System.currentTimeMillis();

            // This tracker is handed to the pool task, which releases it on both its failure path
            // and its success path.
            CGEFaceTracker tracker = CGEFaceTracker.createFaceTracker();
            Rect roiRect1 = tracker.getROI(removeView.getContext(), maskBitmaps[0]);
            Rect scaleRect = RectUtil.scale(roiRect1, 2.5f, maskBitmaps[0].getWidth(), maskBitmaps[0].getHeight());

            Timber.tag("瑕疵笔").d("修复完成%s", System.currentTimeMillis() - inpaintStartTime);

            // The pool task now owns the tracker and bitmaps. processing stays true until the task
            // posts back to the UI thread.
            ThreadPoolUtil.execute(() -> inpaintRemoveArea(maskBitmaps, scaleRect, bitmaps, tracker, oriBitmap, roiRect1));
            Timber.tag("瑕疵笔").d("处理结束：%s", System.currentTimeMillis() - startTime);


        } catch (Exception e) {
            // Only exceptions thrown before the handoff reach this block; exceptions on the pool
            // thread are not caught here.
            processing = false;
            enableControls();
        }
    }

    /**
     * Restores sourceBitmap and empties every item list the view keeps, then refreshes. System.gc
     * is only a hint to the runtime.
     */
    public void resetRemoveView() {
        if (removeView != null) {
            removeView.setBitmap(removeView.sourceBitmap);
            removeView.items.clear();
            removeView.cachedItems.clear();
            removeView.redoItems.clear();
            removeView.cachedItems.clear();

            removeView.pendingItems.clear();
            removeView.pendingDraw.clear();
            removeView.discardedItems.clear();
            removeView.refresh();

            System.gc();
        }
    }

    /**
     * Changes constraintSet only; the change takes effect at the next applyTo in switchMode.
     */
    public final void setBottomBarVisible(int id) {
        constraintSet.setVisibility(id, View.VISIBLE);
    }

    /**
     * Also changes constraintSet only, like setBottomBarVisible.
     */
    public final void hideBottomBar(int id) {
        constraintSet.setVisibility(id, View.GONE);
    }

    /**
     * Maps each tutorial text resource to a video name. The LinkedHashMap keeps the pairs in
     * insertion order for the dialog.
     */
    public final void showRemoveTutorial() {
        LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(com.sysalor.common.R.string.remove_dont_wanted, "video_remove_brush_1");
        linkedHashMap.put(com.sysalor.common.R.string.remove_the_watermark_fastly, "video_remove_brush_2");
        TutorialsDialog.newInstance(linkedHashMap)
                .show(getParentFragmentManager());
    }

    /**
     * Builds a single-entry tutorial for the blemish brush.
     */
    public final void showBlemishTutorial() {
        LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(com.sysalor.common.R.string.tap_an_object_to_remove, "video_blemish_brush_1");
        TutorialsDialog.newInstance(linkedHashMap)
                .show(getParentFragmentManager());
    }

    /**
     * The clone stamp pairs are inserted with the second video first, and the LinkedHashMap keeps
     * that order.
     */
    public final void showCloneStampTutorial() {
        LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(com.sysalor.common.R.string.copy_the_object_in_the_picture, "video_clone_stamp_2");
        linkedHashMap.put(com.sysalor.common.R.string.clone_stamp_tutorials_title_1, "video_clone_stamp_1");
        TutorialsDialog.newInstance(linkedHashMap)
                .show(getParentFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a BaseActivity, or the cast fails. ButterKnife binds the @BindView
        // fields and @OnClick handlers against this view.
        View view = inflater.inflate(R.layout.fragment_remove_brush_plan_b, container, false);
        activity = (BaseActivity) getActivity();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Disposing makes the container refuse any later additions.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears subscriptions and releases the ReleaseManager singleton. unbind nulls the bound
        // views, so hasMissingViews returns true from here on.
        disposables.clear();
        ReleaseManager.Holder.INSTANCE.release();
        unbinder.unbind();
    }

    /**
     * Does nothing before removeView exists. Otherwise it disables the action buttons and all
     * three menu-back buttons, blocks drawing, and hides ivGo.
     */
    public final void disableControls() {
        if (hasMissingViews()) {
            return;
        }

        if (removeView == null) {
            return;
        }

        ivGo.setEnabled(false);
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);
        ivClose.setEnabled(false);
        ivDone.setEnabled(false);
        ivRestore.setEnabled(false);
        tvRestore.setEnabled(false);
        ivEraser.setEnabled(false);
        tvEraser.setEnabled(false);
        ivMenuBack.setEnabled(false);
        ivBlemishBrushMenuBack.setEnabled(false);
        ivCloneStampMenuBack.setEnabled(false);
        if (removeView != null) {
            removeView.setEnableTouch(false);
        }
        ivGo.setVisibility(View.GONE);
    }

    /**
     * Unlike disableControls, it re-enables the buttons even when removeView is null. ivGo is
     * shown in mode 1 whether or not there are items.
     */
    public final void enableControls() {
        if (hasMissingViews()) {
            return;
        }

        ivGo.setEnabled(true);
        ivUndo.setEnabled(true);
        ivRedo.setEnabled(true);
        ivClose.setEnabled(true);
        ivDone.setEnabled(true);
        ivRestore.setEnabled(true);
        tvRestore.setEnabled(true);
        ivEraser.setEnabled(true);
        tvEraser.setEnabled(true);
        ivMenuBack.setEnabled(true);
        ivBlemishBrushMenuBack.setEnabled(true);
        ivCloneStampMenuBack.setEnabled(true);
        if (removeView != null) {
            removeView.setEnableTouch(true);
        }

        if (removeView != null && mode == 1) {
            ivGo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * tracker.inpaint receives (image, mask), the same order inpaintMaskedArea uses.
     * This runs on a pool thread, and UI state is reset only through runOnUiThread.
     */
    public void inpaintRemoveArea(Bitmap[] masks, Rect scaleRect, Bitmap[] images, CGEFaceTracker tracker, Bitmap oriBitmap, Rect roiRect1) {
        // Crops the image and mask to scaleRect and inpaints that patch. The patch is merged into
        // a copy of oriBitmap at scaleRect, the roiRect1 part of that merge is cut out, and it is
        // merged into tempOriginBitmap at roiRect1. So only the ROI area of the result comes from
        // the inpainted patch.
        Bitmap resultBitmap = null;
        masks[0] = BitmapUtil.cropBitmap(masks[0], scaleRect);
        images[0] = BitmapUtil.cropBitmap(images[0], scaleRect);
        Bitmap tempBitmap = tracker.inpaint(images[0], masks[0]);
        // On failure the tracker is released and only the flag and controls are reset, on the UI
        // thread.
        if (!BitmapUtil.isUseful(tempBitmap)) {
            tracker.release();
            activity.runOnUiThread(() -> {
                processing = false;
                enableControls();
            });
            return;
        }
        //裁剪出ROI
        Bitmap tempOriginBitmap = oriBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap cropResultBitmap = BitmapUtil.fixBitmap(tempOriginBitmap, tempBitmap, scaleRect);
        Bitmap roiBitmap1 = BitmapUtil.cropBitmap(cropResultBitmap, roiRect1);

        tracker.release();
        resultBitmap = BitmapUtil.fixBitmap(tempOriginBitmap, roiBitmap1, roiRect1);

        // This check runs after resultBitmap has already been computed from cropResultBitmap.
        if (!BitmapUtil.isUseful(cropResultBitmap)) {
            activity.runOnUiThread(() -> {
                processing = false;
                enableControls();
            });
            return;
        }

        final Bitmap finalResultBitmap = resultBitmap;
        // The item is built on the pool thread but added on the UI thread, together with clearing
        // processing.
        BitmapItem undoItem = new BitmapItem(removeView);
        undoItem.editedBitmap = finalResultBitmap;

        activity.runOnUiThread(() -> {
            removeView.addItem(undoItem);
            processing = false;
            enableControls();
        });

        inpaintDone = true;
    }

    /**
     * Runs on a pool thread, started from iv_go. It syncs the top item with a copy of the current
     * bitmap and takes the painted mask. It finds the ROI, widens it with RectUtil.scale by 3,
     * inpaints that crop, and merges the ROI back as in inpaintRemoveArea. Every failure path
     * hides the progress bar, clears processing and re-enables the controls on the UI thread.
     */
    public void inpaintMaskedArea() {
        if (hasMissingViews()) {
            return;
        }
        if (removeView == null) {
            return;
        }
        IRemoveItem topItem = removeView.getTopItem();
        // With no item to sync there is nothing to inpaint, so the UI is restored and the method
        // ends.
        if (topItem == null) {
            if (hasMissingViews()) {
                return;
            }
            activity.runOnUiThread(() -> {
                clProgressBar.setVisibility(View.GONE);
                processing = false;
                enableControls();
            });
            return;
        }
        // Bitmap.copy gives the top item its own mutable snapshot, separate from the bitmap the
        // view keeps editing.
        topItem.updateBitmap(removeView.getBitmap().copy(Bitmap.Config.ARGB_8888, true));

        Bitmap maskBitmap = removeView.getMaskBitmap();
        if (!BitmapUtil.isUseful(maskBitmap)) {
            if (hasMissingViews()) {
                return;
            }
            activity.runOnUiThread(() -> {
                enableControls();
                processing = false;
                clProgressBar.setVisibility(View.GONE);
            });
            return;
        }

        // A copy made before the tracker runs, so the crop passed to inpaint is taken from this
        // snapshot.
        Bitmap oriBitmap = removeView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Bitmap resultBitmap = null;
        CGEFaceTracker tracker = CGEFaceTracker.createFaceTracker();
        Rect roiRect = tracker.getROI(removeView.getContext(), maskBitmap);
        Rect scaleRect = RectUtil.scale(roiRect, 3f, maskBitmap.getWidth(), maskBitmap.getHeight());

        if (BitmapUtil.isUseful(maskBitmap)) {
            // A zero width or height from getROI or from the widened rect means there is no region
            // to fix, so the tracker is released and the run is abandoned.
            if (roiRect.width() != 0 && scaleRect.width() != 0 && roiRect.height() != 0 && scaleRect.height() != 0) {
                Bitmap roiBitmap = BitmapUtil.cropBitmap(maskBitmap, scaleRect);

                Bitmap tempBitmap = tracker.inpaint(BitmapUtil.cropBitmap(oriBitmap, scaleRect), roiBitmap);
                if (!BitmapUtil.isUseful(tempBitmap)) {
                    tracker.release();
                    if (hasMissingViews()) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        clProgressBar.setVisibility(View.GONE);
                        processing = false;
                        enableControls();
                    });
                    return;
                }
                //裁剪出ROI
                Bitmap tempOriginBitmap = removeView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                Bitmap cropResultBitmap = BitmapUtil.fixBitmap(tempOriginBitmap, tempBitmap, scaleRect);
                Bitmap roiBitmap1 = BitmapUtil.cropBitmap(cropResultBitmap, roiRect);

                tracker.release();
                resultBitmap = BitmapUtil.fixBitmap(tempOriginBitmap, roiBitmap1, roiRect);
            } else {
                tracker.release();
                if (hasMissingViews()) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    clProgressBar.setVisibility(View.GONE);
                    processing = false;
                    enableControls();
                });
                return;

            }
        } else {
            if (hasMissingViews()) {
                return;
            }
            activity.runOnUiThread(() -> {
                clProgressBar.setVisibility(View.GONE);
                processing = false;
                enableControls();
            });
            return;
        }

        final Bitmap finalResultBitmap = resultBitmap;
        BitmapItem undoItem = new BitmapItem(removeView);
        undoItem.editedBitmap = finalResultBitmap;

        // Set on the pool thread before the item is posted.
        hasMaskResult = true;

        this.activity.runOnUiThread(() -> {
            // Checked again because the view may be torn down between the post and its run.
            if (hasMissingViews()) {
                return;
            }

            if (removeView == null) {
                return;
            }
            removeView.addItem(undoItem);

            if (hasMissingViews()) {
                return;
            }

            clProgressBar.setVisibility(View.GONE);
            // ivGo is hidden here, but enableControls below shows it again while in mode 1.
            ivGo.setVisibility(View.GONE);
            processing = false;
            enableControls();
        });
    }

    /**
     * Called after applyCloneStamp succeeds from the Done button.
     */
    public abstract void onResultReady();

    /**
     * At most one dialog at a time. It cannot be cancelled, is given an outSideCancel argument of
     * false, and is shown on the activity's support fragment manager under its class's simple
     * name.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new NewLoadingDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("outSideCancel", false);
            loadingDialog.setArguments(bundle);
            loadingDialog.setCancelable(false);
            loadingDialog.show(activity.getSupportFragmentManager(), loadingDialog.getClass().getSimpleName());
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The reference is cleared so the next showLoadingDialog builds a new dialog.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Run from handler, either posted or delayed by 2500 ms. Besides hiding the sliders, it hides
     * the clone cursor and turns the copy-location view back on, in any mode.
     */
    public void hideSeekBar() {
        if (hasMissingViews()) {
            return;
        }
        if (clSeekBar != null) {
            clSeekBar.setVisibility(View.GONE);
        }
        removeView.showCloneCursor = false;
        removeView.setEnableCopyLocationView(true);
    }

    /**
     * While a slider drag is running, the pending hide is cancelled and the clone cursor is shown.
     * Releasing the slider schedules the hide again after 2500 ms. Progress changes are ignored
     * here.
     */
    public class SeekTouchListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (handler != null) {
                handler.removeCallbacks(hideSeekBarTask);
            }
            removeView.showCloneCursor = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.postDelayed(hideSeekBarTask, 2500);
        }
    }

    /**
     * Runs on the main thread through the Done button's Single. In mode 3 it pushes the clone
     * preview bitmap as an item. It always emits true, so onResultReady runs in every mode.
     */
    public void applyCloneStamp(SingleEmitter<Boolean> emitter) throws Exception {
        if (mode == 3) {
            Bitmap bitmap = removeView.getCloneShowBitmap();
            BitmapItem undoItem = new BitmapItem(removeView);
            undoItem.editedBitmap = bitmap;
            removeView.addItem(undoItem);
        }
        emitter.onSuccess(Boolean.TRUE);
    }
}
