/*
 * Binds a MaterialSingleActivity to its layout. Required views are resolved from the source
 * hierarchy, and each is checked for its type before it is assigned to the activity's fields. Five
 * views get debounced click listeners that all call onViewClicked on the activity. Those five
 * views are also stored in this object so that unbind can remove the listeners afterwards. After
 * unbind, the activity's view fields are null and any further unbind call fails.
 */
package com.sysalor.quickart.ui.activity.materialcenter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.quickart.view.ProgressButton;
import com.sysalor.quickarte.R;

public class MaterialSingleActivity_ViewBinding implements Unbinder {
  public MaterialSingleActivity target;

  /**
   * References used only by unbind to detach click listeners. They are filled in the constructor
   * and cleared once unbinding finishes.
   */
  public View backView;

  public View reportView;

  public View adLockView;

  public View retryView;

  public View materialSingleView;

  @UiThread
  public MaterialSingleActivity_ViewBinding(final MaterialSingleActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the ivBack field and the click binding. If iv_back is absent,
    // findRequiredView throws, with a message built from the description string.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    backView = view;
    // Each clickable view gets its own debounced listener, and rapid repeat taps are ignored. All
    // of them forward to the same onViewClicked, which receives the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvCenter'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_report, "field 'ivReport' and method 'onViewClicked'");
    target.ivReport = Utils.castView(view, R.id.iv_report, "field 'ivReport'", AppCompatImageView.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The before and after images and the dot are resolved together with a type check. A view of
    // the wrong class makes the lookup fail.
    target.ivBefore = Utils.findRequiredViewAsType(source, R.id.iv_before_material_single, "field 'ivBefore'", AppCompatImageView.class);
    target.ivAfter = Utils.findRequiredViewAsType(source, R.id.iv_after_material_single, "field 'ivAfter'", AppCompatImageView.class);
    target.ivDot = Utils.findRequiredViewAsType(source, R.id.iv_dot_material_single, "field 'ivDot'", AppCompatImageView.class);
    // vPress is looked up as a plain View, so the only check is that the id exists.
    target.vPress = Utils.findRequiredView(source, R.id.v_press_material_single, "field 'vPress'");
    target.clAlsoLike = Utils.findRequiredViewAsType(source, R.id.cl_also_like_material_single, "field 'clAlsoLike'", ConstraintLayout.class);
    target.rvAlsoLike = Utils.findRequiredViewAsType(source, R.id.rv_also_like_material_single, "field 'rvAlsoLike'", RecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_material_single, "field 'pb'", ProgressButton.class);
    view = Utils.findRequiredView(source, R.id.cl_ad_lock, "field 'clAdLock' and method 'onViewClicked'");
    target.clAdLock = Utils.castView(view, R.id.cl_ad_lock, "field 'clAdLock'", ConstraintLayout.class);
    adLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAdLock = Utils.findRequiredViewAsType(source, R.id.iv_ad_lock, "field 'ivAdLock'", AppCompatImageView.class);
    target.tvAdLock = Utils.findRequiredViewAsType(source, R.id.tv_ad_lock, "field 'tvAdLock'", AppCompatTextView.class);
    target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    // cl_no_net is resolved through the com.sysalor.common resource class. It is still searched
    // for inside the same source view.
    target.clNoNet = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.cl_no_net, "field 'clNoNet'", ConstraintLayout.class);
    target.clRetry = Utils.findRequiredViewAsType(source, R.id.cl_retry, "field 'clRetry'", ConstraintLayout.class);
    // fl_material_single is bound for clicks only and has no activity field, so materialSingleView
    // holds the only reference needed to unbind it.
    view = Utils.findRequiredView(source, R.id.fl_material_single, "method 'onViewClicked'");
    materialSingleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The btn_retry id comes from the com.sysalor.material resource class and, like
    // fl_material_single, is bound for clicks only.
    view = Utils.findRequiredView(source, com.sysalor.material.R.id.btn_retry, "method 'onViewClicked'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is nulled before the views are cleared. A repeated unbind then sees null and
    // throws "Bindings already cleared."
    MaterialSingleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCenter = null;
    target.ivReport = null;
    target.ivBefore = null;
    target.ivAfter = null;
    target.ivDot = null;
    target.vPress = null;
    target.clAlsoLike = null;
    target.rvAlsoLike = null;
    target.pb = null;
    target.clAdLock = null;
    target.ivAdLock = null;
    target.tvAdLock = null;
    target.clLoading = null;
    target.clNoNet = null;
    target.clRetry = null;

    // Detaching listeners releases the anonymous listeners that hold the final target, so these
    // views no longer reach the activity.
    backView.setOnClickListener(null);
    backView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    adLockView.setOnClickListener(null);
    adLockView = null;
    materialSingleView.setOnClickListener(null);
    materialSingleView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
