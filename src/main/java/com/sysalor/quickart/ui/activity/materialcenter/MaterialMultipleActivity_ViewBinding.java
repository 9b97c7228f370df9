/*
 * Connects a MaterialMultipleActivity to its inflated layout. The constructor looks up each
 * required view in the source hierarchy and stores it in the matching activity field. It also
 * attaches debounced click listeners that all forward to the activity's single onViewClicked
 * method. The five clickable views are kept in this object's own fields so that unbind can detach
 * their listeners later. unbind may run only once: it clears the activity's view fields and those
 * listeners.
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

public class MaterialMultipleActivity_ViewBinding implements Unbinder {
  public MaterialMultipleActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners. Each is set in the
   * constructor and set back to null in unbind.
   */
  public View backView;

  public View reportView;

  public View materialMultipleView;

  public View adLockView;

  public View retryView;

  @UiThread
  public MaterialMultipleActivity_ViewBinding(final MaterialMultipleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the description string names
    // the field and method in that error. This view is both a field and a click target, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    backView = view;
    // The debounced listener drops repeat clicks that arrive in quick succession. Every clickable
    // view here calls the same onViewClicked and passes the clicked view, which lets the handler
    // tell the sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check, and fails if the view has a
    // different class.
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
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner_material_multiple, "field 'ivBanner'", AppCompatImageView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_material_multiple, "field 'rv'", RecyclerView.class);
    target.clAlsoLike = Utils.findRequiredViewAsType(source, R.id.cl_also_like_material_multiple, "field 'clAlsoLike'", ConstraintLayout.class);
    target.rvAlsoLike = Utils.findRequiredViewAsType(source, R.id.rv_also_like_material_multiple, "field 'rvAlsoLike'", RecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_material_multiple, "field 'pb'", ProgressButton.class);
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
    // This id comes from the com.sysalor.common resource class rather than the app's own, but the
    // lookup still searches the same source hierarchy.
    target.clNoNet = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.cl_no_net, "field 'clNoNet'", ConstraintLayout.class);
    target.clRetry = Utils.findRequiredViewAsType(source, R.id.cl_retry, "field 'clRetry'", ConstraintLayout.class);
    // fl_material_multiple has no activity field; only its click is bound, so materialMultipleView
    // is the only reference to it.
    view = Utils.findRequiredView(source, R.id.fl_material_multiple, "method 'onViewClicked'");
    materialMultipleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The retry button's id comes from the com.sysalor.material resource class.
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
    // The target is copied to a local and the field is cleared first, so a second unbind call
    // throws IllegalStateException instead of clearing twice.
    MaterialMultipleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCenter = null;
    target.ivReport = null;
    target.ivBanner = null;
    target.rv = null;
    target.clAlsoLike = null;
    target.rvAlsoLike = null;
    target.pb = null;
    target.clAdLock = null;
    target.ivAdLock = null;
    target.tvAdLock = null;
    target.clLoading = null;
    target.clNoNet = null;
    target.clRetry = null;

    // Removing the listeners drops the anonymous listeners that capture the activity, so these
    // views stop referring to it.
    backView.setOnClickListener(null);
    backView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    adLockView.setOnClickListener(null);
    adLockView = null;
    materialMultipleView.setOnClickListener(null);
    materialMultipleView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
