package com.sysalor.quickart.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import io.reactivex.functions.Consumer;

/**
 * PermissionExplainDialog0's answer: granted closes the dialog; refused opens the app's settings
 * page (request 1999), on whose return the dialog closes if storage is granted by then.
 */
public final class PermissionResultConsumer implements Consumer<Boolean> {
    private final PermissionExplainDialog0 dialog;

    public PermissionResultConsumer(PermissionExplainDialog0 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(Boolean granted) {
        if (granted) {
            dialog.dismiss();
        } else if (dialog.isAdded()) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", dialog.requireContext().getPackageName(), null));
            dialog.startActivityForResult(intent, 1999);
        }
    }
}
