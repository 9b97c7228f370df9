/*
 * Binds the fusion edit screen's layout views into the activity's fields and sends clicks on seven
 * of them to the activity's single onViewClicked handler. The constructor must run once, with the
 * inflated root, before the activity reads any of those fields. It keeps its own references to the
 * clickable views, because unbind clears the activity's fields first and then still needs those
 * views to detach their listeners. Once unbind has run, the binding is spent and cannot be used
 * again.
 */
package com.sysalor.quickart.ui.activity.edit;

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

import com.sysalor.quickart.view.CustomImageGLSurfaceView;
import com.sysalor.quickart.view.bubbleSeekBar.BubbleSeekBar;
import com.sysalor.quickarte.R;

/**
 * Only the activity and the seven clickable views are stored here. Views without a click handler
 * are written straight into the activity and need no cleanup beyond nulling.
 */
public class EditFusionActivity_ViewBinding implements Unbinder {
  public EditFusionActivity target;

  /**
   * These references exist only so that unbind can remove the listeners after the activity's own
   * fields have been set to null.
   */
  public View svFusionView;
  public View ivBackView;
  public View ivSaveView;
  public View ivBgView;
  public View ivFgView;
  public View ivExchangeView;
  public View tvModeView;

  @UiThread
  public EditFusionActivity_ViewBinding(EditFusionActivity activity, View root) {
    this.target = activity;

    // findRequiredView throws if the id is absent from root, and the description string names the
    // field and method in that error. Each id is looked up once and reused for both the cast and
    // the listener.
    View view = Utils.findRequiredView(root, R.id.sv_fusion, "field 'sv' and method 'onViewClicked'");
    activity.sv = Utils.castView(view, R.id.sv_fusion, "field 'sv'", CustomImageGLSurfaceView.class);
    svFusionView = view;
    // All seven listeners forward to the same onViewClicked and pass the clicked view, so that
    // method has to tell the sources apart itself. DebouncingOnClickListener filters rapid
    // repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(root, R.id.iv_back_edit, "field 'ivBack' and method 'onViewClicked'");
    activity.ivBack = Utils.castView(view, R.id.iv_back_edit, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(root, R.id.iv_ok_edit, "field 'ivSave' and method 'onViewClicked'");
    activity.ivSave = Utils.castView(view, R.id.iv_ok_edit, "field 'ivSave'", AppCompatImageView.class);
    ivSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(root, R.id.iv_bg_fusion, "field 'ivBg' and method 'onViewClicked'");
    activity.ivBg = Utils.castView(view, R.id.iv_bg_fusion, "field 'ivBg'", AppCompatImageView.class);
    ivBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(root, R.id.iv_fg_fusion, "field 'ivFg' and method 'onViewClicked'");
    activity.ivFg = Utils.castView(view, R.id.iv_fg_fusion, "field 'ivFg'", AppCompatImageView.class);
    ivFgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(root, R.id.iv_exchange_fusion, "field 'ivExchange' and method 'onViewClicked'");
    activity.ivExchange = Utils.castView(view, R.id.iv_exchange_fusion, "field 'ivExchange'", AppCompatImageView.class);
    ivExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    // bsb, rvMode, rvFg and clLoading are bound by type with no listener. That is why they have no
    // matching View field and are only nulled in unbind.
    activity.bsb = Utils.findRequiredViewAsType(root, R.id.bsb_fusion, "field 'bsb'", BubbleSeekBar.class);
    view = Utils.findRequiredView(root, R.id.tv_mode_fusion, "field 'tvMode' and method 'onViewClicked'");
    activity.tvMode = Utils.castView(view, R.id.tv_mode_fusion, "field 'tvMode'", AppCompatTextView.class);
    tvModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    activity.rvMode = Utils.findRequiredViewAsType(root, R.id.rv_mode_fusion, "field 'rvMode'", RecyclerView.class);
    activity.rvFg = Utils.findRequiredViewAsType(root, R.id.rv_fg_fusion, "field 'rvFg'", RecyclerView.class);
    activity.clLoading = Utils.findRequiredViewAsType(root, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    }

  /**
   * Reverses the constructor. It clears the activity's fields, then detaches and drops each stored
   * click view.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditFusionActivity activity = this.target;
    // target doubles as the "still bound" flag, so a second unbind call fails here instead of
    // hitting the already-nulled view fields below.
    if (activity == null) {throw new IllegalStateException("Bindings already cleared.");}
    this.target = null;

    activity.sv = null;
    activity.ivBack = null;
    activity.ivSave = null;
    activity.ivBg = null;
    activity.ivFg = null;
    activity.ivExchange = null;
    activity.bsb = null;
    activity.tvMode = null;
    activity.rvMode = null;
    activity.rvFg = null;
    activity.clLoading = null;

    // The listeners are removed through the stored view references. The activity's fields were
    // cleared above and can no longer reach these views.
    svFusionView.setOnClickListener(null);
    svFusionView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
    ivBgView.setOnClickListener(null);
    ivBgView = null;
    ivFgView.setOnClickListener(null);
    ivFgView = null;
    ivExchangeView.setOnClickListener(null);
    ivExchangeView = null;
    tvModeView.setOnClickListener(null);
    tvModeView = null;
    }
  }
