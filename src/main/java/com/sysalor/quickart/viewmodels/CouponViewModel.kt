package com.sysalor.quickart.viewmodels

import androidx.lifecycle.ViewModel
import com.sysalor.common.util.SpHelper
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * The VIP discount coupons. The coupon server's API is not part of this code, so the start stores
 * no coupon from it.
 */
class CouponViewModel : ViewModel() {
    fun insertServerCoupon(): Disposable = Disposables.disposed()

    /** Marks the coupon of the goods grade [grade] used, so that it is offered no more. */
    fun useCoupon(grade: String?) {
        SpHelper.put("coupon_used_$grade", true)
    }
}
