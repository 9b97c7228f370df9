package com.sysalor.quickart.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps a dialog open on back (the AI waiting, exit and permission dialogs): the back key is taken and nothing else. */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public static final BackKeyListener INSTANCE = new BackKeyListener();

    private BackKeyListener() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
