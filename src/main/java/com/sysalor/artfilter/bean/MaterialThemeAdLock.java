/*
 * Int codes for a theme's lock state, stored in MaterialBean.themeadlock. Source retention drops
 * the annotation at compile time.
 */
package com.sysalor.artfilter.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Codes 5 to 7 are unused. The background checks compare only against 3, 4, 8 and 9.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MaterialThemeAdLock {
    int FREE = 0; // 免费
    int LOCK = 1; // 锁
    int TEMPORARILY_FREE = 2; // 限时免费
    int HD_BACKGROUND = 3; // 精美背景
    int VIP_HD_BACKGROUND = 4; // vip精美背景
    int THREE_D_BACKGROUND = 8; // 3d背景
    int VIP_THREE_D_BACKGROUND = 9; // vip3d背景
}
