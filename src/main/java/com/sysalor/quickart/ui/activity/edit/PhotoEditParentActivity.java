/*
 * Base for the photo-edit screens: it places the view from the subclass's inflateContent inside a
 * shared layout with back and confirm controls. Confirm runs saveAndExit, which calls the
 * subclass's emitResult on an io thread and closes with RESULT_OK once it emits. Back closes with
 * RESULT_CANCELED. openVipPromotion opens the VIP screen through ARouter for a result.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickarte.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class PhotoEditParentActivity extends BaseActivity implements
        View.OnClickListener {

    public View contentView;
    public FrameLayout contentContainer;

    /**
     * 跳转Vip推广界面
     */
    public void openVipPromotion(int requestCode) {
        // The click position from BaseActivity and an empty from_action go along as extras; the
        // result returns to onActivityResult under requestCode.
        int i = getClickPosition();
        ARouter.getInstance().build("/vip/vipPromotion")
                .withInt("intent_click_position", i)
                .withString("from_action", "")
                .navigation(this, requestCode);
    }

    public abstract View inflateContent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated before setContentView, so the subclass view exists before it is attached below.
        contentView = inflateContent();

        setContentView(R.layout.activity_photo_edit_parent);
        contentContainer = findViewById(R.id.contentView);
        contentContainer.removeAllViews();
        if (contentView != null) {
            // A view that already has a parent can't be added to another, so it is detached first.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            contentContainer.addView(contentView);
        }
        findViewById(R.id.iv_back_edit).setOnClickListener(this);
        findViewById(R.id.iv_ok_edit).setOnClickListener(this);
        findViewById(R.id.tv_ok_edit).setOnClickListener(this);
        // A title resource id passed as stringId replaces the title; the default 0 keeps the
        // layout's own.
        if (getIntent().getIntExtra("stringId", 0) > 0) {
            int title = getIntent().getIntExtra("stringId", 0);
            AppCompatTextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(title);
        }
        AppCompatImageView ivBack = findViewById(R.id.iv_back_edit);
        ivBack.setImageResource(R.drawable.ic_back_black);
        AppCompatImageView ivOk = findViewById(R.id.iv_ok_edit);
        ivOk.setImageResource(R.drawable.ic_white_ok);
        AppCompatImageView ivHelp = findViewById(R.id.iv_help_edit);

    }

    @Override
    public void setupContentView() {

    }

    @Override
    public void init() {

    }

    @Override
    public void onDestroy() {
        // Detaches the subclass content and drops both references before the base teardown.
        contentContainer.removeAllViews();
        contentContainer = null;
        contentView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Each back action leaves with RESULT_CANCELED, which the caller can tell apart from a
        // save.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ok_edit:
            case R.id.tv_ok_edit: {
                saveAndExit();
                break;
            }
            case R.id.iv_back_edit:
                onBackPressed();
                break;
        }
    }

    public void saveAndExit() {
        // Fast repeat clicks are ignored so the save doesn't start twice.
        if (TouchUtil.isFastClick()) {
            return;
        }
        // The screen closes only when emitResult emits an item; completing without one leaves it
        // open, and an error is only logged.
        getDisposables().add(Observable.create(this::emitResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    setResult(RESULT_OK);
                    finish();
                }, error -> {
                    Log.e("PhotoEditParent", "Saving the edited image failed", error);
                }));
    }

    public abstract void emitResult(ObservableEmitter<Object> emitter);
}
