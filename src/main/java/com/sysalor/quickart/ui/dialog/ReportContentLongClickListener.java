package com.sysalor.quickart.ui.dialog;

import android.view.View;

/**
 * A long press on the report text offers to copy the theme id and the report e-mail address.
 */
public class ReportContentLongClickListener implements View.OnLongClickListener {
    private final ReportDialog dialog;

    public ReportContentLongClickListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onLongClick(View view) {
        CopyDialog copyDialog = new CopyDialog();
        copyDialog.copyId = dialog.getArguments() != null ? dialog.getArguments().getString("themeId", "") : "";
        copyDialog.email = dialog.reportEmail;
        copyDialog.show(dialog.getChildFragmentManager(), "dialog_copy");
        return false;
    }
}
