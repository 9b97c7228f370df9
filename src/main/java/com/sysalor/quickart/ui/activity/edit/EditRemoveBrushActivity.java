/*
 * Hosts EditRemoveBrushFragment, passing the "function" mode chosen on the main edit screen into
 * the fragment's arguments. When the activity is recreated, the fragment already attached under
 * the "removeBrushFragment" tag is reused, so a second copy is never added.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.fragment.removebrush.EditRemoveBrushFragment;
import com.sysalor.quickarte.R;

import io.reactivex.annotations.Nullable;

public class EditRemoveBrushActivity extends BaseActivity {

    public EditRemoveBrushFragment brushFragment;

    public boolean isAdDisabled() {
        return false;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        // Defaults to 0 when the extra is absent. The main screen sends 1, 2 or 3.
        int function = getIntent().getIntExtra("function", 0);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        brushFragment = (EditRemoveBrushFragment) supportFragmentManager.findFragmentByTag("removeBrushFragment");
        // Finding the tagged fragment means the system restored it with its original arguments, so
        // nothing is added.
        if (brushFragment != null) {
            return;
        }
        brushFragment = new EditRemoveBrushFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("function", function);
        brushFragment.setArguments(bundle);

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.fl_container, brushFragment, "removeBrushFragment");
        transaction.commit();
    }

    @Override
    public int pageName() {
        return R.string.remove_brush_activity;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_remove_brush);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result counts only when its data carries "payed" set to true; the fragment is then
        // told via onResultReady.
        if (10001 == requestCode) {
            if (data != null) {
                boolean vipPayed = data.getBooleanExtra("payed", false);

                if (vipPayed) {
                    if (brushFragment != null) {
                        brushFragment.onResultReady();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
