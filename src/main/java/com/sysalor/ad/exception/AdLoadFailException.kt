package com.sysalor.ad.exception

/** An ad request that ended without an ad. */
class AdLoadFailException(message: String) : Exception(message)
