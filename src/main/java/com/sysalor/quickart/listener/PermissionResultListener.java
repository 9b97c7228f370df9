package com.sysalor.quickart.listener;

import com.sysalor.quickart.util.PermissionResult;

/** Hears each answer to the permission explain dialog's request. */
public interface PermissionResultListener {
    void onResult(PermissionResult result);
}
