/*
 * Restricts ints marked NotificationType to ACCOUNT_HOLD; with SOURCE retention this is only
 * checked at build time.
 */
package com.sysalor.googlepay.api;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 系统通知类型
 */
@IntDef({NotificationType.ACCOUNT_HOLD})
@Retention(RetentionPolicy.SOURCE)
public @interface NotificationType {
    int ACCOUNT_HOLD = 5;
}
