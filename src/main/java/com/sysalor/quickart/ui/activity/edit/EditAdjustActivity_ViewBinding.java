/*
 * Binds the adjust screen's views. The constructor looks up each required view by id in the given
 * root view, checks its type and stores it in the matching public field of the activity, and
 * unbind clears those fields again. Each instance binds one activity and can be unbound only once.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.quickart.view.EditGLSurfaceView;
import com.sysalor.quickarte.R;

public class EditAdjustActivity_ViewBinding implements Unbinder {
  public EditAdjustActivity target;

  @UiThread
  public EditAdjustActivity_ViewBinding(EditAdjustActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has another type. The quoted field
    // name appears in that error message.
    target.switchGroup = Utils.findRequiredViewAsType(source, R.id.switch_group, "field 'switchGroup'", Group.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", AppCompatTextView.class);
    target.ivBackEdit = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBackEdit'", AppCompatImageView.class);
    target.ivOkEdit = Utils.findRequiredViewAsType(source, R.id.iv_ok, "field 'ivOkEdit'", AppCompatImageView.class);
    target.glPicture = Utils.findRequiredViewAsType(source, R.id.gl_picture, "field 'glPicture'", EditGLSurfaceView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb_bottom_progress1, "field 'seekBar'", SeekBar.class);
    target.btnSwitchOn = Utils.findRequiredViewAsType(source, R.id.btn_switch_on1, "field 'btnSwitchOn'", AppCompatButton.class);
    target.btnSwitchOff = Utils.findRequiredViewAsType(source, R.id.btn_switch_off1, "field 'btnSwitchOff'", AppCompatButton.class);
    target.glSurfaceViewSave = Utils.findRequiredViewAsType(source, R.id.gl_picture_save, "field 'glSurfaceViewSave'", EditGLSurfaceView.class);
    target.rvAdjust = Utils.findRequiredViewAsType(source, R.id.rv_adjust, "field 'rvAdjust'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAdjustActivity target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped before its fields are cleared, so the binding no longer
    // holds the activity.
    this.target = null;

    target.switchGroup = null;
    target.mTitle = null;
    target.ivBackEdit = null;
    target.ivOkEdit = null;
    target.glPicture = null;
    target.seekBar = null;
    target.btnSwitchOn = null;
    target.btnSwitchOff = null;
    target.glSurfaceViewSave = null;
    target.rvAdjust = null;
  }
}
