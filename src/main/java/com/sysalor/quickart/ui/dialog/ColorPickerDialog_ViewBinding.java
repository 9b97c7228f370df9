/*
 * Connects ColorPickerDialog to its layout, as the Unbinder that ColorPickerDialog.initView
 * obtains from ButterKnife.bind. The constructor finds each required view by id, checks its type,
 * stores it in the dialog's public fields, and gives every clickable view a debouncing listener
 * that forwards to target.onViewClicked. It also loads the default_palette string array into the
 * dialog. Each view that got a listener is also kept in a field of this class so that unbind can
 * detach the listener later. After unbind clears the dialog's view fields and these listeners, the
 * binding cannot be used again.
 */
package com.sysalor.quickart.ui.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.quickart.view.ColorPicker;
import com.sysalor.quickarte.R;

/**
 * Holds the only reference from this binding to the dialog, and drops it in unbind.
 */
public class ColorPickerDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses a null value to detect that it has
   * already run.
   */
  public ColorPickerDialog target;

  /**
   * Each View field declared from here down holds a view that received a click listener. It exists
   * only so unbind can remove that listener, and it is not a field of the dialog.
   */
  public View btnOkView;

  public View closeView;

  public View tvColorValueView;

  public View ivDeleteView;

  public View tv1View;

  public View tv2View;

  public View tv3View;

  public View tv4View;

  public View tv5View;

  public View tv6View;

  public View tv7View;

  public View tv8View;

  public View tv9View;

  public View tv0View;

  public View tvAView;

  public View tvBView;

  public View tvCView;

  public View tvDView;

  public View tvEView;

  public View tvFView;

  public View cancelView;

  public View tvOkView;

  public View clRootView;

  /**
   * Every lookup is "required": ButterKnife's Utils fails with the given description if an id is
   * missing from the inflated layout or the view has a different type. Binding therefore fails at
   * this point instead of producing a null view later.
   */
  @UiThread
  public ColorPickerDialog_ViewBinding(final ColorPickerDialog target, View source) {
    this.target = target;

    // A single local is reused for each clickable view: it is looked up, stored in its field, and
    // given a listener before moving on to the next one.
    View view;
    // Lookup and type cast are done in one call for views that need no click handling.
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.colorpicker, "field 'colorPicker'", ColorPicker.class);
    // The description string appears only in the failure message. It names both the field and the
    // handler method the view serves.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    // All clickable views share onViewClicked, which tells them apart by view id. The debouncing
    // base class filters rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvColor = Utils.findRequiredViewAsType(source, R.id.rv_color, "field 'mRvColor'", RecyclerView.class);
    target.mCurrentColor = Utils.findRequiredViewAsType(source, R.id.iv_currentColor, "field 'mCurrentColor'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onViewClicked'");
    // The cast result is discarded: the dialog has no field for the close button, so this call
    // only checks the view's type before the listener is attached.
    Utils.castView(view, R.id.close, "field 'mClose'", AppCompatImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_color_value, "field 'tvColorValue' and method 'onViewClicked'");
    target.tvColorValue = Utils.castView(view, R.id.tv_color_value, "field 'tvColorValue'", AppCompatTextView.class);
    tvColorValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInputColorValue = Utils.findRequiredViewAsType(source, R.id.tv_input_color_value, "field 'tvInputColorValue'", AppCompatTextView.class);
    // This id comes from the R class of a separate package and matches the delete case in
    // onViewClicked, so the two must refer to the same resource.
    view = Utils.findRequiredView(source, com.sysalor.editor.R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    Utils.castView(view, com.sysalor.editor.R.id.iv_delete, "field 'ivDelete'", AppCompatImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The sixteen keypad keys from here on follow the same pattern: a type check against
    // AppCompatButton, then a listener that forwards to onViewClicked, where each key appends its
    // own character.
    view = Utils.findRequiredView(source, R.id.tv_1, "field 'tv1' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_1, "field 'tv1'", AppCompatButton.class);
    tv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "field 'tv2' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_2, "field 'tv2'", AppCompatButton.class);
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "field 'tv3' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_3, "field 'tv3'", AppCompatButton.class);
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_4, "field 'tv4' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_4, "field 'tv4'", AppCompatButton.class);
    tv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5, "field 'tv5' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_5, "field 'tv5'", AppCompatButton.class);
    tv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_6, "field 'tv6' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_6, "field 'tv6'", AppCompatButton.class);
    tv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_7, "field 'tv7' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_7, "field 'tv7'", AppCompatButton.class);
    tv7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_8, "field 'tv8' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_8, "field 'tv8'", AppCompatButton.class);
    tv8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_9, "field 'tv9' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_9, "field 'tv9'", AppCompatButton.class);
    tv9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_0, "field 'tv0' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_0, "field 'tv0'", AppCompatButton.class);
    tv0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_A, "field 'tvA' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_A, "field 'tvA'", AppCompatButton.class);
    tvAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_B, "field 'tvB' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_B, "field 'tvB'", AppCompatButton.class);
    tvBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_C, "field 'tvC' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_C, "field 'tvC'", AppCompatButton.class);
    tvCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_D, "field 'tvD' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_D, "field 'tvD'", AppCompatButton.class);
    tvDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_E, "field 'tvE' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_E, "field 'tvE'", AppCompatButton.class);
    tvEView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_F, "field 'tvF' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_F, "field 'tvF'", AppCompatButton.class);
    tvFView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The cancel control is checked as an AppCompatTextView rather than a Button, so the layout
    // has to declare it with a compatible type.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'tvCancel' and method 'onViewClicked'");
    Utils.castView(view, R.id.btn_cancel, "field 'tvCancel'", AppCompatTextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_ok, "field 'tvOk'", AppCompatTextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The input panel is bound here, and its visibility is toggled by several click cases in the
    // dialog.
    target.clInput = Utils.findRequiredViewAsType(source, R.id.cl_input_color_value, "field 'clInput'", ConstraintLayout.class);
    // Clicks on the root layout are forwarded as well, letting a tap outside the keypad close the
    // input panel.
    view = Utils.findRequiredView(source, R.id.cl_root, "field 'clRoot' and method 'onViewClicked'");
    Utils.castView(view, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    clRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The preview image is repainted by the inputHistory observer whenever a complete hex value is
    // applied.
    target.ivColorPreview = Utils.findRequiredViewAsType(source, R.id.iv_color_preview, "field 'ivColorPreview'", AppCompatImageView.class);
    // Replaces @BindArray: the string array is read from the resources of the view's context, so
    // it is loaded once per bind.
    target.defaultPalettes = source.getContext().getResources().getStringArray(R.array.default_palette);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorPickerDialog target = this.target;
    // A second call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other field, so the binding counts as finished even if a later step
    // throws.
    this.target = null;

    // Nulls every view field the constructor assigned on the dialog except defaultPalettes, which
    // holds resource strings rather than views.
    target.colorPicker = null;
    target.btnOk = null;
    target.mRvColor = null;
    target.mCurrentColor = null;
    target.tvColorValue = null;
    target.tvInputColorValue = null;
    target.clInput = null;
    target.ivColorPreview = null;

    // Each listener is detached before its field is cleared, so the views keep no callback leading
    // back to the dialog after the bindings are gone.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    tvColorValueView.setOnClickListener(null);
    tvColorValueView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    tv4View.setOnClickListener(null);
    tv4View = null;
    tv5View.setOnClickListener(null);
    tv5View = null;
    tv6View.setOnClickListener(null);
    tv6View = null;
    tv7View.setOnClickListener(null);
    tv7View = null;
    tv8View.setOnClickListener(null);
    tv8View = null;
    tv9View.setOnClickListener(null);
    tv9View = null;
    tv0View.setOnClickListener(null);
    tv0View = null;
    tvAView.setOnClickListener(null);
    tvAView = null;
    tvBView.setOnClickListener(null);
    tvBView = null;
    tvCView.setOnClickListener(null);
    tvCView = null;
    tvDView.setOnClickListener(null);
    tvDView = null;
    tvEView.setOnClickListener(null);
    tvEView = null;
    tvFView.setOnClickListener(null);
    tvFView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    clRootView.setOnClickListener(null);
    clRootView = null;
  }
}
