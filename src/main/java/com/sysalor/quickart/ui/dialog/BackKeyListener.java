package com.sysalor.quickart.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps the AI waiting dialog open on back: the back key is taken and nothing else. */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public static final BackKeyListener INSTANCE = new BackKeyListener();

    private BackKeyListener() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
