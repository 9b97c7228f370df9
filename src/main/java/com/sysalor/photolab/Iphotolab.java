package com.sysalor.photolab;

import android.content.Context;

import com.sysalor.common.BaseContext;

import java.io.File;

/**
 * The photo lab's ties to the app: its context (the app's), its cache and files folders, and the
 * user's VIP state.
 */
public class Iphotolab {

    public static Context getContext() {
        return BaseContext.Companion.getInstance().getContext();
    }

    public static File getPFCacheDir() {
        File dir = new File(getContext().getCacheDir(), "photolab");
        dir.mkdirs();
        return dir;
    }

    public static File getPFFilesDir() {
        File dir = new File(getContext().getFilesDir(), "photolab");
        dir.mkdirs();
        return dir;
    }

    public static boolean isVip() {
        return BaseContext.Companion.getInstance().isVip();
    }
}
