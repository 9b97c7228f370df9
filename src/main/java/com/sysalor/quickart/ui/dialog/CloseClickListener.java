package com.sysalor.quickart.ui.dialog;

import android.view.View;

/** The AI waiting dialog's close button: tells the caller, then closes the dialog. */
public final class CloseClickListener implements View.OnClickListener {
    private final AiWaitingDialog dialog;

    public CloseClickListener(AiWaitingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.onClickCloseListener != null) {
            dialog.onClickCloseListener.onClick(v);
        }
        dialog.dismiss();
    }
}
