/*
 * Models the outcome of an ad request as one of four cases (success, fail, cancel or empty), each
 * carrying the AdBean, a code and a message; only success also carries the loaded ad object.
 */
package com.sysalor.ad.adbase

import com.sysalor.baseadlibrary.AdBean
import java.io.Serializable

/**
 * Java serialization of an instance also needs its AdBean and, for a success, its adObject to be
 * serializable.
 */
sealed class AdResult(
    open var adBean: AdBean,
    open var code: Int,
    open var msg: String
) : Serializable {
    class SuccessAdResult(
        var adObject: Any?,
        override var adBean: AdBean,
        override var code: Int,
        override var msg: String,
    ) : AdResult(adBean, code, msg)

    class FailAdResult(
        override var adBean: AdBean,
        override var code: Int,
        override var msg: String,
    ) : AdResult(adBean, code, msg)

    class CancelAdResult(
        override var adBean: AdBean,
        override var code: Int,
        override var msg: String,
    ) : AdResult(adBean, code, msg)

    class EmptyAdResult(
        override var adBean: AdBean,
        override var code: Int,
        override var msg: String,
    ) : AdResult(adBean, code, msg)
}
