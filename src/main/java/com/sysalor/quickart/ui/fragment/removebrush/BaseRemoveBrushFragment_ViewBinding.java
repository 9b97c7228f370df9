/*
 * Wires the views of a BaseRemoveBrushFragment layout to the fragment's fields and click handler,
 * then later removes that wiring, following ButterKnife's Unbinder contract. The constructor looks
 * up each required id under the given root view, casts it to the field's declared type and stores
 * it on the target. For clickable ids it also attaches a debouncing listener that forwards to the
 * target's single onViewClicked method. This object keeps its own references to the clickable
 * views, so unbind can detach their listeners after clearing the fragment's fields. The
 * constructor runs once per inflated layout, and unbind succeeds at most once after it.
 */
package com.sysalor.quickart.ui.fragment.removebrush;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.quickarte.R;

/**
 * Holds two kinds of state: the fragment it filled in, and its own references to each view that
 * received a click listener. Views bound only for reading, such as the compare icon, the bars and
 * the seek bars, are stored solely on the fragment.
 */
public class BaseRemoveBrushFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call.
   */
  public BaseRemoveBrushFragment target;

  /**
   * Each ...View field points at the same view as the matching fragment field, where one exists.
   * It is kept so unbind can remove the listener even after the fragment's references are cleared.
   */
  public View ivGoView;

  public View ivUndoView;

  public View ivRedoView;

  public View ivRestoreView;

  public View ivEraserView;

  public View ivCloseView;

  public View ivDoneView;

  public View tvRestoreView;

  public View tvEraserView;

  public View tvDoneView;

  public View ivCloneStampBrushView;

  public View ivCloneStampEraserView;

  public View ivMenuBackView;

  public View ivBlemishBrushMenuBackView;

  public View ivCloneStampMenuBackView;

  public View llRemoveBrushView;

  public View llBlemishBrushView;

  public View llCloneStampView;

  /**
   * The setting and tutorial containers have no fragment field, so this object's reference is the
   * only one that can later clear their listener.
   */
  public View clRemoveBrushSettingView;

  public View clRemoveBrushTutorialView;

  public View clBlemishBrushSettingView;

  public View clBlemishBrushTutorialView;

  public View clCloneStampSettingView;

  public View clCloneStampTutorialView;

  /**
   * Must be called on the main thread with the root view that contains every id below. Ids from
   * the app's R, com.sysalor.material.R and com.sysalor.common.R are all searched in this one
   * hierarchy.
   */
  @UiThread
  public BaseRemoveBrushFragment_ViewBinding(final BaseRemoveBrushFragment target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is found once, then both cast for the fragment
    // and given a listener, so no second lookup is needed.
    View view;
    // findRequiredView throws IllegalStateException when the id is absent and puts the quoted
    // description in the message. A layout missing any of these ids therefore fails here, not
    // later with a null field.
    view = Utils.findRequiredView(source, R.id.iv_go, "field 'ivGo' and method 'onViewClicked'");
    // castView throws if the view is not an AppCompatImageView, so changing the widget type in the
    // layout means changing the fragment field's type too.
    target.ivGo = Utils.castView(view, R.id.iv_go, "field 'ivGo'", AppCompatImageView.class);
    ivGoView = view;
    // The debouncing listener drops a tap that arrives before the re-enable it posted to the main
    // thread has run. A very fast double tap on undo or redo therefore gives one onViewClicked
    // call, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All clickable views share this one callback, so onViewClicked must tell them apart by
        // v.getId(). Adding a clickable id here means adding a matching branch there.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_undo, "field 'ivUndo' and method 'onViewClicked'");
    target.ivUndo = Utils.castView(view, R.id.iv_undo, "field 'ivUndo'", AppCompatImageView.class);
    ivUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_redo, "field 'ivRedo' and method 'onViewClicked'");
    target.ivRedo = Utils.castView(view, R.id.iv_redo, "field 'ivRedo'", AppCompatImageView.class);
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a listener, so this object keeps no reference to it, and unbind only has to
    // null the fragment field.
    target.ivCompare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'ivCompare'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_restore, "field 'ivRestore' and method 'onViewClicked'");
    target.ivRestore = Utils.castView(view, R.id.iv_restore, "field 'ivRestore'", AppCompatImageView.class);
    ivRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eraser, "field 'ivEraser' and method 'onViewClicked'");
    target.ivEraser = Utils.castView(view, R.id.iv_eraser, "field 'ivEraser'", AppCompatImageView.class);
    ivEraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id comes from com.sysalor.material.R, but it is still looked up inside source, so that
    // module's view must be part of this same hierarchy.
    view = Utils.findRequiredView(source, com.sysalor.material.R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, com.sysalor.material.R.id.iv_close, "field 'ivClose'", AppCompatImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", AppCompatImageView.class);
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_restore, "field 'tvRestore' and method 'onViewClicked'");
    target.tvRestore = Utils.castView(view, R.id.tv_restore, "field 'tvRestore'", AppCompatTextView.class);
    tvRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_eraser, "field 'tvEraser' and method 'onViewClicked'");
    target.tvEraser = Utils.castView(view, R.id.tv_eraser, "field 'tvEraser'", AppCompatTextView.class);
    tvEraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The progress, bar and container views below are plain bindings: nothing here reacts to taps
    // on them.
    target.clProgressBar = Utils.findRequiredViewAsType(source, R.id.cl_progress_bar, "field 'clProgressBar'", ConstraintLayout.class);
    target.clBottomBar = Utils.findRequiredViewAsType(source, R.id.cl_bottom_bar, "field 'clBottomBar'", ConstraintLayout.class);
    target.clTopbar = Utils.findRequiredViewAsType(source, R.id.cl_topbar, "field 'clTopbar'", ConstraintLayout.class);
    target.tvPleaseWait = Utils.findRequiredViewAsType(source, R.id.tv_please_wait, "field 'tvPleaseWait'", AppCompatTextView.class);
    // These two ids come from com.sysalor.common.R. Like the close icon, they must still exist
    // under source or construction throws.
    target.progressBar = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.tv_tips, "field 'tvTips'", AppCompatTextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.tv_done, "field 'tvDone'", AppCompatTextView.class);
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remove, blemish and clone-stamp bottom bars are bound without listeners; only the icons
    // and containers inside them receive clicks.
    target.clRemoveBrushBottomBar = Utils.findRequiredViewAsType(source, R.id.cl_remove_brush_bottom_bar, "field 'clRemoveBrushBottomBar'", ConstraintLayout.class);
    target.clBlemishBrushBottomBar = Utils.findRequiredViewAsType(source, R.id.cl_blemish_brush_bottom_bar, "field 'clBlemishBrushBottomBar'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_clone_stamp_brush, "field 'ivCloneStampBrush' and method 'onViewClicked'");
    target.ivCloneStampBrush = Utils.castView(view, R.id.iv_clone_stamp_brush, "field 'ivCloneStampBrush'", AppCompatImageView.class);
    ivCloneStampBrushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCloneStampBrush = Utils.findRequiredViewAsType(source, R.id.tv_clone_stamp_brush, "field 'tvCloneStampBrush'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clone_stamp_eraser, "field 'ivCloneStampEraser' and method 'onViewClicked'");
    target.ivCloneStampEraser = Utils.castView(view, R.id.iv_clone_stamp_eraser, "field 'ivCloneStampEraser'", AppCompatImageView.class);
    ivCloneStampEraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCloneStampEraser = Utils.findRequiredViewAsType(source, R.id.tv_clone_stamp_eraser, "field 'tvCloneStampEraser'", AppCompatTextView.class);
    target.clCloneStampBottomBar = Utils.findRequiredViewAsType(source, R.id.cl_clone_stamp_bottom_bar, "field 'clCloneStampBottomBar'", ConstraintLayout.class);
    // sbSize is the custom GreatSeekBar, while hardness and opacity are platform SeekBars. No
    // change listeners are attached here, so any slider handling has to be registered by the
    // fragment itself.
    target.sbSize = Utils.findRequiredViewAsType(source, R.id.sb_size, "field 'sbSize'", GreatSeekBar.class);
    target.sbHardness = Utils.findRequiredViewAsType(source, R.id.sb_hardness, "field 'sbHardness'", SeekBar.class);
    target.sbOpacity = Utils.findRequiredViewAsType(source, R.id.sb_opacity, "field 'sbOpacity'", SeekBar.class);
    target.clSeekBar = Utils.findRequiredViewAsType(source, R.id.cl_seek_bar, "field 'clSeekBar'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_menu_back, "field 'ivMenuBack' and method 'onViewClicked'");
    target.ivMenuBack = Utils.castView(view, R.id.iv_menu_back, "field 'ivMenuBack'", AppCompatImageView.class);
    ivMenuBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clRemoveBrushFragmentContent = Utils.findRequiredViewAsType(source, R.id.cl_remove_brush_fragment_content, "field 'clRemoveBrushFragmentContent'", ConstraintLayout.class);
    // Groups are ConstraintLayout helpers whose visibility applies to all the views they
    // reference. This lets the fragment show or hide a whole slider row through one field.
    target.groupSeekBarSize = Utils.findRequiredViewAsType(source, R.id.group_size, "field 'groupSeekBarSize'", Group.class);
    target.groupSeekBarHardness = Utils.findRequiredViewAsType(source, R.id.group_hardness, "field 'groupSeekBarHardness'", Group.class);
    target.groupSeekBarOpacity = Utils.findRequiredViewAsType(source, R.id.group_opacity, "field 'groupSeekBarOpacity'", Group.class);
    // Stored as a plain View with no cast, so any widget type under this id is accepted.
    target.viewSeekBarContent = Utils.findRequiredView(source, R.id.view_seek_bar, "field 'viewSeekBarContent'");
    view = Utils.findRequiredView(source, R.id.iv_blemish_brush_menu_back, "field 'ivBlemishBrushMenuBack' and method 'onViewClicked'");
    target.ivBlemishBrushMenuBack = Utils.castView(view, R.id.iv_blemish_brush_menu_back, "field 'ivBlemishBrushMenuBack'", AppCompatImageView.class);
    ivBlemishBrushMenuBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clone_stamp_menu_back, "field 'ivCloneStampMenuBack' and method 'onViewClicked'");
    target.ivCloneStampMenuBack = Utils.castView(view, R.id.iv_clone_stamp_menu_back, "field 'ivCloneStampMenuBack'", AppCompatImageView.class);
    ivCloneStampMenuBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each LinearLayout is bound both as a fragment field and as a click target; it reports
    // through the same onViewClicked as the icons above.
    view = Utils.findRequiredView(source, R.id.ll_remove_brush, "field 'llRemoveBrush' and method 'onViewClicked'");
    target.llRemoveBrush = Utils.castView(view, R.id.ll_remove_brush, "field 'llRemoveBrush'", LinearLayout.class);
    llRemoveBrushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_blemish_brush, "field 'llBlemishBrush' and method 'onViewClicked'");
    target.llBlemishBrush = Utils.castView(view, R.id.ll_blemish_brush, "field 'llBlemishBrush'", LinearLayout.class);
    llBlemishBrushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clone_stamp, "field 'llCloneStamp' and method 'onViewClicked'");
    target.llCloneStamp = Utils.castView(view, R.id.ll_clone_stamp, "field 'llCloneStamp'", LinearLayout.class);
    llCloneStampView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The description names only the method because there is no fragment field. The view is looked
    // up solely to receive the listener, so a missing id still throws here.
    view = Utils.findRequiredView(source, R.id.cl_remove_brush_setting, "method 'onViewClicked'");
    clRemoveBrushSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_remove_brush_tutorial, "method 'onViewClicked'");
    clRemoveBrushTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_blemish_brush_setting, "method 'onViewClicked'");
    clBlemishBrushSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_blemish_brush_tutorial, "method 'onViewClicked'");
    clBlemishBrushTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_clone_stamp_setting, "method 'onViewClicked'");
    clCloneStampSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_clone_stamp_tutorial, "method 'onViewClicked'");
    clCloneStampTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first while the fragment's fields stay
    // reachable through the local.
    BaseRemoveBrushFragment target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call left the
    // field null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the rest, so this binding stops holding the fragment even if a later line
    // throws.
    this.target = null;

    // Nulling the fragment's fields drops its references into the view tree. Fragment code that
    // runs after unbind and reads any of these fields will see null.
    target.ivGo = null;
    target.ivUndo = null;
    target.ivRedo = null;
    target.ivCompare = null;
    target.ivRestore = null;
    target.ivEraser = null;
    target.ivClose = null;
    target.ivDone = null;
    target.tvRestore = null;
    target.tvEraser = null;
    target.clProgressBar = null;
    target.clBottomBar = null;
    target.clTopbar = null;
    target.tvPleaseWait = null;
    target.progressBar = null;
    target.tvTips = null;
    target.flContainer = null;
    target.tvDone = null;
    target.clRemoveBrushBottomBar = null;
    target.clBlemishBrushBottomBar = null;
    target.ivCloneStampBrush = null;
    target.tvCloneStampBrush = null;
    target.ivCloneStampEraser = null;
    target.tvCloneStampEraser = null;
    target.clCloneStampBottomBar = null;
    target.sbSize = null;
    target.sbHardness = null;
    target.sbOpacity = null;
    target.clSeekBar = null;
    target.ivMenuBack = null;
    target.clRemoveBrushFragmentContent = null;
    target.groupSeekBarSize = null;
    target.groupSeekBarHardness = null;
    target.groupSeekBarOpacity = null;
    target.viewSeekBarContent = null;
    target.ivBlemishBrushMenuBack = null;
    target.ivCloneStampMenuBack = null;
    target.llRemoveBrush = null;
    target.llBlemishBrush = null;
    target.llCloneStamp = null;

    // Each anonymous listener captures target, so a listener left on a view that outlives the
    // fragment would keep the fragment reachable. Removing it before dropping the reference stops
    // that.
    ivGoView.setOnClickListener(null);
    ivGoView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    ivRestoreView.setOnClickListener(null);
    ivRestoreView = null;
    ivEraserView.setOnClickListener(null);
    ivEraserView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
    tvRestoreView.setOnClickListener(null);
    tvRestoreView = null;
    tvEraserView.setOnClickListener(null);
    tvEraserView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
    ivCloneStampBrushView.setOnClickListener(null);
    ivCloneStampBrushView = null;
    ivCloneStampEraserView.setOnClickListener(null);
    ivCloneStampEraserView = null;
    ivMenuBackView.setOnClickListener(null);
    ivMenuBackView = null;
    ivBlemishBrushMenuBackView.setOnClickListener(null);
    ivBlemishBrushMenuBackView = null;
    ivCloneStampMenuBackView.setOnClickListener(null);
    ivCloneStampMenuBackView = null;
    llRemoveBrushView.setOnClickListener(null);
    llRemoveBrushView = null;
    llBlemishBrushView.setOnClickListener(null);
    llBlemishBrushView = null;
    llCloneStampView.setOnClickListener(null);
    llCloneStampView = null;
    // The setting and tutorial containers are cleared the same way, even though the fragment never
    // held references to them.
    clRemoveBrushSettingView.setOnClickListener(null);
    clRemoveBrushSettingView = null;
    clRemoveBrushTutorialView.setOnClickListener(null);
    clRemoveBrushTutorialView = null;
    clBlemishBrushSettingView.setOnClickListener(null);
    clBlemishBrushSettingView = null;
    clBlemishBrushTutorialView.setOnClickListener(null);
    clBlemishBrushTutorialView = null;
    clCloneStampSettingView.setOnClickListener(null);
    clCloneStampSettingView = null;
    clCloneStampTutorialView.setOnClickListener(null);
    // After this line every field of this object is null, so the instance cannot be reused; a new
    // view needs a newly constructed binding.
    clCloneStampTutorialView = null;
  }
}
