/*
 * Source-only int annotation that limits annotated parameters to the seven lock states below. The
 * values skip 5 to 7, so a range check such as value <= 9 would also admit numbers outside the
 * set.
 */
package com.sysalor.quickart.interfaces.material;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MaterialThemeAdLock.FREE, MaterialThemeAdLock.LOCK, MaterialThemeAdLock.TEMPORARILY_FREE, MaterialThemeAdLock.HD_BACKGROUND, MaterialThemeAdLock.THREE_D_BACKGROUND, MaterialThemeAdLock.VIP_HD_BACKGROUND, MaterialThemeAdLock.VIP_THREE_D_BACKGROUND})
@Retention(RetentionPolicy.SOURCE)
public @interface MaterialThemeAdLock {
    int FREE = 0;//无锁
    int LOCK = 1;//1=广告
    int TEMPORARILY_FREE = 2;//2=限免
    int HD_BACKGROUND = 3;//3=高清背景
    int VIP_HD_BACKGROUND = 4;//4=高清背景(只能VIP用户使用)
    int THREE_D_BACKGROUND = 8;//3D换背景
    int VIP_THREE_D_BACKGROUND = 9;//3D换背景（只能VIP用户使用）
}
