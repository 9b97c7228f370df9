/*
 * Runs an image-retouching screen with four modes: a normal view that only allows scaling, a
 * remove brush whose painted mask is inpainted when ivGo is pressed, a blemish brush that inpaints
 * a circle around each tap, and a clone stamp. Subclasses supply the image through
 * createBitmapObservable and receive onDone. onViewCreated builds removeView from that image, then
 * switchMode and onViewClicked swap pens, touch detectors and bottom bars. Each finished edit is
 * pushed onto removeView as a new BitmapItem, so undo and redo step through those items.
 * Inpainting runs through ThreadPoolUtil and returns to the UI thread with activity.runOnUiThread,
 * while isProcessing and disableControls/enableControls block other input in between.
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

import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.RectUtil;
import com.sysalor.common.util.ThreadPoolUtil;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.dialog.NewLoadingDialog;
import com.sysalor.quickart.ui.dialog.TutorialsDialog;
import com.sysalor.quickart.view.remove.RemovePen;
import com.sysalor.quickart.view.remove.RemoveShape;
import com.sysalor.quickart.view.remove.RemoveView;
import com.sysalor.quickarte.R;

import app.shared.core.cache.CacheHelper;
import app.shared.core.cache.CacheManager;
import app.shared.core.ui.fragment.removebrush.HardnessSeekBarListener;
import app.shared.core.ui.fragment.removebrush.OpacitySeekBarListener;
import app.shared.core.ui.fragment.removebrush.RemoveViewListener;
import app.shared.core.ui.fragment.removebrush.SizeSeekBarListener;
import app.shared.core.util.PreferenceUtil;
import app.shared.core.view.gesture.TouchGestureDetector;
import app.shared.core.view.remove.BitmapItem;
import app.shared.core.view.remove.core.IPen;
import app.shared.core.view.remove.core.IShape;
import app.shared.core.view.remove.core.RemoveItem;
import app.shared.core.view.remove.touch.BlemishTouchListener;
import app.shared.core.view.remove.touch.BrushTouchListener;
import app.shared.core.view.remove.touch.CloneStampTouchListener;
import app.shared.core.view.remove.touch.EraserTouchListener;
import app.shared.core.view.remove.touch.MoveTouchListener;

import h.z.l_2;
import h.z.s_2;

import java.util.LinkedHashMap;

import m.a.a0.a;
import m.a.m_2;
import m.a.w_2;

import org.wysaid.nativePort.CGEFaceTracker;

public abstract class BaseNewRemoveBrushPlanBFragment extends Fragment {
    @BindView(R.id.cl_remove_brush_fragment_content)
    public ConstraintLayout clRemoveBrushFragmentContent;
    @BindView(R.id.group_hardness)
    public Group groupSeekBarHardness;
    @BindView(R.id.group_size)
    public Group groupSeekBarSize;
    @BindView(R.id.group_opacity)
    public Group groupSeekBarOpacity;
    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    @BindView(R.id.sb_hardness)
    public SeekBar sbHardness;
    @BindView(R.id.sb_size)
    public SeekBar sbSize;
    @BindView(R.id.sb_opacity)
    public SeekBar sbOpacity;
    @BindView(R.id.cl_seek_bar)
    public ConstraintLayout clSeekBar;
    @BindView(R.id.cl_topbar)
    public ConstraintLayout clTopbar;
    @BindView(R.id.view_seek_bar)
    public View viewSeekBarContent;
    /**
     * Mode ids are stored in mode and startMode and matched by switchMode. Only switchMode writes
     * mode, and enableControls and the touch observer read it to decide whether ivGo is shown.
     * startMode uses the same values to pick which mode entry onViewCreated clicks.
     */
    public final static int MODE_NORMAL = 0;
    public final static int MODE_REMOVE_BRUSH = 1;
    public final static int MODE_BLEMISH_BRUSH = 2;
    public final static int MODE_CLONE_STAMP = 3;

    //当前模式
    public int mode = MODE_NORMAL;

    //=======================================全局Fragment控件
    @BindView(R.id.iv_go)
    public AppCompatImageView ivGo;
    @BindView(R.id.iv_undo)
    public AppCompatImageView ivUndo;
    @BindView(R.id.iv_redo)
    public AppCompatImageView ivRedo;
    @BindView(R.id.iv_compare)
    public AppCompatImageView ivCompare;
    @BindView(R.id.cl_bottom_bar)
    public ConstraintLayout clBottomBar;
    @BindView(R.id.cl_progress_bar)
    public ConstraintLayout clProgressBar;
    @BindView(R.id.iv_close)
    public AppCompatImageView ivClose;
    @BindView(R.id.iv_done)
    public AppCompatImageView ivDone;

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

    //=========================================移除笔Fragment控件=============================================//
    @BindView(R.id.iv_restore)
    public AppCompatImageView ivRestore;
    @BindView(R.id.iv_eraser)
    public AppCompatImageView ivEraser;
    @BindView(R.id.tv_restore)
    public AppCompatTextView tvRestore;
    @BindView(R.id.tv_eraser)
    public AppCompatTextView tvEraser;
    @BindView(R.id.iv_menu_back)
    public AppCompatImageView ivMenuBack;
    //========================================斑点笔Fragment控件=============================================//
    @BindView(R.id.iv_blemish_brush_menu_back)
    public AppCompatImageView ivBlemishBrushMenuBack;
    //========================================魔术橡皮Fragment控件===========================================//
    @BindView(R.id.iv_clone_stamp_menu_back)
    public AppCompatImageView ivCloneStampMenuBack;
    @BindView(R.id.iv_clone_stamp_brush)
    public AppCompatImageView ivCloneStampBrush;
    @BindView(R.id.iv_clone_stamp_eraser)
    public AppCompatImageView ivCloneStampEraser;
    @BindView(R.id.tv_clone_stamp_brush)
    public AppCompatTextView tvCloneStampBrush;
    @BindView(R.id.tv_clone_stamp_eraser)
    public AppCompatTextView tvCloneStampEraser;

    //===========================================其他控件===============================================//
    @BindView(R.id.tv_please_wait)
    public AppCompatTextView tvPleaseWait;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R.id.tv_tips)
    public AppCompatTextView tvTips;
    @BindView(R.id.tv_done)
    public AppCompatTextView tvDone;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;
    /**
     * Cast from getActivity in onCreateView. It is used for runOnUiThread, for onBackPressed, as
     * the lifecycle owner of the touch LiveData observer and for the loading dialog's fragment
     * manager.
     */
    public BaseActivity activity;

    /**
     * Stays null until createBitmapObservable delivers a usable bitmap, so handlers that can run
     * before that check it for null.
     */
    public RemoveView removeView;
    /**
     * Receives every per-id visibility change from hideViewById and showViewById. onViewCreated
     * passes it the root layout before any such change, and switchMode passes the root layout
     * again after all of them.
     */
    public h.g.b.b constraintSet = new h.g.b.b();

    /**
     * If this is not MODE_NORMAL when the bitmap arrives, onViewCreated clicks the matching mode
     * entry and hides all three menu-back buttons, so no button back to normal mode is shown.
     */
    public int startMode;

    public CacheHelper cacheHelper = new CacheHelper();
    /**
     * Holds the bitmap-load and done subscriptions. Its a() method is called from both
     * onDestroyView and onDestroy.
     */
    public a disposables = new a();
    //是否正在处理
    public boolean isProcessing;
    /**
     * isProcessing, above, is set while a blemish tap or the ivGo job is inpainting, and
     * onViewClicked ignores every click while it is true. isModeChanging is set by switchMode and
     * cleared by the next touch state that removeView reports.
     */
    public boolean isModeChanging = false;

    public boolean hasPendingChange;
    /**
     * Set by the blemish worker once its result item has been built.
     */
    public boolean hasBlemishResult;
    /**
     * Set by the ivGo worker once its result item has been built, before that item is added on the
     * UI thread.
     */
    public boolean hasCloneResult;

    /**
     * Bound to the looper of the thread that creates the fragment. It only schedules or cancels
     * hideSeekBarTask.
     */
    public Handler handler = new Handler();

    /**
     * Closes the size/hardness/opacity panel and gives touches back to removeView by clearing
     * isAdjustingBrush and re-enabling the copy location view. It is posted 2500 ms after a
     * setting button or a seek-bar release, and right away after a tap on viewSeekBarContent or a
     * restore/eraser choice.
     */
    public Runnable hideSeekBarTask = () -> {
        if (hasMissingViews()) {
            return;
        }
        if (clSeekBar != null) {
            clSeekBar.setVisibility(View.GONE);
        }
        removeView.isAdjustingBrush = false;
        removeView.setEnableCopyLocationView(true);
    };

    /**
     * Supplies the image to edit. onViewCreated subscribes to it once and builds a RemoveView from
     * each delivered bitmap that BitmapUtil.isUseful accepts.
     */
    public abstract m_2<Bitmap> createBitmapObservable();

    public abstract void onBitmapChanged(Bitmap currBitmap);

    /**
     * Called only when the done task reports success. In clone-stamp mode, the clone result has
     * already been added to removeView as a top item by then.
     */
    public abstract void onDone();

    /**
     * Shared by every blemish tap to paint the white mask circle. Its style, color and
     * anti-aliasing are set again on each tap before drawing.
     */
    public Paint circlePaint = new Paint();

    /**
     * 隐藏
     */
    public final void hideViewById(int id) {
        // Nothing is shown or hidden here directly: the id and View.GONE go to constraintSet, and
        // switchMode hands the root layout to it after all such calls.
        constraintSet.a(id, View.GONE);
    }

    /**
     * 显示
     */
    public final void showViewById(int id) {
        // Counterpart of hideViewById that records View.VISIBLE.
        constraintSet.a(id, View.VISIBLE);
    }

    /**
     * 设置pen 和ShapePen
     */
    public final void setPenAndShape(IPen pen, IShape shape) {
        // Does nothing before removeView exists. Otherwise it also re-enables touch, so choosing a
        // pen undoes an earlier setEnableTouch(false).
        if (removeView != null) {
            removeView.setEnableTouch(true);
            removeView.setPen(pen);
            removeView.setShape(shape);
        }
    }

    /**
     * 切换模式
     */
    public final void switchMode(int mode) {
        // isModeChanging stays true until removeView's touch LiveData next reports a value.
        isModeChanging = true;
        this.mode = mode;
        // Each non-normal case caps sbSize, shows that mode's tutorial once and leaves only its
        // own bottom bar visible. Progress is not reset, and SeekBar.setMax clamps a higher
        // progress: the starting progress of 100 becomes 50 on entering the clone stamp.
        if (mode != MODE_NORMAL) {
            switch (mode) {
                case MODE_REMOVE_BRUSH: {
                    sbSize.setMax(100);
                    // The flag defaults to true when it is absent. So the tutorial shows on the
                    // first entry, and the flag is written false right after.
                    boolean isFirstShowRemoveBrushTutorials = PreferenceUtil.getBoolean("sp_first_show_remove_brush_tutorials", true);
                    if (isFirstShowRemoveBrushTutorials) {
                        showRemoveTutorial();
                        PreferenceUtil.put("sp_first_show_remove_brush_tutorials", false);
                    }
                    // Only this case sets isRemoveBrushMode to true; the blemish, clone-stamp and
                    // normal paths all set it false.
                    removeView.isRemoveBrushMode = true;
                    removeView.setEnableOnlyScale(false);

                    groupSeekBarHardness.setVisibility(View.GONE);
                    groupSeekBarOpacity.setVisibility(View.GONE);

                    showViewById(clRemoveBrushBottomBar.getId());
                    hideViewById(clBottomBar.getId());
                    hideViewById(clBlemishBrushBottomBar.getId());
                    hideViewById(clCloneStampBottomBar.getId());
                    break;
                }
                // Blemish mode caps the brush size at 75 and shows no hardness or opacity bars.
                case MODE_BLEMISH_BRUSH: {
                    sbSize.setMax(75);
                    boolean isFirstShowBlemishTutorials = PreferenceUtil.getBoolean("sp_first_show_blemish_brush_tutorials", true);
                    if (isFirstShowBlemishTutorials) {
                        showBlemishTutorial();
                        PreferenceUtil.put("sp_first_show_blemish_brush_tutorials", false);
                    }
                    removeView.isRemoveBrushMode = false;
                    removeView.setEnableOnlyScale(false);

                    groupSeekBarHardness.setVisibility(View.GONE);
                    groupSeekBarOpacity.setVisibility(View.GONE);

                    showViewById(clBlemishBrushBottomBar.getId());
                    hideViewById(clRemoveBrushBottomBar.getId());
                    hideViewById(clBottomBar.getId());
                    hideViewById(clCloneStampBottomBar.getId());
                    break;
                }
                // Only this mode shows the hardness and opacity seek bars. Their starting progress
                // was passed to setCloneHardness and setCloneAlpha when removeView was built.
                case MODE_CLONE_STAMP: {
                    sbSize.setMax(50);
                    boolean isFirstShowCloneStampTutorials = PreferenceUtil.getBoolean("sp_first_show_clone_stamp_tutorials", true);
                    if (isFirstShowCloneStampTutorials) {
                        showCloneStampTutorial();
                        PreferenceUtil.put("sp_first_show_clone_stamp_tutorials", false);
                    }
                    removeView.isRemoveBrushMode = false;
                    removeView.setEnableCopyLocationView(true);
                    removeView.setEnableOnlyScale(false);

                    // Like normal mode, the clone stamp hides ivGo; only remove-brush mode shows
                    // it again, through the touch observer and enableControls.
                    constraintSet.a(ivGo.getId(), View.GONE);
                    groupSeekBarHardness.setVisibility(View.VISIBLE);
                    groupSeekBarOpacity.setVisibility(View.VISIBLE);

                    showViewById(clCloneStampBottomBar.getId());
                    hideViewById(clBottomBar.getId());
                    hideViewById(clRemoveBrushBottomBar.getId());
                    hideViewById(clBlemishBrushBottomBar.getId());
                    break;
                }
            }
        } else {
            // Normal mode allows only scaling and turns off the copy location view. It resets the
            // pen to BRUSH, which also re-enables touch through setPenAndShape.
            removeView.isRemoveBrushMode = false;
            removeView.setEnableCopyLocationView(false);
            removeView.setEnableOnlyScale(true);
            setPenAndShape(RemovePen.BRUSH, RemoveShape.HAND_WRITE);
            constraintSet.a(ivGo.getId(), View.GONE);

            showViewById(clBottomBar.getId());
            hideViewById(clRemoveBrushBottomBar.getId());
            hideViewById(clBlemishBrushBottomBar.getId());
            hideViewById(clCloneStampBottomBar.getId());
        }
        // Both calls run for every mode, after all per-id visibility changes have gone to
        // constraintSet.
        l_2.a(clRemoveBrushFragmentContent, null);
        constraintSet.a(clRemoveBrushFragmentContent);

    }

    /**
     * 显示移除笔教程
     */
    public final void showRemoveTutorial() {
        // LinkedHashMap keeps insertion order, so the dialog receives the text/video pairs in the
        // order they are put. Keys are string resources and values are raw video resources.
        LinkedHashMap<Integer, Integer> tutorials = new LinkedHashMap<>();
        tutorials.put(R.string.remove_dont_wanted, R.raw.video_remove_brush_1);
        tutorials.put(R.string.remove_the_watermark_fastly, R.raw.video_remove_brush_2);
        TutorialsDialog.newInstance(tutorials).show(getFragmentManager());
    }

    /**
     * 显示斑点笔教程
     */
    public final void showBlemishTutorial() {
        LinkedHashMap<Integer, Integer> tutorials = new LinkedHashMap<>();
        tutorials.put(R.string.tap_an_object_to_remove, R.raw.video_blemish_brush_1);
        TutorialsDialog.newInstance(tutorials).show(getFragmentManager());
    }

    /**
     * 显示魔术橡皮教程
     */
    public final void showCloneStampTutorial() {
        LinkedHashMap<Integer, Integer> tutorials = new LinkedHashMap<>();
        tutorials.put(R.string.copy_the_object_in_the_picture, R.raw.video_clone_stamp_2);
        tutorials.put(R.string.clone_stamp_tutorials_title_1, R.raw.video_clone_stamp_1);
        TutorialsDialog.newInstance(tutorials).show(getFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflate call passes false as its last argument, so the view is not attached to
        // container; the fragment machinery attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_remove_brush_plan_b, container, false);
        activity = (BaseActivity) getActivity();
        unbinder = ButterKnife.bind(BaseNewRemoveBrushPlanBFragment.this, view);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // When a checked view failed to bind, the image is never loaded and the compare and panel
        // touch handlers are not installed, but the three seek-bar listeners below are still set.
        if (!hasMissingViews()) {
            // Passes the root layout to constraintSet before any show or hide call.
            constraintSet.c(clRemoveBrushFragmentContent);
            // Starts at 100, the largest cap that switchMode uses.
            sbSize.setProgress(100);

            // The subscription is kept in disposables so onDestroyView and onDestroy can call a()
            // on it.
            disposables.b(createBitmapObservable()
                    .a(s_2::a)
                    .a(bitmap -> {
                        // The fragment's views may have been unbound while the bitmap was loading;
                        // in that case, or when the bitmap is rejected, nothing is built.
                        if (hasMissingViews() || !BitmapUtil.isUseful(bitmap)) {
                            return;
                        }
                        BitmapUtil.logBitmapListSize("消除笔Bitmap", bitmap);

                        // RemoveViewListener gets this fragment. Scaling is limited to 0.2x to 5x,
                        // and clone alpha and hardness start from the seek bars' current progress.
                        removeView = new RemoveView(getContext(), bitmap, true, new RemoveViewListener(this), null);
                        removeView.setIsDrawableOutside(false);
                        removeView.setMinScale(0.2f);
                        removeView.setMaxScale(5f);
                        removeView.setCloneAlpha(sbOpacity.getProgress());
                        removeView.setCloneHardness(sbHardness.getProgress());
                        // This true lasts only until the next line: switchMode(MODE_NORMAL) sets
                        // isRemoveBrushMode back to false.
                        removeView.isRemoveBrushMode = true;
                        switchMode(MODE_NORMAL);
                        setPenAndShape(RemovePen.BRUSH, RemoveShape.HAND_WRITE);

                        // Only the BRUSH pen gets a detector here. The ERASER, BLEMISH_BRUSH and
                        // COPY detectors are bound when their buttons are clicked.
                        BrushTouchListener brushPen = new BrushTouchListener(removeView);
                        TouchGestureDetector brushHandler = new TouchGestureDetector(getContext(), brushPen);
                        removeView.bindTouchDetector(RemovePen.BRUSH, brushHandler);

                        // Separate detector for moving and scaling the image, independent of the
                        // pen in use.
                        MoveTouchListener touchPen = new MoveTouchListener(removeView);
                        TouchGestureDetector touchHandler = new TouchGestureDetector(getContext(), touchPen);
                        removeView.setMoveTouchDetector(touchHandler);

                        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so removeView fills
                        // flContainer in both width and height.
                        flContainer.addView(removeView, -1, -1);
                        if (!hasMissingViews()) {
                            if (removeView != null) {
                                // While a touch is in progress, ivGo is hidden and compare is
                                // disabled. When it ends, compare is enabled again, and in
                                // remove-brush mode ivGo reappears only if removeView has a
                                // drawing or a pending mask. Both branches clear isModeChanging.
                                removeView.getTouchLiveData().observe(activity, isTouching -> {
                                    // A null value takes the release branch.
                                    if (isTouching != null && isTouching) {
                                        if (hasMissingViews()) {
                                            return;
                                        }
                                        if (removeView == null) {
                                            return;
                                        }
                                        isModeChanging = false;
                                        ivGo.setVisibility(View.GONE);
                                        ivCompare.setEnabled(false);
                                    } else {
                                        if (hasMissingViews()) {
                                            return;
                                        }
                                        if (removeView != null) {
                                            isModeChanging = false;
                                            if (mode == MODE_REMOVE_BRUSH) {
                                                ivGo.setVisibility(removeView.hasDrawing() || removeView.hasPendingMask() ? View.VISIBLE : View.GONE);
                                            }
                                            ivCompare.setEnabled(true);
                                        }
                                    }
                                });
                            }
                        }
                        // performClick runs the same onViewClicked path a user tap would,
                        // including pen and detector binding; MODE_NORMAL matches no case and
                        // clicks nothing.
                        switch (startMode) {
                            case MODE_REMOVE_BRUSH: {
                                llRemoveBrush.performClick();//移除笔
                                break;
                            }
                            case MODE_BLEMISH_BRUSH: {
                                llBlemishBrush.performClick();//斑点笔
                                break;
                            }
                            case MODE_CLONE_STAMP: {
                                llCloneStamp.performClick();//魔术橡皮
                                break;
                            }
                        }
                        if (startMode != MODE_NORMAL) {
                            ivMenuBack.setVisibility(View.GONE);
                            ivBlemishBrushMenuBack.setVisibility(View.GONE);
                            ivCloneStampMenuBack.setVisibility(View.GONE);
                        }

                        // Clears the dialog opened by showLoadingDialog, if any. The error
                        // callback does the same, so a failed load does not leave the dialog on
                        // screen.
                        dismissLoading();
                    }, error -> {
                        dismissLoading();
                    }));

            // Holding ivCompare shows the original image and blocks other input; release or cancel
            // restores the edited view. Returning true keeps the later events of the gesture
            // coming to this listener, and before removeView exists it returns false.
            ivCompare.setOnTouchListener((v, event) -> {
                if (hasMissingViews() || removeView == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        disableControls();
                        ivCompare.setPressed(true);
                        removeView.setShowOriginal(true);
                        if (removeView != null) {
                            removeView.setEnableTouch(false);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ivCompare.setPressed(false);
                        removeView.setShowOriginal(false);
                        if (removeView != null) {
                            removeView.setEnableTouch(true);
                        }
                        enableControls();
                        break;
                    }
                }
                return true;
            });

            // A tap on the panel's backing view closes the panel at once. Returning false lets the
            // view go on handling the touch.
            viewSeekBarContent.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The pending delayed hide is removed first so it does not run a second
                        // time later.
                        handler.removeCallbacks(hideSeekBarTask);
                        handler.post(hideSeekBarTask);
                        break;
                    }
                }
                return false;
            });
        }


        sbSize.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
        sbHardness.setOnSeekBarChangeListener(new HardnessSeekBarListener(this));
        sbOpacity.setOnSeekBarChangeListener(new OpacitySeekBarListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroy calls disposables.a() again. The shared CacheManager holder instance is also
        // cleared here.
        disposables.a();
        CacheManager.Holder.INSTANCE.clear();
        // After this the @BindView fields are null, which hasMissingViews reports to any callback
        // that arrives late.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_go, R.id.iv_redo, R.id.iv_undo, R.id.iv_restore, R.id.tv_restore, R.id.iv_eraser,
            R.id.tv_eraser, R.id.iv_menu_back, R.id.iv_done, R.id.iv_close, R.id.tv_done, R.id.cl_remove_brush_tutorial,
            R.id.cl_remove_brush_setting, R.id.ll_remove_brush, R.id.ll_blemish_brush, R.id.cl_blemish_brush_tutorial, R.id.cl_blemish_brush_setting, R.id.iv_blemish_brush_menu_back, R.id.ll_clone_stamp, R.id.cl_clone_stamp_tutorial, R.id.cl_clone_stamp_setting, R.id.iv_clone_stamp_brush, R.id.iv_clone_stamp_eraser, R.id.iv_clone_stamp_menu_back})
    public void onViewClicked(View view) {
        // Every click is dropped while inpainting runs or once views are unbound.
        if (hasMissingViews() || isProcessing) {
            return;
        }
        switch (view.getId()) {
            // Clone-stamp brush: switches back to the COPY pen with a new listener and makes sure
            // a top item exists.
            case R.id.iv_clone_stamp_brush:

                selectCloneStamp();
                break;
            // Clone-stamp eraser: a new EraserTouchListener and detector are bound for ERASER on
            // each click.
            case R.id.iv_clone_stamp_eraser: {
                ivCloneStampEraser.setSelected(true);
                tvCloneStampEraser.setSelected(true);
                ivCloneStampBrush.setSelected(false);
                tvCloneStampBrush.setSelected(false);
                setPenAndShape(RemovePen.ERASER, RemoveShape.HAND_WRITE);

                EraserTouchListener pen = new EraserTouchListener(removeView);
                TouchGestureDetector handler = new TouchGestureDetector(getContext(), pen);
                removeView.bindTouchDetector(RemovePen.ERASER, handler);
                break;
            }
            // Leaving the clone stamp adds getCloneShowBitmap as a new top BitmapItem before going
            // back to normal, so the clone result becomes the last item and the first one undo
            // removes.
            case R.id.iv_clone_stamp_menu_back: {//魔术橡皮合并图像逻辑
                Bitmap currBitmap = removeView.getCloneShowBitmap();
                RemoveItem item = new BitmapItem(removeView);
                item.setBitmap(currBitmap);
                removeView.addItem(item);
                switchMode(MODE_NORMAL);
                break;
            }
            // switchMode runs first, so the size cap and the bars change before the COPY pen and
            // top item are set up.
            case R.id.ll_clone_stamp: {
                switchMode(MODE_CLONE_STAMP);
                selectCloneStamp();
                break;
            }
            case R.id.cl_clone_stamp_tutorial: {
                showCloneStampTutorial();
                break;
            }
            // Opens the seek-bar panel and schedules its hide after 2500 ms. The copy location
            // view is disabled while the panel is open, and hideSeekBarTask turns it back on.
            case R.id.cl_clone_stamp_setting: {
                if (hasMissingViews()) {
                    return;
                }
                clSeekBar.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSeekBarTask, 2500);
                removeView.setEnableCopyLocationView(false);
                break;
            }
            case R.id.iv_blemish_brush_menu_back: //切换回普通模式
                switchMode(MODE_NORMAL);
                break;
            // Selects the restore buttons, meaning the BRUSH pen, before entering remove-brush
            // mode.
            case R.id.ll_remove_brush: //切换移除笔模式
                ivRestore.setSelected(true);
                tvRestore.setSelected(true);
                ivEraser.setSelected(false);
                tvEraser.setSelected(false);
                setPenAndShape(RemovePen.BRUSH, RemoveShape.HAND_WRITE);
                switchMode(MODE_REMOVE_BRUSH);
                break;
            case R.id.cl_blemish_brush_setting:
            case R.id.cl_remove_brush_setting: {
                if (hasMissingViews()) {
                    return;
                }
                clSeekBar.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSeekBarTask, 2500);
                removeView.setEnableCopyLocationView(false);
                break;
            }
            case R.id.cl_remove_brush_tutorial: {
                showRemoveTutorial();
                break;
            }
            // Leaving the remove brush adds removeView.getBitmap() as a new top item before
            // switching to normal.
            case R.id.iv_menu_back: {//切换回普通模式
                RemoveItem item = new BitmapItem(removeView);
                item.setBitmap(removeView.getBitmap());

                removeView.addItem(item);
                switchMode(MODE_NORMAL);
                break;
            }
            // Restore selects the BRUSH pen, whose detector from onViewCreated stays bound. The
            // panel is hidden right away.
            case R.id.iv_restore://恢复
            case R.id.tv_restore: {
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
            }
            // Eraser: binds a new ERASER detector, closes the panel and moves the selection to the
            // eraser buttons.
            case R.id.iv_eraser://橡皮擦功能
            case R.id.tv_eraser: {
                if (hasMissingViews() || removeView == null) {
                    return;
                }
                setPenAndShape(RemovePen.ERASER, RemoveShape.HAND_WRITE);

                EraserTouchListener pen = new EraserTouchListener(removeView);
                TouchGestureDetector handler = new TouchGestureDetector(getContext(), pen);
                removeView.bindTouchDetector(RemovePen.ERASER, handler);
                this.handler.post(hideSeekBarTask);

                ivRestore.setSelected(false);
                tvRestore.setSelected(false);
                ivEraser.setSelected(true);
                tvEraser.setSelected(true);
                break;
            }
            // Hands off to the activity's back handling.
            case R.id.iv_close: {//关闭当前界面
                activity.onBackPressed();
                break;
            }
            // Binds a BlemishTouchListener whose tap callback inpaints a circle around each tap,
            // then enters blemish mode.
            case R.id.ll_blemish_brush: {//瑕疵笔模式
                setPenAndShape(RemovePen.BLEMISH_BRUSH, RemoveShape.HAND_WRITE);
                BlemishTouchListener pen = new BlemishTouchListener(removeView);
                // x and y are in view coordinates; size is the value BlemishTouchListener passes
                // with the tap.
                pen.tapListener = (x, y, size) -> {
                    w.a.a.a("瑕疵笔").b("处理开始");
                    long start = System.currentTimeMillis();
                    try {
                        // Controls are disabled and isProcessing is set before any check, so every
                        // early return below has to reset both.
                        disableControls();
                        isProcessing = true;
                        if (!BitmapUtil.isUseful(removeView.getBitmap())) {
                            isProcessing = false;
                            enableControls();
                            return;
                        }

                        float imageWidth = removeView.getBitmap().getWidth();
                        float imageHeight = removeView.getBitmap().getHeight();
                        // Maps view coordinates to image coordinates. For example, x = 300 with a
                        // total translation of 100 and a scale of 2 gives imageX = (300 - 100) / 2
                        // = 100; y goes through removeView.toY.
                        float imageX = (x - removeView.getAllTranX()) / removeView.getAllScale();
                        float imageY = removeView.toY(y);
                        // Taps on or beyond the image edge are ignored: the code needs 0 < imageX
                        // < width and 0 < imageY < height, so a tap that maps exactly to 0 is
                        // dropped.
                        if (imageX <= 0) {
                            isProcessing = false;
                            enableControls();
                            return;
                        } else if (imageY <= 0) {
                            isProcessing = false;
                            enableControls();
                            return;
                        } else if (imageX >= imageWidth) {
                            isProcessing = false;
                            enableControls();
                            return;
                        } else if (imageY >= imageHeight) {
                            isProcessing = false;
                            enableControls();
                            return;
                        }
                        // This bitmap is the source both for the inpaint input and for the final
                        // composite.
                        Bitmap currentCopyBitmap = removeView.getCurrentBitmap2();

                        if (!BitmapUtil.isUseful(currentCopyBitmap)) {
                            isProcessing = false;
                            enableControls();
                            return;
                        }

                        // One-element arrays let the worker lambda reassign these locals; Java
                        // forbids reassigning captured locals that are not effectively final.
                        Bitmap[] leftBitmap = {currentCopyBitmap.copy(Bitmap.Config.ARGB_8888, true)};
                        // The top item is set to removeView.getBitmap() before the edit, and a new
                        // top item is created when none exists, as selectCloneStamp does.
                        RemoveItem item = removeView.getTopItem();
                        if (item == null) {
                            item = new BitmapItem(removeView);
                            item.setBitmap(removeView.getBitmap());
                            removeView.addItem(item);
                        } else {
                            item.setBitmap(removeView.getBitmap());
                        }


                        // Mask: a black bitmap the size of the copy, with a white filled circle at
                        // the tap point.
                        Bitmap[] rightBitmap = {BitmapUtil.createdBitmap(leftBitmap[0].getWidth(), leftBitmap[0].getHeight(), Color.BLACK)};
                        Canvas canvas = new Canvas(rightBitmap[0]);

                        circlePaint.setStyle(Paint.Style.FILL);
                        circlePaint.setColor(Color.WHITE);
                        circlePaint.setAntiAlias(true);

                        float circleX = imageX;
                        float circleY = imageY;
                        // The radius comes from the brush size: a size of 50 gives a radius of 50
                        // / 2.5 = 20.
                        float circleRadius = size / 2.5f;

                        canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);

                        if (!BitmapUtil.isUseful(rightBitmap[0])) {
                            isProcessing = false;
                            enableControls();
                            return;
                        }

                        w.a.a.a("瑕疵笔").b("上部分处理%s", System.currentTimeMillis() - start);

                        w.a.a.a("瑕疵笔").b("修复开始");
                        long start1 = System.currentTimeMillis();
                        // A new tracker is created for each tap. The worker releases it after
                        // inpaint, whether inpaint succeeded or not.
                        CGEFaceTracker cgeFaceTracker = CGEFaceTracker.createFaceTracker();
                        Bitmap bitmapMask1 = rightBitmap[0];
                        // rect comes from getROI on the mask. rect1 is rect scaled by 2.5 through
                        // RectUtil.scale, with the mask's width and height passed along; the ivGo
                        // path uses 3 instead.
                        Rect rect = cgeFaceTracker.getROI(removeView.getContext(), bitmapMask1);
                        Rect rect1 = RectUtil.scale(rect, 2.5f, bitmapMask1.getWidth(), bitmapMask1.getHeight());
                        w.a.a.a("瑕疵笔").b("修复完成%s", System.currentTimeMillis() - start1);
                        // Inpainting runs through ThreadPoolUtil, and its outcomes reach the UI
                        // through runOnUiThread. Until then, controls stay disabled and
                        // isProcessing stays true.
                        ThreadPoolUtil.execute(() -> {
                            rightBitmap[0] = BitmapUtil.cropBitmap(rightBitmap[0], rect1);
                            leftBitmap[0] = BitmapUtil.cropBitmap(leftBitmap[0], rect1);
                            Bitmap srcBitmap = leftBitmap[0];
                            Bitmap maskBitmap = rightBitmap[0];
                            Bitmap bitmap2 = cgeFaceTracker.inpaint(srcBitmap, maskBitmap);

                            if (!BitmapUtil.isUseful(bitmap2)) {
                                cgeFaceTracker.release();
                                activity.runOnUiThread(() -> {
                                    isProcessing = false;
                                    enableControls();
                                });
                                return;
                            }

                            // The composite uses two passes. The inpaint result is pasted into a
                            // fresh copy at rect1, the part inside rect is cut back out, and that
                            // part is pasted into the same copy at rect.
                            Bitmap bitmap3 = currentCopyBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            Bitmap bitmap4 = BitmapUtil.fixBitmap(bitmap3, bitmap2, rect1);
                            Bitmap bitmap5 = BitmapUtil.cropBitmap(bitmap4, rect);
                            cgeFaceTracker.release();
                            Bitmap bitmap6 = BitmapUtil.fixBitmap(bitmap3, bitmap5, rect);
                            if (!BitmapUtil.isUseful(bitmap4)) {
                                activity.runOnUiThread(() -> {
                                    isProcessing = false;
                                    enableControls();
                                });
                                return;
                            }
                            // The result becomes a new item on top of the one reset before the
                            // edit, so a single undo removes this tap's result.
                            RemoveItem item2 = new BitmapItem(removeView);
                            item2.setBitmap(bitmap6);

                            // The item is added on the UI thread, and isProcessing is cleared in
                            // that same block after it.
                            activity.runOnUiThread(() -> {
                                removeView.addItem(item2);
                                isProcessing = false;
                                enableControls();
                            });

                            hasBlemishResult = true;
                        });
                        w.a.a.a("瑕疵笔").b("处理结束：%s", System.currentTimeMillis() - start);
                    } catch (Exception e) {
                        isProcessing = false;
                        enableControls();
                    }
                };
                // The BLEMISH_BRUSH detector is bound before switchMode, and each click on the
                // mode entry builds a new listener and detector.
                TouchGestureDetector handler = new TouchGestureDetector(getContext(), pen);
                removeView.bindTouchDetector(RemovePen.BLEMISH_BRUSH, handler);
                switchMode(MODE_BLEMISH_BRUSH);
                break;
            }
            case R.id.cl_blemish_brush_tutorial: {
                showBlemishTutorial();
                break;
            }
            case R.id.tv_done://完成按钮
            case R.id.iv_done: {//完成按钮
                // The task first adds the clone result as a top item when in clone-stamp mode,
                // then emits success. onDone runs on success, and the error callback is empty.
                disposables.b(m.a.t_2.a((w_2<Object>) emitter -> {
                    if (mode == MODE_CLONE_STAMP){
                        Bitmap currBitmap = removeView.getCloneShowBitmap();
                        RemoveItem item = new BitmapItem(removeView);
                        item.setBitmap(currBitmap);
                        removeView.addItem(item);
                    }
                    emitter.onSuccess(true);
                }).b(m.a.z.a.a.a())
                        .a(m.a.z.a.a.a())
                        .a(success -> onDone(), error -> {
                        }));

                break;
            }
            // GO button: inpaints the area painted with the remove brush.
            case R.id.iv_go: {//GO按钮
                if (hasMissingViews() || removeView == null) {
                    return;
                }
                boolean drawn = removeView.hasDrawing();
                boolean pendingMask = removeView.hasPendingMask();
                // Nothing to inpaint when there is neither a drawing nor a pending mask.
                if (!drawn && !pendingMask) {
                    return;
                }
                disableControls();
                isProcessing = true;
                clProgressBar.setVisibility(View.VISIBLE);
                // Everything below runs off the UI thread; each path that ends without a result
                // hides the progress bar and reopens controls through runOnUiThread.
                ThreadPoolUtil.execute(() -> {
                    if (hasMissingViews() || removeView == null) {
                        return;
                    }
                    // The top item is reset to a copy of the current bitmap before the mask is
                    // read. If there is no top item, the job ends without a result.
                    RemoveItem item = removeView.getTopItem();
                    if (item == null) {
                        if (hasMissingViews()) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            clProgressBar.setVisibility(View.GONE);
                            isProcessing = false;
                            enableControls();

                        });
                        return;
                    }

                    Bitmap originalBitmap = removeView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    item.setBitmap(originalBitmap);

                    Bitmap newBitmap = removeView.getMaskBitmap();
                    if (!BitmapUtil.isUseful(newBitmap)) {
                        if (hasMissingViews()) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            enableControls();
                            isProcessing = false;
                            clProgressBar.setVisibility(View.GONE);
                        });

                        return;
                    }
                    Bitmap result = null;
                    Bitmap currentBitmap = removeView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);

                    CGEFaceTracker cgeFaceTracker = CGEFaceTracker.createFaceTracker();
                    Bitmap bitmapMask1 = newBitmap;
                    Rect rect = cgeFaceTracker.getROI(removeView.getContext(), bitmapMask1);
                    // Same region steps as the blemish path, with a factor of 3. If the mask is
                    // rejected or either rect has zero width or height, the tracker is released
                    // and the job ends.
                    Rect rect1 = RectUtil.scale(rect, 3f, bitmapMask1.getWidth(), bitmapMask1.getHeight());

                    boolean useful = BitmapUtil.isUseful(newBitmap);
                    if (!useful || rect.width() == 0 || rect1.width() == 0 || rect.height() == 0 || rect1.height() == 0) {
                        cgeFaceTracker.release();
                        if (hasMissingViews()) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            clProgressBar.setVisibility(View.GONE);
                            isProcessing = false;
                            enableControls();
                        });
                        return;
                    }
                    // Both the image and the mask are cropped to the enlarged rect1 before
                    // inpaint.
                    Bitmap leftBitmap = BitmapUtil.cropBitmap(currentBitmap, rect1);
                    Bitmap rightBitmap = BitmapUtil.cropBitmap(newBitmap, rect1);

                    result = cgeFaceTracker.inpaint(leftBitmap, rightBitmap);
                    if (!BitmapUtil.isUseful(result)) {
                        cgeFaceTracker.release();
                        if (hasMissingViews()) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            clProgressBar.setVisibility(View.GONE);
                            isProcessing = false;
                            enableControls();
                        });
                        return;
                    }
                    // The current bitmap is copied again after inpaint for the composite: paste
                    // the result at rect1, cut out rect, then paste that at rect.
                    currentBitmap = removeView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap bitmap3 = currentBitmap;
                    Bitmap bitmap4 = BitmapUtil.fixBitmap(bitmap3, result, rect1);
                    Bitmap bitmap5 = BitmapUtil.cropBitmap(bitmap4, rect);
                    cgeFaceTracker.release();
                    Bitmap bitmap6 = BitmapUtil.fixBitmap(bitmap3, bitmap5, rect);
                    RemoveItem resultItem = new BitmapItem(removeView);
                    resultItem.setBitmap(bitmap6);

                    // Set on the worker thread, before the item reaches removeView.
                    hasCloneResult = true;

                    // If the views or removeView are gone by the time this runs, the result is
                    // dropped. Otherwise it becomes the new top item and ivGo is hidden.
                    activity.runOnUiThread(() -> {
                        if (hasMissingViews()) {
                            return;
                        }
                        if (removeView == null) {
                            return;
                        }
                        removeView.addItem(resultItem);
                        if (hasMissingViews()) {
                            return;
                        }
                        clProgressBar.setVisibility(View.GONE);
                        ivGo.setVisibility(View.GONE);
                        isProcessing = false;
                        enableControls();
                    });
                });
                break;
            }

            case R.id.iv_undo: {//撤销
                if (hasMissingViews()) {
                    return;
                }
                // Moves the last item of removeView.items to redoItems. With 3 items, undoLevel =
                // min(3, 1) = 1 and the index is 3 - 1 = 2, the last one. The item is also taken
                // out of canvasItems and pendingItems and gets onRemove before addFlag(2) and
                // refresh.
                if (removeView != null && removeView.items.size() > 0) {
                    int layerSize = removeView.items.size();//总的层数
                    int undoLevel = Math.min(layerSize, 1);//这次要撤销的层数
                    RemoveItem item = removeView.items.get(layerSize - undoLevel);
                    if (removeView.items.remove(item)) {
                        removeView.canvasItems.remove(item);
                        removeView.pendingItems.remove(item);

                        item.onRemove();
                        removeView.addFlag(2);
                        removeView.refresh();
                    }
                    removeView.redoItems.add(item);
                    removeView.refresh();
                }
                break;
            }
            case R.id.iv_redo: {//重做
                if (hasMissingViews()) {
                    return;
                }
                // Takes the last entry of redoItems back with addItem. With 2 redo items, the
                // index is 2 - 1 = 1.
                if (removeView != null && removeView.redoItems.size() > 0) {
                    int layerSize = removeView.redoItems.size();//总的层数
                    int redoLevel = Math.min(layerSize, 1);//这次要重做的层数
                    RemoveItem item = removeView.redoItems.remove(layerSize - redoLevel);

                    removeView.addItem(item);
                }
                break;
            }
        }
    }

    /**
     * Selects the COPY pen with a new CloneStampTouchListener, whose Callback is an empty
     * anonymous class. It then makes sure a top item holds removeView.getBitmap(), creating and
     * adding one when there is none.
     */
    public final void selectCloneStamp() {
        ivCloneStampEraser.setSelected(false);
        tvCloneStampEraser.setSelected(false);
        ivCloneStampBrush.setSelected(true);
        tvCloneStampBrush.setSelected(true);
        setPenAndShape(RemovePen.COPY, RemoveShape.HAND_WRITE);

        CloneStampTouchListener pen = new CloneStampTouchListener(removeView);
        pen.callback = new CloneStampTouchListener.Callback() {
        };
        TouchGestureDetector handler = new TouchGestureDetector(getContext(), pen);
        removeView.bindTouchDetector(RemovePen.COPY, handler);

        RemoveItem topItem = removeView.getTopItem();
        if (topItem == null) {
            topItem = new BitmapItem(removeView);
            topItem.setBitmap(removeView.getBitmap());
            removeView.addItem(topItem);
        } else {
            topItem.setBitmap(removeView.getBitmap());
        }
    }

    /**
     * 禁用按键
     */
    public final void disableControls() {
        // Does nothing until removeView exists. Otherwise it disables the top bar, remove-brush
        // and menu-back buttons, blocks touch on removeView and hides ivGo. The mode entries and
        // clone-stamp brush/eraser buttons stay enabled; during inpainting, isProcessing stops
        // clicks on them.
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
     * 启用按键
     */
    public final void enableControls() {
        // Mirrors disableControls but also runs before removeView exists. In remove-brush mode it
        // shows ivGo even when nothing is drawn, unlike the touch observer.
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

        if (removeView != null) {
            if (mode == MODE_REMOVE_BRUSH) {
                ivGo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // disposables was already given a() in onDestroyView; this call covers the fragment's own
        // teardown.
        if (disposables != null) {
            disposables.a();
        }
        super.onDestroy();
    }

    /**
     * Shows at most one dialog at a time; a call while one is open does nothing. Neither cancel
     * flag lets the user dismiss it.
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

    public NewLoadingDialog loadingDialog;

    /**
     * Clearing the field lets a later showLoadingDialog create a new dialog.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * True if any listed bound view is null, which holds before onCreateView binds them and after
     * onDestroyView unbinds them. Views outside this list, such as the mode entries and the
     * clone-stamp buttons, are not checked.
     */
    public final boolean hasMissingViews() {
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
     * Static form of hasMissingViews; fragment must not be null.
     */
    public static boolean checkMissingViews(BaseNewRemoveBrushPlanBFragment fragment) {
        return fragment.hasMissingViews();
    }

    /**
     * While a seek bar is dragged, the pending hide is cancelled and removeView.isAdjustingBrush
     * is set. On release the hide is scheduled 2500 ms later.
     */
    public class SeekBarTrackingListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Empty: this listener only handles the timing of the panel.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (handler != null) {
                handler.removeCallbacks(hideSeekBarTask);
            }
            removeView.isAdjustingBrush = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.postDelayed(hideSeekBarTask, 2500);
        }
    }

}
