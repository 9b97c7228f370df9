package com.sysalor.quickart.viewmodels

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * The VIP discount coupons. The coupon server's API is not part of this code, so the start stores
 * no coupon from it.
 */
class CouponViewModel : ViewModel() {
    fun insertServerCoupon(): Disposable = Disposables.disposed()
}
