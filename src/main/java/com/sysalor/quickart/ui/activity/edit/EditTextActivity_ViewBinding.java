/*
 * Binds EditTextActivity's views and click handlers. The constructor finds each id in the source
 * view, casts it into the activity's fields and attaches debouncing listeners that all forward to
 * onViewClicked. unbind reverses this. The activity's fields must have the cast types, and unbind
 * clears both fields and listeners so the views stop holding the activity.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sysalor.quickart.view.AutomatiColorImageView;
import com.sysalor.quickart.view.text.TextEditor;
import com.sysalor.quickarte.R;
import com.google.android.material.tabs.TabLayout;

public class EditTextActivity_ViewBinding implements Unbinder {
  public EditTextActivity target;

  public View viewIvDone;

  public View viewIvBack;

  public View viewIvPull;

  public View viewTvDone;

  public View viewBtnSub;

  public View viewIvHelp;

  /**
   * Each lookup uses findRequiredView or findRequiredViewAsType, which fail with the quoted
   * description when the id is absent, so every id here must exist in the inflated layout.
   */
  @UiThread
  public EditTextActivity_ViewBinding(final EditTextActivity target, View source) {
    this.target = target;

    View view;
    // Four views, iv_done, iv_back, iv_pull and tv_done, are both stored in fields and clickable;
    // each view is also kept here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", AutomatiColorImageView.class);
    viewIvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AutomatiColorImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pull, "field 'ivPull' and method 'onViewClicked'");
    target.ivPull = Utils.castView(view, R.id.iv_pull, "field 'ivPull'", AppCompatImageView.class);
    viewIvPull = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are only stored in fields and get no listener.
    target.tlFun = Utils.findRequiredViewAsType(source, R.id.tl_fun, "field 'tlFun'", TabLayout.class);
    target.vpFun = Utils.findRequiredViewAsType(source, R.id.vp_fun, "field 'vpFun'", ViewPager.class);
    target.clFun = Utils.findRequiredViewAsType(source, R.id.cl_fun, "field 'clFun'", ConstraintLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", AppCompatEditText.class);
    target.textEditor = Utils.findRequiredViewAsType(source, R.id.text_editor, "field 'textEditor'", TextEditor.class);
    target.mPanelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'mPanelRoot'", KPSwitchFSPanelLinearLayout.class);
    target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    target.mClSubscriptionTips = Utils.findRequiredViewAsType(source, R.id.cl_subscription_tips, "field 'mClSubscriptionTips'", ConstraintLayout.class);
    // These two ids come from the R classes of other modules, but the views must still appear in
    // the layout passed as source.
    target.tvVipTips = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.tv_tips, "field 'tvVipTips'", AppCompatTextView.class);
    target.tvVipContent = Utils.findRequiredViewAsType(source, com.sysalor.loginUi.R.id.tv_content, "field 'tvVipContent'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.tv_done, "field 'tvDone'", AppCompatTextView.class);
    viewTvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_sub and iv_help get listeners but no field, so the activity reaches them only through
    // the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_sub, "method 'onViewClicked'");
    viewBtnSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onViewClicked'");
    viewIvHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Throws if already unbound; otherwise nulls every field the constructor set, then removes the
   * six click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditTextActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivDone = null;
    target.ivBack = null;
    target.ivPull = null;
    target.tlFun = null;
    target.vpFun = null;
    target.clFun = null;
    target.editText = null;
    target.textEditor = null;
    target.mPanelRoot = null;
    target.clLoading = null;
    target.mClSubscriptionTips = null;
    target.tvVipTips = null;
    target.tvVipContent = null;
    target.tvDone = null;

    // Cleared because each anonymous listener keeps a reference to the activity.
    viewIvDone.setOnClickListener(null);
    viewIvDone = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvPull.setOnClickListener(null);
    viewIvPull = null;
    viewTvDone.setOnClickListener(null);
    viewTvDone = null;
    viewBtnSub.setOnClickListener(null);
    viewBtnSub = null;
    viewIvHelp.setOnClickListener(null);
    viewIvHelp = null;
  }
}
