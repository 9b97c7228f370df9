/*
 * Abstract fragment base that adds nothing to BaseFragment; its one override passes child-fragment
 * attachment straight to the superclass.
 */
package com.sysalor.quickart.ui.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sysalor.quickart.ui.base.BaseFragment;

public abstract class BaseArtContRastColorFragment extends BaseFragment {

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }
}
