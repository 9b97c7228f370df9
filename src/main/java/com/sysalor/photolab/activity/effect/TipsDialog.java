/*
 * A dialog fragment that shows the pl_tips_dialog layout on an untitled, transparent window.
 * Tapping the tv_sure view closes it and then notifies an optional listener set through
 * setOnClickListener.
 */
package com.sysalor.photolab.activity.effect;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.sysalor.photolab.R;

public class TipsDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = TipsDialog.class.getSimpleName();

    public View.OnClickListener listener;

    public static TipsDialog newInstance() {
        return new TipsDialog();
    }

    @Override
    public void onClick(View v) {
        // Only tv_sure is handled. The dialog is dismissed before the listener runs, and with a
        // null listener the tap only dismisses.
        if (v.getId() == R.id.tv_sure){
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        // Window features must be requested before the dialog receives its content view, so they
        // are set here, before the inflated layout is attached.
        if (dialog != null && null != dialog.getWindow()) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.pl_tips_dialog,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself is the click handler, and onClick filters by view id.
        AppCompatTextView tvSure = view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

}
