/*
 * Assigns the ViewPager found under R.id.viewpager to PictureListViewActivity's viewPager field.
 * It throws if that view is missing or has another type, and unbind clears the field again.
 */
package com.sysalor.quickart.ui.activity.materialcenter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class PictureListViewActivity_ViewBinding implements Unbinder {
  public PictureListViewActivity target;

  @UiThread
  public PictureListViewActivity_ViewBinding(PictureListViewActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureListViewActivity target = this.target;
    // Nulling target first means a second unbind call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
